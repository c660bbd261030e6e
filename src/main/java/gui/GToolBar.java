/*
 * Builds the main window's toolbar and ties its buttons and spinners to whichever CrosswordFrame
 * is currently selected. GMainFrame must call update when a frame gains selection and
 * noSelectionUpdate when none is selected; the file, print, solve and lock controls act on that
 * frame. Four spinner values are loaded from Settings at construction, mirrored into volatile
 * fields by change listeners, and written back by savePrefs. A Swing timer refreshes the solver
 * progress labels every 100 ms until stopTimer is called.
 */
package gui;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solving.SolverWordParser;

import util.FileUtil;
import util.PngFileFilter;
import util.Settings;
import util.SrFileFilter;

public class GToolBar extends JToolBar {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Resolved from the classpath root by openResourcePdf, so the help button looks up
	 * "/ohje.pdf".
	 */
	private static final String HELP_FILENAME = "ohje.pdf";
	
	/**
	 * Settings keys shared by the constructor, which reads them, and savePrefs, which writes them
	 * back.
	 */
	private static final String AUTOLOCK_DEPTH = "AUTOLOCKDEPTH";
	private static final String MAX_TO_SOLVER = "HOW_MANY_TO_SOLVER";
	private static final String SOLVER_BREAK_LIMIT = "SOLVER_BREAK_LIMIT";
	private static final String REMOVEX = "HOW_MANY_TO_BE_REMOVED";
	
	private JButton open, save, saveAs, saveImage;
	private JButton print;
	private JButton help;
	private JLabel progress, wordsInSolver;
	private JToggleButton solve;
	private JToggleButton autoLock;
	private Toggler create, outlook, dictionary;
	
	private JSpinner lockDepth, maxToSolver, solverBreakLimit, removeX;
	/**
	 * Each model is kept alongside its spinner because the change listeners read the number from
	 * the model.
	 */
	private SpinnerNumberModel lockDepthModel, maxToSolverModel, solverBreakLimitModel, removeXModel;
	
	private GMainFrame mainFrame;
	
	private RestorableFileChooser fileChooser, imageFileChooser;
	
	private CrosswordFrame selectedFrame;
	
