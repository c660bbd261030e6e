/*
 * Internal frame that asks for a grid width and height in squares (5 to 99 each) and whether to
 * create borders. It then opens a new CrosswordFrame of that size on the main frame's desktop pane
 * and hides itself. The spinners start from sizes saved by savePrefs, which default to 10 by 6.
 */
package gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import util.Settings;

public class NewFileDialog extends ToggleableInternalFrame {
    private static final long serialVersionUID = 1L;

    private static final String X_SIZE = "DEFAULT_X_SIZE";
    private static final String Y_SIZE = "DEFAULT_Y_SIZE";
    
    public static final int DEMO_LIMIT_X = 14;
    public static final int DEMO_LIMIT_Y = 7;

    private JSpinner xSpinner;
    private JSpinner ySpinner;
    private SpinnerNumberModel xModel;
    private SpinnerNumberModel yModel;
    private JLabel xLabel;
    private JLabel yLabel;
    private JButton cancel;
    private JButton create;
    private JCheckBox createBorders;

    private GMainFrame mainFrame;

    public NewFileDialog(Toggler toggler, GMainFrame mainFrame) {
        super("Uusi ristikko", toggler);
        this.mainFrame = mainFrame;
        initComponents();
        addListeners();
        pack();
    // Fixed position near the desktop's top-left corner; showAction below does not move it.
    setLocation(20, 20);
    }

    @Override
    public void showAction() {}

    public void savePrefs() {
        // Only the sizes are saved; the borders checkbox starts selected every time.
        Settings.INSTANCE.putInt(X_SIZE, xModel.getNumber().intValue());
        Settings.INSTANCE.putInt(Y_SIZE, yModel.getNumber().intValue());
    }

    private void addListeners() {
        create.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The spinner values are read when the button is clicked, so the dialog can be
                // reused to create several grids.
                CrosswordFrame crosswordFrame = new CrosswordFrame(xModel.getNumber().intValue(),
                        yModel.getNumber().intValue(), createBorders.isSelected(), mainFrame);
                mainFrame.getDesktopPane().add(crosswordFrame);
                // Both create and cancel end in hideAction.
                hideAction();
            }
        });

        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                hideAction();
            }
        });
    }

    private void initComponents() {
        // SpinnerNumberModel requires the initial value to lie within 5..99 and throws
        // IllegalArgumentException otherwise, so a stored size outside that range fails here.
        xModel = new SpinnerNumberModel(Settings.INSTANCE.getInt(X_SIZE, 10), 5, 99, 1);
        yModel = new SpinnerNumberModel(Settings.INSTANCE.getInt(Y_SIZE, 6), 5, 99, 1);

        xSpinner = new JSpinner(xModel);
        ySpinner = new JSpinner(yModel);

        // These icons load from a file path relative to the working directory, not from the
        // classpath.
        xLabel = new JLabel(new ImageIcon("icons/horizontalarrows.png"));
        yLabel = new JLabel(new ImageIcon("icons/verticalarrows.png"));

        createBorders = new JCheckBox("Luo reunat");
        createBorders.setSelected(true);

        yLabel.setPreferredSize(new Dimension(yLabel.getPreferredSize().width + 1, yLabel.getPreferredSize().height));

        cancel = new JButton("Peruuta");
        create = new JButton("Luo");

        Box spinnerBox = Box.createHorizontalBox();
        // Both rows use left alignment so BoxLayout lines them up with the left-aligned label and
        // checkbox in mainBox.
        spinnerBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        spinnerBox.add(xLabel);
        spinnerBox.add(Box.createHorizontalStrut(5));
        spinnerBox.add(xSpinner);
        spinnerBox.add(Box.createHorizontalStrut(20));
        spinnerBox.add(yLabel);
        spinnerBox.add(Box.createHorizontalStrut(5));
        spinnerBox.add(ySpinner);

        Box buttonBox = Box.createHorizontalBox();
        buttonBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The glue takes the spare width and pushes cancel and create to the right edge.
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(cancel);
        buttonBox.add(Box.createHorizontalStrut(10));
        buttonBox.add(create);

        Box mainBox = Box.createVerticalBox();
        mainBox.add(new JLabel("Koko ruutuina:"));
        mainBox.add(Box.createVerticalStrut(5));
        mainBox.add(spinnerBox);
        mainBox.add(Box.createVerticalStrut(5));
        mainBox.add(createBorders);
        mainBox.add(Box.createVerticalStrut(5));
        mainBox.add(buttonBox);
        mainBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        add(mainBox);
    }

}
