/*
 * Runs code on the Swing event thread, polls for conditions and finds components by type, text or
 * tooltip for the GUI tests of this package. One main window is started lazily, kept in a static
 * field and reused across tests, while start can build further windows. Synchronous work goes
 * through call and run, which return results and rethrow checked exceptions on the calling thread.
 * Actions that open a modal dialog are queued with invokeLater instead and followed by polling for
 * the dialog. Mouse input is built as AWT events aimed at square centres, and key input is passed
 * straight to the panel's key listeners.
 */
package gui;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import util.LocalizationUtil;

/**
 * Drives the real program under Xvfb: one main window for all tests, built on the event thread
 * as Main builds it, and helpers that act through the same calls as the user interface.
 */
public final class Gui {

	/**
	 * Created on the first call of main and reused by every later call, so tests must close the
	 * frames they add to it.
	 */
	private static GMainFrame main;

	private Gui() {
	}

	/**
	 * Like Runnable, but it may throw checked exceptions, which call rethrows on the thread that
	 * asked.
	 */
	public interface EdtAction {
		void run() throws Exception;
	}

	public static GMainFrame main() throws Exception {
		if (main == null) {
			main = start();
		}
		return main;
	}

	/** Starts a main window as Main does and waits until its word lists are in use. */
	public static GMainFrame start() throws Exception {
		// Localization and the UIManager key are set inside the same event-thread task and before
		// the frame is constructed, so components built by the frame already see them.
		GMainFrame frame = call(() -> {
			LocalizationUtil.localizeJFileChooser();
			UIManager.put("InternalFrame.useTaskBar", false);
			return new GMainFrame();
		});
		waitForWordCount(frame);
		return frame;
	}

	/** Waits until the dictionary dialog shows the count of words in use, and returns it. */
	public static int waitForWordCount(GMainFrame frame) throws Exception {
		JLabel label = countLabel(frame);
		// The pattern's leading [1-9] rejects a zero count, so the wait ends only once at least
		// one word is in use.
		waitFor("word count", () -> label.getText().matches("[1-9]\\d* sanaa käytössä"));
		// The count is the text before the first space, for example 12345 from "12345 sanaa
		// käytössä".
		return Integer.parseInt(call(label::getText).split(" ")[0]);
	}

	/** The dictionary dialog's label of the words in use, or of an update going on. */
	public static JLabel countLabel(GMainFrame frame) {
		// Matching either wording finds the label both while the lists are still being combined
		// and after loading.
		return find(frame.getDesktopPane().getDictionaryDialog(), JLabel.class,
				l -> l.getText() != null && l.getText().matches(".*(käytössä|yhdistetään).*"));
	}

	public static void run(EdtAction action) throws Exception {
		call(() -> {
			action.run();
			return null;
		});
	}

