/*
 * Internal frame for appearance settings: one radio button per installed look and feel, plus
 * spinners for minimum square size, default square size and a scaling factor. Clicking a radio
 * button applies that look and feel at once to the main frame, its file choosers and every
 * crossword frame. The two size spinners are linked so the minimum never exceeds the default.
 * savePrefs stores all four values under the public keys.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import util.Settings;

public class OutlookDialog extends ToggleableInternalFrame {
	private static final long serialVersionUID = 1L;

	public static final String LOOK_AND_FEEL = "LOOKANDFEEL";
	public static final String MIN_SQUARE_SIZE = "MIN_SQUARE_SIZE";
	public static final String DEF_SQUARE_SIZE = "DEF_SQUARE_SIZE";
	public static final String SCALING_FACTOR = "SCALING_FACTOR";
	
	private GMainFrame mainFrame;
	/**
	 * Class name of the chosen look and feel, not its display name; this is what
	 * UIManager.setLookAndFeel receives.
	 */
	private String selectedLookAndFeel;
	
	private JSpinner minSize;
	private JSpinner defSize;
	private JSpinner scalingFactor;
	private SpinnerNumberModel minSizeModel;
	private SpinnerNumberModel defSizeModel;
	private SpinnerNumberModel scalingFactorModel;
	
	public OutlookDialog(Toggler toggler, GMainFrame mainFrame) {
		super("Ulkoasu", toggler);
		this.mainFrame = mainFrame;
        // Falls back to the cross-platform look and feel class when nothing is stored.
        selectedLookAndFeel = Settings.INSTANCE.getString(LOOK_AND_FEEL, UIManager.getCrossPlatformLookAndFeelClassName());
		init();
		addListeners();
		pack();
	}

	private void init() {
		// Arrange everything vertically
		Box box = Box.createVerticalBox();
		// Set some empty space around the contents 
		box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		ButtonGroup group = new ButtonGroup();
        // One button per installed look and feel, all in one group, so only one shows as selected.
        for (final UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
        	JRadioButton button = new JRadioButton(info.getName());
        	button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectedLookAndFeel = info.getClassName();
					switchToSelectedLookAndFeel();
				}
			});
        	// Preselects the stored choice; if that class isn't among the installed ones, no
        	// button starts selected.
        	if (info.getClassName().equals(selectedLookAndFeel)) {
        		button.setSelected(true);
        	}

        	group.add(button);
        	box.add(button);
        }
        
        // The defaults are minimum 18, default 30 and scale 2.
        int min = Settings.INSTANCE.getInt(MIN_SQUARE_SIZE, 18);
        int def = Settings.INSTANCE.getInt(DEF_SQUARE_SIZE, 30);
        int scale = Settings.INSTANCE.getInt(SCALING_FACTOR, 2);
        
        // The ranges are minimum 15..30, default 15..50 and scale 1..4; a stored value outside its
        // range makes the constructor throw IllegalArgumentException.
        minSizeModel = new SpinnerNumberModel(min, 15, 30,1);
        defSizeModel = new SpinnerNumberModel(def, 15, 50,1);
        scalingFactorModel = new SpinnerNumberModel(scale, 1, 4,1);
        
        minSize = new JSpinner(minSizeModel);
        minSize.setToolTipText("Ruudun minimikoko pikseleinä");
        defSize = new JSpinner(defSizeModel);
        defSize.setToolTipText("Ruudun oletuskoko luodussa/avatussa ristikossa");
        scalingFactor = new JSpinner(scalingFactorModel);
        scalingFactor.setToolTipText("Ohjelman ulkoasun skaalausprosentti");
        
        // Capping the maximum size at the preferred size stops BoxLayout from stretching the
        // spinners to the full row width.
        minSize.setMaximumSize(minSize.getPreferredSize());
        defSize.setMaximumSize(defSize.getPreferredSize());
        scalingFactor.setMaximumSize(scalingFactor.getPreferredSize());
        
        // Put each label and its spinner on the same line
        Box minSizeBox = Box.createHorizontalBox();
        minSizeBox.setAlignmentX(Box.LEFT_ALIGNMENT);
        minSizeBox.add(new JLabel("Ruudun minimikoko "));
        // The glue between label and spinner pushes each spinner to the right edge, so the three
        // spinners line up.
        minSizeBox.add(Box.createHorizontalGlue());
        minSizeBox.add(minSize);
        
        Box defSizeBox = Box.createHorizontalBox();
        defSizeBox.setAlignmentX(Box.LEFT_ALIGNMENT);
        defSizeBox.add(new JLabel("Ruudun oletuskoko "));
        defSizeBox.add(Box.createHorizontalGlue());
        defSizeBox.add(defSize);
        
        // Put the label and the spinner on the same line
        Box scalingBox = Box.createHorizontalBox();
        scalingBox.setAlignmentX(Box.LEFT_ALIGNMENT);
        scalingBox.add(new JLabel("Ulkoasun skaalauskerroin"));
        scalingBox.add(Box.createHorizontalStrut(5));
        scalingBox.add(Box.createHorizontalGlue());
        scalingBox.add(scalingFactor);
		
		box.add(minSizeBox);
        box.add(defSizeBox);
        box.add(scalingBox);
        
        JLabel hint = new JLabel("<html>(Skaalauksen muutos tulee voimaan<br>ohjelman uudelleenkäynnistyksen jälkeen)</html>");
        box.add(hint);
		
		add(box);
	}
	
	private void addListeners() {
	    minSize.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent arg0) {
                // Raising the minimum above the default pulls the default up; for example, minimum
                // 30 with default 25 sets the default to 30. That setValue fires the defSize
                // listener, which then sees equal values and changes nothing, so the two listeners
                // don't loop.
                if (minSizeModel.getNumber().intValue() > defSizeModel.getNumber().intValue()) {
                    defSizeModel.setValue(minSizeModel.getNumber().intValue());
                }
            }
        });
	    
	    defSize.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent arg0) {
                // The mirror case: lowering the default below the minimum pulls the minimum down;
                // for example, default 16 with minimum 18 sets the minimum to 16. This stays
                // within the minimum's 15..30 range because the default is at least 15 and below
                // the old minimum.
                if (minSizeModel.getNumber().intValue() > defSizeModel.getNumber().intValue()) {
                    minSizeModel.setValue(defSizeModel.getNumber().intValue());
                }
            }
        });
	}
	
	public void savePrefs() {
		// Saves the class name last clicked, which is set before the switch is attempted.
		Settings.INSTANCE.putString(LOOK_AND_FEEL, selectedLookAndFeel);
		Settings.INSTANCE.putInt(MIN_SQUARE_SIZE, minSizeModel.getNumber().intValue());
		Settings.INSTANCE.putInt(DEF_SQUARE_SIZE, defSizeModel.getNumber().intValue());
		Settings.INSTANCE.putInt(SCALING_FACTOR, scalingFactorModel.getNumber().intValue());
	}
	
	public String getSelectedLookAndFeel() {
		return selectedLookAndFeel;
	}
	
	public void switchToSelectedLookAndFeel() {
        try {
            // The new look and feel must be installed before updateComponentTreeUI asks the
            // existing components to reload their UI delegates. After that, the file choosers and
            // crossword frames are notified and the desktop's components are packed.
            UIManager.setLookAndFeel(selectedLookAndFeel);
            SwingUtilities.updateComponentTreeUI(mainFrame);
            mainFrame.updateFileChooserUIs();
            for (CrosswordFrame frame : mainFrame.getDesktopPane().getCrosswordFrames()) {
                frame.uiChangeHappened();
            }
            mainFrame.getDesktopPane().packComponents();
        } catch (InstantiationException | ClassNotFoundException | UnsupportedLookAndFeelException | IllegalAccessException e) {
        	// the current look and feel stays in use
        }
	}

    public int getMinSquareSize() {
        return minSizeModel.getNumber().intValue();
    }
    
    public int getDefSquareSize() {
        return defSizeModel.getNumber().intValue();
    }

	@Override
	public void showAction() {
	    // Places the frame 20 pixels from the desktop's top and right edges; for example, a
	    // desktop width of 1000 and a frame width of 300 give x = 680.
	    setLocation(mainFrame.getDesktopPane().getWidth() - getWidth() - 20, 20);
	}

}
