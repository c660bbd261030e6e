/*
 * Exercises the dictionary dialog, the side panel's word and ban lists, and the statistics tab
 * through the shared main frame. The count label under the main frame is the common measure: each
 * change to the dictionary settings is followed by a wait until that label shows the expected
 * number. The tests also ask the dictionary managers directly whether a word has left a given
 * length, and they reuse SolverTest's solved grid to ban and unban a word by clicking.
 */
package gui;

import static gui.Gui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.List;
import java.util.function.IntPredicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import data.Crossword;
import data.Word;
import dictionary.DicManagerFactory;

/**
 * Dictionary settings, the side panel's word lists with banning, and the statistics tab.
 */
class DictionaryTest {

	/**
	 * Holds the user's own word list that the test adds to the dictionary.
	 */
	@TempDir
	File dir;

	/**
	 * Waits until the count label has its fixed number-first form and the number passes the
	 * predicate, then reads the label again and returns the number parsed from the text before the
	 * first space.
	 */
	private static int waitForCount(GMainFrame main, IntPredicate expected) throws Exception {
		JLabel label = Gui.countLabel(main);
		Gui.waitFor("word count", () -> label.getText().matches("\\d+ sanaa käytössä")
				&& expected.test(Integer.parseInt(label.getText().split(" ")[0])));
		return Integer.parseInt(Gui.call(label::getText).split(" ")[0]);
	}

	/**
	 * Picks the dialog row whose first label starts with the list's file name.
	 */
	private static DicFileGUI row(GMainFrame main, String name) {
		return Gui.find(main.getDesktopPane().getDictionaryDialog(), DicFileGUI.class,
				r -> Gui.find(r, JLabel.class, l -> true).getText().startsWith(name));
	}

	@Test
	void dictionaryDialogShowsListsAndTheirChoicesChangeWordsInUse() throws Exception {
		GMainFrame main = Gui.main();
		DictionaryDialog dialog = main.getDesktopPane().getDictionaryDialog();
		run(main.getToolBar().getDictionaryDialogToggler()::doClick);
		// With a predicate that always holds, this only waits for the label's form, and the count
		// becomes the baseline.
		int all = waitForCount(main, n -> true);
		run(() -> {
			assertTrue(dialog.isVisible());
			for (String name : new String[] { "Perussanasto.txt", "Etunimet.txt", "Suomen kaupungit.txt",
					"Ulkomaiden kaupunkeja.txt", "Valtiot.txt", "Yhdysvaltain osavaltiot.txt" }) {
				// Each row's label reads the file name followed by its word count in parentheses.
				assertTrue(Gui.find(row(main, name), JLabel.class, l -> true).getText().matches(name + " \\(\\d+\\)"));
			}
			assertEquals(all, DicManagerFactory.INSTANCE.getWordCount());
			Gui.find(row(main, "Valtiot.txt"), JCheckBox.class, c -> true).doClick();
		});
		waitForCount(main, n -> n < all);
		// A six-letter word of the unchecked list is no longer served by the manager for length 6.
		assertFalse(DicManagerFactory.INSTANCE.getDicManager(6).contains("ruotsi"));
		run(Gui.find(row(main, "Valtiot.txt"), JCheckBox.class, c -> true)::doClick);
		waitForCount(main, n -> n == all);

		File own = new File(dir, "oma.txt");
		// The own list holds two words, so its row shows a count of 2 and checking it raises the
		// count by exactly 2.
		Files.writeString(own.toPath(), "kvartsi\nksylofoni\n");
		Gui.chooseFile(Gui.find(dialog, AbstractButton.class, b -> "Lisää sanasto".equals(b.getText()))::doClick, own);
		Gui.waitFor("own list loaded", () -> Gui.findAll(dialog, JLabel.class,
				l -> "oma.txt (2)".equals(l.getText())).size() == 1);
		run(Gui.find(row(main, "oma.txt"), JCheckBox.class, c -> true)::doClick);
		waitForCount(main, n -> n == all + 2);
		run(Gui.button(row(main, "oma.txt"), "Poista sanasto")::doClick);
		waitForCount(main, n -> n == all);
		// After removal, only the six built-in rows remain.
		run(() -> assertTrue(Gui.findAll(dialog, DicFileGUI.class, r -> true).size() == 6));

		JTextArea banned = Gui.find(dialog, JTextArea.class, a -> true);
		// Each word written into the ban area leaves use, so one banned word lowers the count by
		// one and drops out of the manager for four-letter words.
		run(() -> banned.setText("talo"));
		waitForCount(main, n -> n == all - 1);
		assertFalse(DicManagerFactory.INSTANCE.getDicManager(4).contains("talo"));
		run(() -> {
			Gui.find(dialog, JLabel.class, l -> "1 sana poistettu käytöstä".equals(l.getText()));
			banned.setText("");
		});
		waitForCount(main, n -> n == all);
		run(main.getToolBar().getDictionaryDialogToggler()::doClick);
	}

