package dictionary;

import dictionary.dicFiles.CustomDicFile;
import dictionary.dicFiles.DefaultDicFile;
import dictionary.dicFiles.DicFile;

import gui.CrosswordFrame;
import gui.DictionaryDialog;
import gui.GDesktopPane;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Scanner;

import javax.swing.SwingUtilities;

import solving.SolverManager;

import util.Settings;

/**
 * Class for storing and updating dictionaries in DicManager classes. DicLoader
 * stores a list of default dictionary files and a list of user specific custom
 * dictionary files. DicLoader loads all dictionaries, deploys them to DicManagers
 * and validates all dictionaries if requested.
 *
 */
public class DicLoader implements Runnable {

	/** An object for synchronizing dictionary updates */
	private Object updateLock = new Object();

	/** Boolean indicating that the dictionary is waiting to be updated */
	private boolean updateLater;

	/** Boolean indicating that the dictionary is being updated */
	private boolean updating;

	/**
	 * A volatile boolean indicating that the program is shutting down.
	 * DicLoader starts no further dictionary updates if this boolean is set
	 * true.
	 */
	private volatile boolean interrupted;

	/** The save file string */
	private final String SAVEFILE = Settings.INSTANCE.getUserDirectory() + "sanastot.txt";

	/** Default dictionary filenames */
	private final String[] defaultDicFilenames = { "Perussanasto.txt",
			"Etunimet.txt", "Suomen kaupungit.txt", "Ulkomaiden kaupunkeja.txt",
			"Valtiot.txt", "Yhdysvaltain osavaltiot.txt" };

	/** Banned words */
	private HashSet<String> bannedWords;

	/**
	 * A linked list of user defined dictionary files
	 */
	private LinkedList<CustomDicFile> customDicFiles = new LinkedList<CustomDicFile>();

	/**
	 * A list of default dictionary files.
	 */
	private LinkedList<DefaultDicFile> defaultDicFiles = new LinkedList<DefaultDicFile>();

	/**
	 * A temporary list of dictionary files. Used by DicLoader when updating the
	 * dictionaries.
	 */
	private LinkedList<DicFile> dicsInValidation = new LinkedList<DicFile>();

	/**
	 * A list of open crossword frames. Used by DicLoader when the dictionaries
	 * are being updated. DicLoader obtains crossword frames from the desktop
	 * pane.
	 */
	private LinkedList<CrosswordFrame> frames;

	/** Reference to the desktop pane */
	private GDesktopPane desktopPane;

	/** Reference to the dictionary dialog */
	private DictionaryDialog dialog;

	/**
	 * The constructor method of DicLoader. Stores the desktop pane and the
	 * dictionary dialog references.
	 *
	 * @param pane
	 *            reference to the {@link GDesktopPane}.
	 * @param dialog
	 *            reference to the {@link DictionaryDialog}.
	 */
	public DicLoader(GDesktopPane pane, DictionaryDialog dialog) {
		desktopPane = pane;
		this.dialog = dialog;
	}

	/**
	 * Initializes the default and custom dictionary file lists.
	 */
	public void preLoadDicFiles() {
		initDefaultDicFiles();
		initCustomDics();
	}

	/**
	 * Adds a {@link CustomDicFile} to the dictionaries list.
	 *
	 * @param dicFile
	 *            a CustomDicFile.
	 */
	public void addCustomDicFile(CustomDicFile dicFile) {
		// Changes to the custom list share updateLock with validateDics, so the snapshot into
		// dicsInValidation never sees a half-done change.
		synchronized (updateLock) {
			customDicFiles.add(dicFile);
		}
	}

	/**
	 * Remove a {@link CustomDicFile} from the dictionaries list.
	 *
	 * @param dicFile
	 *            a CustomDicFile.
	 */
	public void removeCustomDicFile(DicFile dicFile) {
		synchronized (updateLock) {
			customDicFiles.remove(dicFile);
		}
	}

