/*
 * Exercises the solver on frames of the shared main window. It fills a bordered grid from the
 * dictionaries with each word used once, pauses and resumes with the toolbar toggle or the space
 * key, and auto-locks words. hashGrid builds a small grid of tips with the mouse, and
 * waitUntilSolved polls until the solver stops with every word longer than one letter solved;
 * FileTest reuses both. One test checks the used-word bookkeeping without a frame.
 */
package gui;

import static gui.Gui.click;
import static gui.Gui.drag;
import static gui.Gui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import data.Crossword;
import data.Word;
import dictionary.DicManagerFactory;
import solving.UsedWordManagerFactory;

/**
 * Automatic filling, pausing and auto-locking. Pausing and auto-locking use a 5 x 5 grid whose
 * tips leave two horizontal and two vertical four-letter words crossing each other.
 */
class SolverTest {

	/** Draws the tips with the mouse in tip-setting mode. */
	static CrosswordFrame hashGrid(boolean paused) throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = Gui.newCrossword(5, 5, false);
		if (paused) {
			Gui.pause(main);
		}
		CrosswordPanel panel = cf.getCrossWordPanel();
		// Row 0 and column 0 become tips by dragging. With tips also at (2,2), (4,2), (2,4) and
		// (4,4), rows 1 and 3 and columns 1 and 3 are the four-letter words.
		drag(panel, MouseEvent.BUTTON1, 0, 0, 4, 0);
		drag(panel, MouseEvent.BUTTON1, 0, 1, 0, 4);
		for (int[] p : new int[][] { { 2, 2 }, { 4, 2 }, { 2, 4 }, { 4, 4 } }) {
			click(panel, MouseEvent.BUTTON1, p[0], p[1]);
		}
		return cf;
	}

	static List<Word> longWords(Crossword c) {
		// Single squares between tips also form words, so only longer words are checked.
		return c.getWords().stream().filter(w -> w.length() > 1).collect(Collectors.toList());
	}

	static void waitUntilSolved(CrosswordFrame cf) throws Exception {
		// Both conditions are required: the solver has stopped, and every long word is solved.
		Gui.waitFor("grid filled", () -> !cf.getSolverManager().isSolving()
				&& longWords(cf.getCrossword()).stream().allMatch(Word::isSolved));
	}

	/**
	 * A 10 x 6 grid with borders and tips drawn in tip-setting mode, whose words a left-drag in
	 * solving mode frees, fills from the built-in word lists.
	 */
	@Test
	void solverFillsGridWithDictionaryWordsOnceEach() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = Gui.newCrossword(10, 6, true);
		Crossword c = cf.getCrossword();
		CrosswordPanel panel = cf.getCrossWordPanel();
		for (int[] p : new int[][] { { 4, 1 }, { 9, 1 }, { 3, 2 }, { 7, 2 }, { 1, 3 }, { 6, 3 }, { 4, 4 },
				{ 9, 4 }, { 3, 5 }, { 7, 5 } }) {
			click(panel, MouseEvent.BUTTON1, p[0], p[1]);
		}
		// The letter typed at (1,1) must survive filling, as the last assertions check.
		run(() -> c.setChar(c.getSquare(1, 1), 'a'));
		// The drag over (1,1) to (9,5) is made with changeTool(1) in effect, and changeTool(-1) is
		// called after it.
		run(() -> main.getToolBar2().changeTool(1));
		drag(panel, MouseEvent.BUTTON1, 1, 1, 9, 5);
		run(() -> main.getToolBar2().changeTool(-1));
		waitUntilSolved(cf);
		run(() -> {
			List<Word> words = longWords(c);
			// The count of 23 follows from the tip layout above, so moving a tip changes it.
			assertEquals(23, words.size());
			Set<String> seen = new HashSet<>();
			for (Word w : words) {
				String s = w.toString();
				assertTrue(DicManagerFactory.INSTANCE.getDicManager(s.length()).contains(s), s);
				// A failed add means the same word filled two places.
				assertTrue(seen.add(s), "used twice: " + s);
				// Auto-locking is off for small grids.
				assertFalse(w.isLocked());
			}
			// The filled words keep the typed letter.
			assertTrue(c.getSquare(1, 1).getWord(0).toString().startsWith("a"));
			assertTrue(c.getSquare(1, 1).getWord(1).toString().startsWith("a"));
		});
		Gui.close(cf);
	}

	@Test
	void boundWordsCountAsUsedTogether() throws Exception {
		Gui.main();
		// A fresh factory keeps marks made by other tests out of the counts.
		UsedWordManagerFactory factory = new UsedWordManagerFactory();
		factory.getUsedWordManager(3).add("new");
		// "new" and "york" are bound, so adding one marks the other as used.
		assertTrue(factory.getUsedWordManager(4).isUsed("york"));
		factory.getUsedWordManager(3).add("new");
		factory.getUsedWordManager(3).remove("new");
		assertTrue(factory.getUsedWordManager(4).isUsed("york"));
		// Marks are counted: after two adds and one remove "york" stays used, and only the second
		// remove frees it.
		factory.getUsedWordManager(3).remove("new");
		assertFalse(factory.getUsedWordManager(4).isUsed("york"));
	}

	@Test
	void solveToggleAndSpacePauseAndResumeFilling() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = hashGrid(true);
		// Half a second in which a running solver would have put a letter at (1,1).
		Thread.sleep(500);
		run(() -> {
			assertTrue(cf.getSolverManager().isPaused());
			assertFalse(main.getToolBar().getSolveToggler().isSelected());
			assertTrue(cf.getCrossword().getSquare(1, 1).isEmpty());
		});
		// Space on the panel resumes the solver, and the toolbar toggle follows it.
		Gui.press(cf.getCrossWordPanel(), KeyEvent.VK_SPACE);
		waitUntilSolved(cf);
		run(() -> assertTrue(main.getToolBar().getSolveToggler().isSelected()));
		Gui.close(cf);
	}

	@Test
	void autoLockingLocksSolvedWordsWithCompleteCrossings() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = hashGrid(true);
		run(() -> {
			// Auto-locking is switched on while paused, then solving is resumed with the toggle.
			main.getToolBar().getAutoLockToggler().doClick();
			assertTrue(cf.getSolverManager().isAutoLocking());
			main.getToolBar().getSolveToggler().doClick();
		});
		waitUntilSolved(cf);
		// Locking is waited for separately, so it may finish after the last word is filled.
		Gui.waitFor("words locked", () -> longWords(cf.getCrossword()).stream().allMatch(Word::isLocked));
		Gui.close(cf);
	}
}