	/**
	 * Sends the event 2 pixels inside the cell's corner, so it lands on the row with that index.
	 */
	private static void mouse(Wordlist list, int id, int index) throws Exception {
		run(() -> {
			Rectangle cell = list.getCellBounds(index, index);
			list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1,
					false, MouseEvent.BUTTON1));
		});
	}

	@Test
	void clickingListedWordBansItAndClickingBannedWordLiftsTheBan() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = SolverTest.hashGrid(false);
		SolverTest.waitUntilSolved(cf);
		Crossword c = cf.getCrossword();
		SidePanel side = main.getSidePanel();
		List<Wordlist> lists = Gui.call(() -> Gui.findAll(side, Wordlist.class, l -> true));
		Wordlist words = lists.get(0);
		Wordlist bans = lists.get(1);
		run(() -> side.setSelectedIndex(0));
		// The solved grid is expected to list four words in the first tab.
		Gui.waitFor("words listed", () -> words.getModel().getSize() == 4);

		String word = Gui.call(() -> words.getModel().getElementAt(0).toString());
		// Moving over an entry makes it the side panel's selected word, which
		// CrosswordPanel.drawGrid highlights.
		mouse(words, MouseEvent.MOUSE_MOVED, 0);
		run(() -> assertEquals(word, side.getSelectedWord()));

		// A click on a listed word bans it; the wait lasts until the solver has stopped, every
		// long word is solved and none of them is the banned word.
		mouse(words, MouseEvent.MOUSE_CLICKED, 0);
		Gui.waitFor("banned word replaced", () -> !cf.getSolverManager().isSolving()
				&& SolverTest.longWords(c).stream().allMatch(Word::isSolved)
				&& SolverTest.longWords(c).stream().noneMatch(w -> w.toString().equals(word)));
		run(() -> {
			assertTrue(c.getBannedWords().contains(word));
			assertEquals(word, bans.getModel().getElementAt(0));
		});

		// Another crossword shows its own bans, and coming back shows this one's again.
		CrosswordFrame other = Gui.newCrossword(5, 5, true);
		// The ban list follows the active crossword, so the new grid shows no bans.
		run(() -> assertEquals(0, bans.getModel().getSize()));
		Gui.close(other);
		Gui.waitFor("bans shown again", () -> bans.getModel().getSize() == 1);
		// A click on the banned entry lifts the ban and empties the list.
		mouse(bans, MouseEvent.MOUSE_CLICKED, 0);
		run(() -> {
			assertTrue(c.getBannedWords().isEmpty());
			assertEquals(0, bans.getModel().getSize());
		});
		Gui.close(cf);
	}

	@Test
	void statisticsTabShowsSizeWordCountAndLengths() throws Exception {
		GMainFrame main = Gui.main();
		// A 10 x 6 grid with border tips has 5 rows of 9 squares and 9 columns of 5 squares: 14
		// words, 90 letters, an average of 90 / 14 and a longest word of 9.
		CrosswordFrame cf = Gui.newCrossword(10, 6, true);
		SidePanel side = main.getSidePanel();
		run(() -> side.setSelectedIndex(1));
		Gui.waitFor("statistics", () -> {
			List<ValueBox> rows = Gui.findAll(side, ValueBox.class, ValueBox::isVisible);
			// The average is formatted with the default locale, so its decimal separator matches
			// the panel's.
			String[] expected = { "10 x 6 = 60", "14", new DecimalFormat("0.00").format(90.0 / 14), "9" };
			for (int i = 0; i < 4; i++) {
				// Each ValueBox adds its title label first and its value label second, so index 1
				// is the value; while fewer than four rows are visible, the wait goes on.
				if (rows.size() < 4 || !expected[i].equals(Gui.findAll(rows.get(i), JLabel.class, l -> true).get(1).getText())) {
					return false;
				}
			}
			return true;
		});
		// Switches back to the first tab, which the other tests read.
		run(() -> side.setSelectedIndex(0));
		Gui.close(cf);
	}
}