	/**
	 * Creates the default dictionary files from the default file names.
	 */
	public void initDefaultDicFiles() {
		try {
			for (String defaultDicFilename : defaultDicFilenames) {
				defaultDicFiles.add(new DefaultDicFile(defaultDicFilename, dialog));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads custom dictionaries.
	 */
	private void initCustomDics() {
		File file = new File(SAVEFILE);
		try {
			// Each line becomes one CustomDicFile. A missing save file leaves the custom list
			// empty.
			Scanner scanner = new Scanner(file);
			while (scanner.hasNextLine()) {
				customDicFiles.add(new CustomDicFile(scanner.nextLine(), dialog));
			}
			scanner.close();
		} catch (FileNotFoundException e) {
		}
	}

	/**
	 * Saves all custom dictionaries to a file.
	 */
	public void saveCustomDics() {
		try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(
					SAVEFILE))) {
			for (CustomDicFile cdf : customDicFiles) {
				// Writes one entry per line, which initCustomDics reads back line by line.
				writer.write(cdf.getSavingString() + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads and validates all dictionary files.
	 */
	public void validateDics() {
		synchronized (updateLock) {
			if (!interrupted) {
				// Only one update thread runs at a time. A request during an update sets
				// updateLater and is repeated when the running update ends.
				if (updating) {
					updateLater = true;
				} else {
					updating = true;
					updateLater = false;
					dicsInValidation.clear();
					for (DicFile f : defaultDicFiles) {
						// Values are copied under the lock before the thread starts, so the worker
						// uses the settings as of this request.
						f.takeCopiesOfValues();
						dicsInValidation.add(f);
					}
					for (DicFile f : customDicFiles) {
						f.takeCopiesOfValues();
						dicsInValidation.add(f);
					}
					new Thread(this).start();
				}
			}
		}
	}

	/**
	 * Stops dictionary updates.
	 */
	public void interrupt() {
		// The flag is set before taking the lock, so validateDics starts no new update even while
		// this waits.
		interrupted = true;
		synchronized (updateLock) {
			for (CustomDicFile c : customDicFiles) {
				c.interrupt();
			}
		}
	}

	@Override
	public void run() {

		Iterator<DicFile> i = dicsInValidation.iterator();
		while (i.hasNext()) {
			DicFile f = i.next();
			// A file that fails to load is dropped from this update's list and is not deployed.
			if (!f.isLoaded()) {
				if (f.loadFile()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							f.getGui().validateGui();
						}
					});
					f.takeCopiesOfValues();
				} else {
					i.remove();
				}
			}
		}

		try {
			// Banned words are read on the event thread and copied into a new set before
			// deployment.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					desktopPane.getDictionaryDialog().setUpdating();
					bannedWords = new HashSet<String>();
					bannedWords.addAll(desktopPane.getDictionaryDialog()
							.getBannedWords());
				}
			});
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}

		// Dictionaries are replaced under GLOBAL_LOCK with solving stopped, so no solver reads a
		// manager while it is being cleared and rebuilt.
		synchronized (SolverManager.GLOBAL_LOCK) {

			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						frames = desktopPane.getCrosswordFrames();
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			// All solvers are signalled first and then waited on, so they stop together rather
			// than one after another.
			for (CrosswordFrame frame : frames) {
				SolverManager sm = frame.getCrossword().getSolverManager();
				if (sm.isSolving()) {
					sm.interrupt();
				}
			}
			
			for (CrosswordFrame frame : frames) {
				frame.getCrossword().interruptSolvingAndWait();
			}

			// clear drops every manager. deploy fills fresh ones through the factory, and
			// finalizeDeploy then builds each full dictionary.
			DicManagerFactory.INSTANCE.clear();
			for (DicFile dic : dicsInValidation) {
				dic.deploy(bannedWords);
			}
			DicManagerFactory.INSTANCE.finalizeDeploy();
			
			// Waiting threads wake but continue only after this synchronized block exits.
			SolverManager.GLOBAL_LOCK.notifyAll();

			// The count is read while the lock is held and handed to the event thread as a final
			// value.
			final int wc = DicManagerFactory.INSTANCE.getWordCount();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					desktopPane.getDictionaryDialog().setWordCount(wc);
					for (CrosswordFrame cf : desktopPane.getCrosswordFrames()) {
						cf.getSolverManager().analyzeAndSolve();
					}
				}
			});
			synchronized (updateLock) {
				updating = false;
			}

			// A request that arrived during this update starts a new update now.
			if (updateLater) {
				validateDics();
			}
		}
	}

	public LinkedList<DefaultDicFile> getDefaultDics() {
		return defaultDicFiles;
	}

	public LinkedList<CustomDicFile> getCustomDics() {
		return customDicFiles;
	}

	public void saveDefaultDics() {
		for (DefaultDicFile dicFile : defaultDicFiles) {
			dicFile.saveSettings();
		}
	}
}
