/*
 * Starts the whole application through Main.main, waits until a main frame is showing, and then,
 * inside Gui.run, checks that both toolbars, the desktop pane, the two side-panel tabs with their
 * titles, a credit label and the three internal dialogs are present. It then waits until the words
 * in use exceed a threshold and closes the frame. The frame is looked up among all AWT frames
 * rather than received from Main.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import gui.GMainFrame;
import gui.Gui;

class MainTest {

	@Test
	void startOpensMainWindowWithToolbarsSidePanelAndDialogs() throws Exception {
		Main.main(new String[0]);
		Gui.waitFor("main window", () -> Arrays.stream(Frame.getFrames())
				.anyMatch(f -> f instanceof GMainFrame && f.isShowing()));
		// Uses the same condition that the wait has just seen hold, so the lookup finds the frame
		// that became visible.
		GMainFrame frame = (GMainFrame) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof GMainFrame && f.isShowing()).findFirst().get();

		Gui.run(() -> {
			assertTrue(frame.getToolBar().isShowing());
			assertTrue(frame.getToolBar2().isShowing());
			assertTrue(frame.getDesktopPane().isShowing());
			assertEquals("Sanat", frame.getSidePanel().getTitleAt(0));
			assertEquals("Tiedot", frame.getSidePanel().getTitleAt(1));
			Gui.find(frame.getContentPane(), JLabel.class, l -> "© Example Author 2025".equals(l.getText()));
			List<JInternalFrame> dialogs = Arrays.asList(frame.getDesktopPane().getAllFrames());
			assertTrue(dialogs.contains(frame.getDesktopPane().getNewFileDialog()));
			assertTrue(dialogs.contains(frame.getDesktopPane().getOutlookDialog()));
			assertTrue(dialogs.contains(frame.getDesktopPane().getDictionaryDialog()));
		});
		// More than 1500 words in use means that the built-in word lists have finished loading.
		assertTrue(Gui.waitForWordCount(frame) > 1500);
		Gui.run(frame::close);
	}
}
