/*
 * Checks undo and redo of crossword frames in the shared main window, using the second toolbar's
 * previous and next buttons and the crossword's BackupManager directly. One test uses two frames
 * to show that the buttons follow the selected frame's history. The last test checks that the
 * clone button opens a frame with the same tips, letters and square size. The solver is paused
 * before history checks on a single frame.
 */
package gui;

import static gui.Gui.click;
import static gui.Gui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import data.BackupManager;
import data.Crossword;

/**
 * Undo and redo through the toolbar's buttons, the history rules of BackupManager, and cloning.
 */
class HistoryTest {

	/**
	 * Reads a square's tip flag on the event thread.
	 */
	private static boolean tip(CrosswordFrame cf, int x, int y) throws Exception {
		return Gui.call(() -> cf.getCrossword().getSquare(x, y).isTip());
	}

	@Test
	void undoAndRedoWalkTheGridStates() throws Exception {
		GMainFrame main = Gui.main();
		GToolBar2 bar = main.getToolBar2();
		CrosswordFrame cf = Gui.newCrossword(6, 5, true);
		Gui.pause(main);
		// A new grid starts with nothing to undo.
		run(() -> assertFalse(bar.getPrevButton().isEnabled()));
		// Each left click here makes a tip and one history step, so two clicks give two undos.
		click(cf.getCrossWordPanel(), MouseEvent.BUTTON1, 2, 2);
		click(cf.getCrossWordPanel(), MouseEvent.BUTTON1, 4, 3);

		// The first undo removes the later tip at (4,3) and keeps (2,2); the second undo removes
		// (2,2) as well.
		run(bar.getPrevButton()::doClick);
		assertTrue(tip(cf, 2, 2));
		assertFalse(tip(cf, 4, 3));
		run(bar.getPrevButton()::doClick);
		assertFalse(tip(cf, 2, 2));
		run(() -> {
			assertFalse(bar.getPrevButton().isEnabled());
			assertTrue(bar.getNextButton().isEnabled());
			// Two redos restore both tips and leave nothing further to redo.
			bar.getNextButton().doClick();
			bar.getNextButton().doClick();
			assertFalse(bar.getNextButton().isEnabled());
		});
		assertTrue(tip(cf, 4, 3));
		Gui.close(cf);
	}

	@Test
	void editAfterUndoKeepsTheUndoneStatesAndHistoryHoldsThirty() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = Gui.newCrossword(9, 9, false);
		Gui.pause(main);
		Crossword c = cf.getCrossword();
		BackupManager backups = c.getBackupManager();
		run(() -> {
			c.setTip(c.getSquare(1, 1)); // B
			c.setTip(c.getSquare(2, 2)); // C
			backups.previous();
			backups.previous();
			// History now reads A, B, C, A, D: the return to A is kept as a state. Undo from D
			// therefore passes A, C and B in turn, and three redos lead back to D.
			c.setTip(c.getSquare(3, 3)); // D, after undoing back to A
			backups.previous();
			assertFalse(c.getSquare(1, 1).isTip()); // A
			backups.previous();
			assertTrue(c.getSquare(2, 2).isTip()); // C
			backups.previous();
			assertTrue(c.getSquare(1, 1).isTip());
			assertFalse(c.getSquare(2, 2).isTip()); // B
			backups.next();
			backups.next();
			backups.next();
			assertTrue(c.getSquare(3, 3).isTip()); // D

			// Forty more edits exceed the limit, so exactly 30 undo steps remain.
			for (int i = 0; i < 40; i++) {
				// i % 9 and 4 + i / 9 spread the tips over rows 4 to 8 without repeating a square;
				// for example, i = 39 gives (3, 8).
				c.setTip(c.getSquare(i % 9, 4 + i / 9));
			}
			int steps = 0;
			while (backups.hasPrevious()) {
				backups.previous();
				steps++;
			}
			assertEquals(30, steps);
		});
		Gui.close(cf);
	}

	@Test
	void backupInUnselectedWindowLeavesUndoOfSelectedWindow() throws Exception {
		GMainFrame main = Gui.main();
		GToolBar2 bar = main.getToolBar2();
		CrosswordFrame first = Gui.newCrossword(5, 5, true);
		CrosswordFrame second = Gui.newCrossword(5, 5, true);
		Crossword c = first.getCrossword();
		run(() -> {
			// Creating the second frame took the selection, so an edit in the first leaves the
			// toolbar's undo disabled.
			assertFalse(first.isSelected());
			c.setTip(c.getSquare(2, 2));
			assertFalse(bar.getPrevButton().isEnabled());
		});

		run(() -> first.setSelected(true));
		run(() -> {
			// Once the first frame is selected, the buttons show its history.
			assertTrue(bar.getPrevButton().isEnabled());
			bar.getPrevButton().doClick();
			assertFalse(c.getSquare(2, 2).isTip());
		});
		run(() -> second.setSelected(true));
		// Back on the second frame, whose own history is empty, undo is disabled again.
		run(() -> assertFalse(bar.getPrevButton().isEnabled()));
		Gui.close(first);
		Gui.close(second);
	}

	@Test
	void cloneOpensSameGridAtSameSquareSize() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = Gui.newCrossword(6, 5, true);
		Gui.pause(main);
		click(cf.getCrossWordPanel(), MouseEvent.BUTTON1, 3, 2);
		// The letter set with setChar is checked in the clone for both its character and its lock.
		run(() -> cf.getCrossword().setChar(cf.getCrossword().getSquare(1, 3), 'k'));
		run(main.getToolBar2().getCloneButton()::doClick);
		CrosswordFrame clone = Gui.call(() -> main.getDesktopPane().getCrosswordFrames().stream()
				.filter(f -> f != cf).findFirst().get());
		run(() -> {
			for (int x = 0; x < 6; x++) {
				for (int y = 0; y < 5; y++) {
					assertEquals(cf.getCrossword().getSquare(x, y).isTip(), clone.getCrossword().getSquare(x, y).isTip());
				}
			}
			assertEquals('k', clone.getCrossword().getSquare(1, 3).getChar());
			assertTrue(clone.getCrossword().getSquare(1, 3).isLocked());
			assertEquals(cf.getCrossWordPanel().getSquareSize(), clone.getCrossWordPanel().getSquareSize());
		});
		Gui.close(clone);
		Gui.close(cf);
	}
}