	/**
	 * Runs on the event dispatch thread every 100 ms; with no selected frame, or a frame that is
	 * not solving, both labels are cleared. For example a progress of 0.5 shows as "0.50 %"
	 * through the "#0.00" pattern.
	 */
	private Timer updateTimer = new Timer(100, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if(selectedFrame != null && selectedFrame.getSolverManager().isSolving()) {
				float p = selectedFrame.getSolverManager().getProgress(); 
				DecimalFormat df = new DecimalFormat("#0.00");
				progress.setText(df.format(p) + " %");
				wordsInSolver.setText("Lkm: " + selectedFrame.getSolverManager().getNumberOfWordsInSolver());
			} else {
				progress.setText("");
				wordsInSolver.setText("");
			}
		}
	});
	
	/**
	 * Volatile so a thread other than the event thread that calls the getters sees the latest
	 * spinner value without locking.
	 */
	private volatile int autoLockDepth;
	private volatile int maxToSolverInt;
	private volatile int solverBreakLimitInt;
	private volatile int removeXInt;
	
	public GToolBar(GMainFrame mainFrame) {
		this.mainFrame = mainFrame;
		// These stored values become the spinners' initial values in initButtons, so each must lie
		// inside its spinner's min..max range; SpinnerNumberModel rejects an out-of-range value
		// with IllegalArgumentException.
		autoLockDepth = Settings.INSTANCE.getInt(AUTOLOCK_DEPTH, 5);
		maxToSolverInt = Settings.INSTANCE.getInt(MAX_TO_SOLVER, 1);
		solverBreakLimitInt = Settings.INSTANCE.getInt(SOLVER_BREAK_LIMIT, SolverWordParser.BREAK_LIMIT);
		removeXInt = Settings.INSTANCE.getInt(REMOVEX, SolverWordParser.REMOVE_COUNT);
		
		fileChooser = new RestorableFileChooser("SAVE_AND_OPEN");
		fileChooser.setFileFilter(new SrFileFilter());
		fileChooser.setAcceptAllFileFilterUsed(false);
		
		imageFileChooser = new RestorableFileChooser("IMAGE");
		imageFileChooser.setFileFilter(new PngFileFilter());
		imageFileChooser.setAcceptAllFileFilterUsed(false);
		
		// initButtons must run before addListeners, which attaches listeners to the components it
		// creates.
		initButtons();
		addListeners();
		// Started last because the timer writes to the progress labels, which exist only after
		// initButtons.
		updateTimer.start();
	}
	private void addListeners() {
		open.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// On cancel nothing happens; a file the CrosswordFrame constructor cannot load is
				// reported in a dialog instead of opening a frame.
				if(fileChooser.showOpenDialog(mainFrame) == RestorableFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					try {
						CrosswordFrame crosswordFrame = new CrosswordFrame(file, mainFrame);
						mainFrame.getDesktopPane().add(crosswordFrame);
					} catch (Exception e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(mainFrame, 
								"Tiedosto ei ole oikeaa tyyppiä.", "Virhe", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Short-circuits: a frame that already has a file saves straight away; otherwise
				// the save dialog runs and saving is skipped if the user cancels.
				if(selectedFrame.getFile() != null || askAndSetFile()) {
					selectedFrame.saveFile();
				}
			}	
		});
		
		saveAs.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Always asks for a new file, even if the frame already has one.
				if(askAndSetFile()) {
					selectedFrame.saveFile();
				}
			}
		});
		
		saveImage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(imageFileChooser.showSaveDialog(mainFrame) == RestorableFileChooser.APPROVE_OPTION) {
					File file = imageFileChooser.getSelectedFile();
					// The chosen name is passed through FileUtil.setExtension with "png" before
					// the black-and-white image is written.
					file = FileUtil.setExtension(file, "png");
					try {
						ImageIO.write(selectedFrame.getCrossWordPanel().getBlackAndWhiteImage(), "png", file);
					} catch (IOException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(mainFrame, "Tallennus epäonnistui.", "Virhe", JOptionPane.ERROR_MESSAGE);
					}					
				}
			}
		});
		
		print.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Positioned at the print button's screen location; selectedFrame is non-null here
				// only because print is disabled while nothing is selected.
				new PrintingDialog(mainFrame, print.getLocationOnScreen(), selectedFrame);
			}
		});
		
		solve.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The toggle shows "running", so selected means not paused.
				selectedFrame.getSolverManager().setPaused(!solve.isSelected());
			}
		});
		
		autoLock.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectedFrame.getSolverManager().setAutoLocking(autoLock.isSelected());
			}
		});
		
		lockDepth.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Only the field is updated; it takes effect where getAutolockDepth is read.
				autoLockDepth = lockDepthModel.getNumber().intValue();
			}
		});
		
		maxToSolver.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				maxToSolverInt = maxToSolverModel.getNumber().intValue();
			}
		});
		
		solverBreakLimit.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				solverBreakLimitInt = solverBreakLimitModel.getNumber().intValue();
			}
		});
		
		removeX.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				removeXInt = removeXModel.getNumber().intValue();
			}
		});
		
		help.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {			
				try {
					GToolBar.openResourcePdf("/" + HELP_FILENAME);
				} catch (IOException e) {
					// Wraps the checked exception because actionPerformed cannot throw
					// IOException.
					throw new RuntimeException(e);
				}
				
			}
		});
	}

	/**
	 * Opens a classpath resource with the desktop's default PDF viewer, doing nothing if the
	 * Desktop API is unavailable and logging to stderr if the resource is missing.
	 */
	public static void openResourcePdf(String resourcePath) throws IOException {
		if (!Desktop.isDesktopSupported()) {
			return;
		}

		URL url = GToolBar.class.getResource(resourcePath);
		if (url == null) {
			System.err.println("Resource not found: " + resourcePath);
			return;
		}

		File pdfFile;

		// Jos resource on tiedostomuuotoisessa kansiossa, voidaan se avata suoraan.
		if ("file".equals(url.getProtocol())) {
			// A file: URL means the resource lies in an unpacked directory, so it is converted to
			// a File and opened in place.
			pdfFile = new File(URI.create(url.toString()));
		}
		// JAR-paketissa resource pitää kopioida tilapäistiedostoon ennen avaamista.
		else {
			// Any other protocol, such as a resource inside a jar, has no file path, so the bytes
			// are copied to a temporary file that is deleted when the JVM exits.
			File tempFile = File.createTempFile("ohje", ".pdf");
			tempFile.deleteOnExit();

			try (InputStream input = url.openStream()) {
				Files.copy(input, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}

			pdfFile = tempFile;
		}

		Desktop.getDesktop().open(pdfFile);
	}
	
	/**
	 * Adds the controls in display order, with glue on both sides of the solver group so the extra
	 * width goes to the glue rather than to the controls.
	 */
	private void initButtons() {
		add(create = createToggler("Luo uusi ristikko", "document-new.png"));	
		add(open = createButton("Avaa ristikko", "document-open.png"));
		add(save = createButton("Tallenna ristikko", "document-save.png"));
		add(saveAs = createButton("Tallenna ristikko nimellä", "document-save-as.png"));
		add(saveImage = createButton("Tallenna kuvaksi", "camera-photo.png"));
		add(print = createButton("Tulosta ristikko", "document-print.png"));
		
		add(Box.createGlue());
		
		// Ranges: break limit 4..99, words at once 1..50, words removed 1..5, lock depth 2..7, all
		// with step 1.
		add(solverBreakLimit = new JSpinner(solverBreakLimitModel = new SpinnerNumberModel(solverBreakLimitInt, 4, 99, 1)));
		add(Box.createHorizontalStrut(1));
		maxToSolver = new JSpinner(maxToSolverModel = new SpinnerNumberModel(maxToSolverInt, 1, 50, 1));
		removeX = new JSpinner(removeXModel = new SpinnerNumberModel(removeXInt, 1, 5, 1));
		add(solve = createToggleButton("Laadinta päälle/pois (välilyönti)", "solver.png"));
		Box solverInfoBox = Box.createVerticalBox();
		// A zero-height strut 70 pixels wide keeps the info box from shrinking as the label texts
		// change length.
		JComponent rigidArea = (JComponent)Box.createRigidArea(new Dimension(70, 0));
		rigidArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		solverInfoBox.add(wordsInSolver = new JLabel());
		solverInfoBox.add(rigidArea);
		solverInfoBox.add(progress = new JLabel());
		wordsInSolver.setAlignmentX(Component.LEFT_ALIGNMENT);
		progress.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(solverInfoBox);
		add(autoLock = createToggleButton("Automaattinen lukitseminen päälle/pois", "lock_icon_open.png"));
		// The selected icon replaces the open-lock icon while auto-locking is on.
		autoLock.setSelectedIcon(
				new ImageIcon(Objects.requireNonNull(GToolBar.class.getResource("/icons/lock_icon.png"))));
		add(lockDepth = new JSpinner(lockDepthModel = new SpinnerNumberModel(autoLockDepth, 2, 7, 1)));
		
		add(Box.createGlue());
		add(dictionary = createToggler("Sanastoasetukset", "dictionary.png"));
		add(outlook = createToggler("Vaihda ulkoasua", "outlook.png"));
		add(help = createButton("Ohje (avautuu uuteen ikkunaan)", "help.png"));
		
		// Capping each spinner's maximum size at its preferred size stops it from stretching to
		// fill the toolbar.
		maxToSolver.setMaximumSize(solverBreakLimit.getPreferredSize());
		removeX.setMaximumSize(solverBreakLimit.getPreferredSize());
		solverBreakLimit.setMaximumSize(solverBreakLimit.getPreferredSize());
		lockDepth.setMaximumSize(lockDepth.getPreferredSize());
		
		lockDepth.setToolTipText("Lukitsemisen aggressiivisuus "
				+ "(mitä pienempi, sitä aggressiivisempi, oletus 5)");
		maxToSolver.setToolTipText("Laadintaan kerralla otettavien sanojen määrä (oletus 1)");
		solverBreakLimit.setToolTipText("Laadintaan otettavien sanojen maksimimäärä (oletus 21)");
		removeX.setToolTipText("Uudelleen laadittavien sanojen määrä mahdottoman "
				+ "tilanteen ilmetessä (oletus 2)");
		progress.setToolTipText("Kokeiltujen kombinaatioden arvioitu osuus");
		wordsInSolver.setToolTipText("Laadinnassa olevien sanojen määrä");
		// Controls that act on selectedFrame start disabled until update supplies a frame.
		save.setEnabled(false);
		saveAs.setEnabled(false);
		saveImage.setEnabled(false);
		print.setEnabled(false);
		solve.setEnabled(false);
		autoLock.setEnabled(false);
		// Only the toolbar's direct children are made non-focusable, so clicking them leaves
		// keyboard focus where it was.
		for(Component c : getComponents()) {
			c.setFocusable(false);
		}
	}

	/**
	 * Loads the icon from "/icons/" on the classpath; a missing icon fails at once with
	 * NullPointerException from requireNonNull.
	 */
	public static JButton createButton(String toolTipText, String imageName) {
		JButton button = new JButton(new ImageIcon(
				Objects.requireNonNull(GToolBar.class.getResource("/icons/" + imageName))));
		button.setToolTipText(toolTipText);
		return button;
	}

	public static JToggleButton createToggleButton(String toolTipText, String imageName) {
		JToggleButton button = new JToggleButton(new ImageIcon(
				Objects.requireNonNull(GToolBar.class.getResource("/icons/" + imageName))));
		button.setToolTipText(toolTipText);
		return button;
	}

	private Toggler createToggler(String toolTipText, String imageName) {
		Toggler button = new Toggler(new ImageIcon(
				Objects.requireNonNull(GToolBar.class.getResource("/icons/" + imageName))));
		button.setToolTipText(toolTipText);
		return button;
	}
	
	public Toggler getNewFileDialogToggler() {
		return create;
	}
	
	public Toggler getOutlookDialogToggler() {
		return outlook;
	}
	
	/**
	 * cf must be non-null; the toggle states are copied from its solver manager so the buttons
	 * match that frame's paused and auto-locking state.
	 */
	public void update(CrosswordFrame cf) {
		selectedFrame = cf;
		save.setEnabled(true);
		saveAs.setEnabled(true);
		saveImage.setEnabled(true);
		print.setEnabled(true);
		solve.setEnabled(true);
		solve.setSelected(!cf.getSolverManager().isPaused());
		autoLock.setEnabled(true);
		autoLock.setSelected(cf.getSolverManager().isAutoLocking());
	}
	
	/**
	 * Clears selectedFrame and turns the frame-dependent toggles off as well as disabling them.
	 */
	public void noSelectionUpdate() {	
		selectedFrame = null;
		save.setEnabled(false);
		saveAs.setEnabled(false);
		saveImage.setEnabled(false);
		print.setEnabled(false);
		solve.setEnabled(false);
		solve.setSelected(false);
		autoLock.setEnabled(false);
		autoLock.setSelected(false);
	}
	
	/**
	 * Returns false when the user cancels, so the caller skips saving; on approval the frame's
	 * file is set to the chosen name passed through FileUtil.setExtension with "sr".
	 */
	private boolean askAndSetFile() {
		if(fileChooser.showSaveDialog(mainFrame) == RestorableFileChooser.APPROVE_OPTION) {
			selectedFrame.setFile(FileUtil.setExtension(fileChooser.getSelectedFile(), "sr"));
			return true;
		}
		return false;
	}
	
	/**
	 * Stops the progress refresh; the timer is not restarted anywhere here.
	 */
	public void stopTimer() {
		updateTimer.stop();
	}
	
	public JToggleButton getSolveToggler() {
		return solve;
	}
	
	public JButton getSaveButton() {
		return save;
	}
	
	public JToggleButton getAutoLockToggler() {
		return autoLock;
	}
	
	public int getAutolockDepth() {
		return autoLockDepth;
	}

	/**
	 * Stores the current spinner values under the same keys the constructor reads, so they become
	 * the starting values next time.
	 */
	public void savePrefs() {
		fileChooser.saveSettings();
		imageFileChooser.saveSettings();
		
		Settings.INSTANCE.putInt(AUTOLOCK_DEPTH, autoLockDepth);
		Settings.INSTANCE.putInt(MAX_TO_SOLVER, maxToSolverInt);
		Settings.INSTANCE.putInt(SOLVER_BREAK_LIMIT, solverBreakLimitInt);
		Settings.INSTANCE.putInt(REMOVEX, removeXInt);
	}

	public int getMaxNumberOfWordsToSolverAtOnce() {
		return maxToSolverInt;
	}

	public int getNumberOfWordsToBeRemovedAtOnce() {
		return removeXInt;
	}

	public int getSolverBreakLimit() {
		return solverBreakLimitInt;
	}

	public Toggler getDictionaryDialogToggler() {
		return dictionary;
	}
	
	/**
	 * Re-applies the current look and feel to both file choosers, which are kept between uses
	 * rather than recreated.
	 */
	public void updateFileChooserUIs() {
		fileChooser.updateUI();
		imageFileChooser.updateUI();
	}
}
