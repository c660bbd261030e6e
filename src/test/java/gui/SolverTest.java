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
 * Automatic filling, pausing and auto-locking on a 5 x 5 grid whose tips leave two horizontal
 * and two vertical four-letter words crossing each other.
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
		drag(panel, MouseEvent.BUTTON1, 0, 0, 4, 0);
		drag(panel, MouseEvent.BUTTON1, 0, 1, 0, 4);
		for (int[] p : new int[][] { { 2, 2 }, { 4, 2 }, { 2, 4 }, { 4, 4 } }) {
			click(panel, MouseEvent.BUTTON1, p[0], p[1]);
		}
		return cf;
	}

	static List<Word> longWords(Crossword c) {
		return c.getWords().stream().filter(w -> w.length() > 1).collect(Collectors.toList());
	}

	static void waitUntilSolved(CrosswordFrame cf) throws Exception {
		Gui.waitFor("grid filled", () -> !cf.getSolverManager().isSolving()
				&& longWords(cf.getCrossword()).stream().allMatch(Word::isSolved));
	}

	@Test
	void solverFillsGridWithDictionaryWordsOnceEach() throws Exception {
		CrosswordFrame cf = hashGrid(false);
		Crossword c = cf.getCrossword();
		run(() -> c.setChar(c.getSquare(1, 1), 'a'));
		run(cf.getCrossWordPanel()::paintAndSolve);
		waitUntilSolved(cf);
		run(() -> {
			List<Word> words = longWords(c);
			assertEquals(4, words.size());
			Set<String> seen = new HashSet<>();
			for (Word w : words) {
				String s = w.toString();
				assertTrue(DicManagerFactory.INSTANCE.getDicManager(4).contains(s), s);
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
		UsedWordManagerFactory factory = new UsedWordManagerFactory();
		factory.getUsedWordManager(3).add("new");
		assertTrue(factory.getUsedWordManager(4).isUsed("york"));
		factory.getUsedWordManager(3).add("new");
		factory.getUsedWordManager(3).remove("new");
		assertTrue(factory.getUsedWordManager(4).isUsed("york"));
		factory.getUsedWordManager(3).remove("new");
		assertFalse(factory.getUsedWordManager(4).isUsed("york"));
	}

	@Test
	void solveToggleAndSpacePauseAndResumeFilling() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = hashGrid(true);
		Thread.sleep(500);
		run(() -> {
			assertTrue(cf.getSolverManager().isPaused());
			assertFalse(main.getToolBar().getSolveToggler().isSelected());
			assertTrue(cf.getCrossword().getSquare(1, 1).isEmpty());
		});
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
			main.getToolBar().getAutoLockToggler().doClick();
			assertTrue(cf.getSolverManager().isAutoLocking());
			main.getToolBar().getSolveToggler().doClick();
		});
		waitUntilSolved(cf);
		Gui.waitFor("words locked", () -> longWords(cf.getCrossword()).stream().allMatch(Word::isLocked));
		Gui.close(cf);
	}
}