	public static <T> T call(Callable<T> callable) throws Exception {
		// invokeAndWait throws an Error when called from the event thread itself, so such calls
		// run directly.
		if (SwingUtilities.isEventDispatchThread()) {
			return callable.call();
		}
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	public static void waitFor(String what, BooleanSupplier condition) throws Exception {
		// Polls every 50 ms for up to 30 seconds, running each check on the event thread; fail
		// throws, which ends the loop at the deadline.
		long end = System.currentTimeMillis() + 30000;
		while (!call(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<>();
		// Depth-first, parent before its children, so find returns the first match in that order,
		// and a matching Container is still searched below.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(findAll((Container) c, type, test));
			}
		}
		return found;
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = findAll(root, type, test);
		if (found.isEmpty()) {
			// fail throws, so get(0) is reached only with at least one match.
			fail("no " + type.getSimpleName() + " found");
		}
		return found.get(0);
	}

	public static AbstractButton button(Container root, String toolTip) {
		// A substring of the tooltip is enough, so a key such as "nimellä" need not be the whole
		// tooltip.
		return find(root, AbstractButton.class, b -> b.getToolTipText() != null && b.getToolTipText().contains(toolTip));
	}

	/** Creates a crossword with the "Luo uusi ristikko" dialog and waits until it is selected. */
	public static CrosswordFrame newCrossword(int width, int height, boolean borders) throws Exception {
		GMainFrame frame = main();
		// The frames open before are remembered so that the new frame is whatever the list holds
		// beyond them.
		List<CrosswordFrame> before = call(() -> frame.getDesktopPane().getCrosswordFrames());
		run(() -> {
			NewFileDialog dialog = frame.getDesktopPane().getNewFileDialog();
			// The first two spinners in search order are taken as width and height.
			List<JSpinner> spinners = findAll(dialog, JSpinner.class, s -> true);
			spinners.get(0).setValue(width);
			spinners.get(1).setValue(height);
			find(dialog, JCheckBox.class, c -> c.getText().equals("Luo reunat")).setSelected(borders);
			find(dialog, AbstractButton.class, b -> "Luo".equals(b.getText())).doClick();
		});
		CrosswordFrame cf = call(() -> {
			List<CrosswordFrame> frames = frame.getDesktopPane().getCrosswordFrames();
			frames.removeAll(before);
			return frames.get(0);
		});
		waitFor("new crossword selected", () -> cf.isSelected() && cf.isShowing());
		return cf;
	}

	public static void close(CrosswordFrame cf) throws Exception {
		run(cf::doDefaultCloseAction);
	}

	/** Pauses the solver of the selected crossword with the toolbar's solve toggle. */
	public static void pause(GMainFrame frame) throws Exception {
		run(() -> {
			// Clicks only while the toggle is selected, so calling pause twice leaves the solver
			// paused instead of resuming it.
			if (frame.getToolBar().getSolveToggler().isSelected()) {
				frame.getToolBar().getSolveToggler().doClick();
			}
		});
	}

	public static void drag(CrosswordPanel panel, int button, int x0, int y0, int x1, int y1) throws Exception {
		drag(panel, button, 0, x0, y0, x1, y1);
	}

	/** Presses a mouse button on square (x0, y0), drags to (x1, y1) and releases it there. */
	public static void drag(CrosswordPanel panel, int button, int modifiers, int x0, int y0, int x1, int y1)
			throws Exception {
		run(() -> {
			int s = panel.getSquareSize();
			// Press and drag carry the button's mask with the modifiers, while the release carries
			// only the modifiers because the button is no longer down.
			int mask = modifiers | InputEvent.getMaskForButton(button);
			long t = System.currentTimeMillis();
			// Points are square centres: square 2 at square size 30 is pixel 2 * 30 + 15 = 75.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, t, mask, x0 * s + s / 2,
					y0 * s + s / 2, 1, false, button));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, t, mask, x1 * s + s / 2,
					y1 * s + s / 2, 1, false, button));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, t, modifiers, x1 * s + s / 2,
					y1 * s + s / 2, 1, false, button));
		});
	}

	public static void click(CrosswordPanel panel, int button, int x, int y) throws Exception {
		drag(panel, button, x, y, x, y);
	}

	public static void type(CrosswordPanel panel, char c) throws Exception {
		run(() -> {
			KeyEvent e = new KeyEvent(panel, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
					KeyEvent.VK_UNDEFINED, c);
			// Calling the listeners directly delivers the key without the panel needing keyboard
			// focus.
			for (KeyListener l : panel.getKeyListeners()) {
				l.keyTyped(e);
			}
		});
	}

	public static void press(CrosswordPanel panel, int keyCode) throws Exception {
		run(() -> {
			KeyEvent e = new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode,
					KeyEvent.CHAR_UNDEFINED);
			for (KeyListener l : panel.getKeyListeners()) {
				l.keyPressed(e);
			}
		});
	}

	/** Waits for a modal dialog opened by the action and returns it. */
	public static JDialog openDialog(EdtAction action) throws Exception {
		// invokeLater rather than call, because a modal dialog blocks its event-thread task until
		// it closes, and invokeAndWait would then never return.
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return waitForDialog();
	}

	public static JDialog waitForDialog() throws Exception {
		AtomicReference<JDialog> dialog = new AtomicReference<>();
		waitFor("dialog", () -> {
			// Takes the first showing JDialog among all windows, so any other open dialog could be
			// picked instead.
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialog.set((JDialog) w);
					return true;
				}
			}
			return false;
		});
		return dialog.get();
	}

	/** Picks the file in the file chooser that the action opens. */
	public static void chooseFile(EdtAction action, File file) throws Exception {
		JDialog dialog = openDialog(action);
		run(() -> {
			JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Waits only for the chooser to close; callers wait separately for the work done with the
		// file, as FileTest does for the saved file.
		waitFor("chooser closed", () -> !dialog.isShowing());
	}
}
