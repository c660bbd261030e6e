/*
 * Drives the crossword panel with simulated mouse clicks, drags and key presses, then reads the
 * crossword model back to check each editing path of CrosswordPanel.selectionMade and its key
 * handlers. Most tests build a 7 x 5 grid whose top row and left column are tips. A test that
 * switches a toolbar mode on switches it back in a finally block, because those modes belong to
 * the shared main frame's toolbar and not to the crossword frame that is closed. The last two
 * tests check the square size after resizing and the size and pixels of the exported
 * black-and-white image.
 */
package gui;

import static gui.Gui.button;
import static gui.Gui.click;
import static gui.Gui.drag;
import static gui.Gui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JViewport;

import org.junit.jupiter.api.Test;

import data.Crossword;
import gui.GToolBar2.ToolMode;

/**
 * The editing jobs: new crossword, tip setting, solving mode, wheel, writing mode, locking new
 * tips, zooming and the black-and-white image, through mouse and key events on the grid.
 */
class CrosswordPanelTest {

	/**
	 * Button numbers as CrosswordPanel.selectionMade reads them: BUTTON1 sets tips or frees words,
	 * BUTTON3 clears or locks, and BUTTON2 toggles the lock on one word.
	 */
	private static final int LEFT = MouseEvent.BUTTON1;
	private static final int MIDDLE = MouseEvent.BUTTON2;
	private static final int RIGHT = MouseEvent.BUTTON3;

	@Test
	void newCrosswordHasChosenSizeAndBorderTips() throws Exception {
		// With border tips, every square where x or y is 0 is a tip.
		CrosswordFrame cf = Gui.newCrossword(7, 5, true);
		run(() -> {
			Crossword c = cf.getCrossword();
			assertEquals(7, c.getSize().width);
			assertEquals(5, c.getSize().height);
			for (int x = 0; x < 7; x++) {
				for (int y = 0; y < 5; y++) {
					assertEquals(x == 0 || y == 0, c.getSquare(x, y).isTip(), x + "," + y);
				}
			}
			// The words starting at the borders are locked.
			assertTrue(c.getSquare(1, 1).getWord(0).isLocked());
			// Row 1 runs from x = 1 to x = 6: seven columns minus the tip column gives a
			// horizontal word of 6.
			assertEquals(6, c.getSquare(1, 1).getWord(0).length());
		});
		Gui.close(cf);

		// Without border tips, no square is a tip, so no word exists yet.
		CrosswordFrame plain = Gui.newCrossword(5, 6, false);
		run(() -> {
			assertEquals(6, plain.getCrossword().getSize().height);
			assertFalse(plain.getCrossword().getSquare(0, 0).isTip());
			assertTrue(plain.getCrossword().getWords().isEmpty());
		});
		Gui.close(plain);
	}

	@Test
	void tipSettingDragSetsTipsAndRightDragClearsThem() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = Gui.newCrossword(7, 5, true);
		Gui.pause(main);
		CrosswordPanel panel = cf.getCrossWordPanel();
		Crossword c = cf.getCrossword();

		// A left drag in tip-setting mode passes the 2 x 2 rectangle at (2,1) to setTip(area).
		drag(panel, LEFT, 2, 1, 3, 2);
		run(() -> {
			assertTrue(c.getSquare(2, 1).isTip() && c.getSquare(3, 1).isTip());
			assertTrue(c.getSquare(2, 2).isTip() && c.getSquare(3, 2).isTip());
			assertFalse(c.getSquare(4, 1).isTip());
			// The tip splits the row: a new word runs from it to the edge.
			assertEquals(3, c.getSquare(4, 1).getWord(0).length());
		});

		run(() -> c.getSquare(5, 3).setChar('a'));
		// The drag runs up and to the left, and getSelection still normalises it to x = 2, y = 1,
		// width 2, height 3, so clear(area, true) also reaches row 3.
		drag(panel, RIGHT, 3, 3, 2, 1);
		run(() -> {
			assertFalse(c.getSquare(2, 1).isTip());
			assertFalse(c.getSquare(3, 2).isTip());
			assertTrue(c.getSquare(2, 3).isEmpty());
			// With the tips in row 1 removed, the row's word again spans x = 1..6.
			assertEquals(6, c.getSquare(4, 1).getWord(0).length());
		});

		// A single square goes to setTip(square) or clear(square) rather than to the rectangle
		// versions.
		click(panel, LEFT, 6, 4);
		run(() -> assertTrue(c.getSquare(6, 4).isTip()));
		click(panel, RIGHT, 6, 4);
		run(() -> assertFalse(c.getSquare(6, 4).isTip()));
		Gui.close(cf);
	}

	@Test
	void solvingModeDragsFreeAndLockWords() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = Gui.newCrossword(7, 5, true);
		Gui.pause(main);
		CrosswordPanel panel = cf.getCrossWordPanel();
		Crossword c = cf.getCrossword();
		// The mode buttons are found by their texts in the second toolbar.
		AbstractButton solvingMode = button(main.getToolBar2(), "laadinnan ohjailemiseen");
		AbstractButton tipMode = button(main.getToolBar2(), "ristikkopohjan luontiin");
		try {
			run(solvingMode::doClick);
			run(() -> c.getSquare(2, 1).setChar('a'));

			// Ctrl held: words are freed without clearing.
			drag(panel, LEFT, InputEvent.CTRL_DOWN_MASK, 1, 1, 6, 1);
			run(() -> {
				assertFalse(c.getSquare(1, 1).getWord(0).isLocked());
				assertFalse(c.getSquare(3, 1).getWord(1).isLocked());
				assertTrue(c.getSquare(1, 2).getWord(0).isLocked());
				assertEquals('a', c.getSquare(2, 1).getChar());
			});

			// Without Ctrl: freed and cleared.
			drag(panel, LEFT, 1, 1, 6, 1);
			run(() -> assertTrue(c.getSquare(2, 1).isEmpty()));

			// Right drag locks the words of the area again.
			drag(panel, RIGHT, 1, 1, 6, 1);
			run(() -> {
				assertTrue(c.getSquare(1, 1).getWord(0).isLocked());
				assertTrue(c.getSquare(3, 1).getWord(1).isLocked());
			});

			// Middle click toggles the word in the cursor's direction (horizontal).
			click(panel, MIDDLE, 3, 2);
			run(() -> {
				assertFalse(c.getSquare(3, 2).getWord(0).isLocked());
				assertTrue(c.getSquare(3, 2).getWord(1).isLocked());
			});
			click(panel, MIDDLE, 3, 2);
			run(() -> assertTrue(c.getSquare(3, 2).getWord(0).isLocked()));
		} finally {
			run(tipMode::doClick);
			Gui.close(cf);
		}
	}

	@Test
	void mouseWheelSwitchesToolMode() throws Exception {
		GMainFrame main = Gui.main();
		run(() -> {
			// A rotation of 1 selects SOLVING and -1 selects TIP_SETTING; the event is handed
			// straight to each wheel listener of the main frame.
			for (int rotation : new int[] { 1, -1 }) {
				MouseWheelEvent e = new MouseWheelEvent(main, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
						10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation);
				for (MouseWheelListener l : main.getMouseWheelListeners()) {
					l.mouseWheelMoved(e);
				}
				assertEquals(rotation > 0 ? ToolMode.SOLVING : ToolMode.TIP_SETTING, main.getToolBar2().getToolMode());
			}
		});
	}

	@Test
	void writingModeTypesAtCursorAndOverTips() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = Gui.newCrossword(7, 5, true);
		Gui.pause(main);
		CrosswordPanel panel = cf.getCrossWordPanel();
		Crossword c = cf.getCrossword();
		AbstractButton writing = button(main.getToolBar2(), "Kirjoitustila");
		try {
			run(writing::doClick);
			// A single left click in writing mode moves the cursor to the clicked square instead
			// of setting a tip.
			click(panel, LEFT, 1, 1);
			// keyTyped lowercases the letter, writes it at the cursor and moves the cursor on, so
			// after two letters from x = 1 the cursor stands at x = 3.
			Gui.type(panel, 'K');
			Gui.type(panel, 'a');
			run(() -> {
				assertEquals('k', c.getSquare(1, 1).getChar());
				assertTrue(c.getSquare(1, 1).isLocked());
				assertEquals('a', c.getSquare(2, 1).getChar());
				assertEquals(3, c.getCursor().getPosition().x);
			});

			// Backspace first moves the cursor back to x = 2 and then clears that square.
			Gui.press(panel, KeyEvent.VK_BACK_SPACE);
			run(() -> {
				assertTrue(c.getSquare(2, 1).isEmpty());
				assertEquals(2, c.getCursor().getPosition().x);
			});

			// A click on the cursor's square turns it downwards.
			click(panel, LEFT, 2, 1);
			Gui.type(panel, 'o');
			Gui.type(panel, 'y');
			run(() -> {
				assertEquals('o', c.getSquare(2, 1).getChar());
				assertEquals('y', c.getSquare(2, 2).getChar());
			});

			// Typing over a tip removes it.
			click(panel, LEFT, 0, 3);
			Gui.type(panel, 'b');
			run(() -> {
				assertFalse(c.getSquare(0, 3).isTip());
				assertEquals('b', c.getSquare(0, 3).getChar());
			});
		} finally {
			run(writing::doClick);
			Gui.close(cf);
		}
	}

	@Test
	void lockNewTipsLocksTheWordsTheyStart() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = Gui.newCrossword(7, 5, true);
		Gui.pause(main);
		CrosswordPanel panel = cf.getCrossWordPanel();
		Crossword c = cf.getCrossword();
		AbstractButton lockTips = button(main.getToolBar2(), "Vihjeruutujen lukitseminen");
		try {
			// Without tip locking, the word that a new tip starts stays free.
			click(panel, LEFT, 3, 1);
			run(() -> assertFalse(c.getSquare(4, 1).getWord(0).isLocked()));

			run(lockTips::doClick);
			// With tip locking on, both words starting at the new tip are locked: rightwards at
			// (4,2) and downwards at (3,3).
			click(panel, LEFT, 3, 2);
			run(() -> {
				assertTrue(c.getSquare(4, 2).getWord(0).isLocked());
				assertTrue(c.getSquare(3, 3).getWord(1).isLocked());
			});
		} finally {
			run(lockTips::doClick);
			Gui.close(cf);
		}
	}

	@Test
	void resizingZoomsSquaresButNotBelowMinimum() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = Gui.newCrossword(7, 5, true);
		CrosswordPanel panel = cf.getCrossWordPanel();
		int min = Gui.call(() -> main.getDesktopPane().getOutlookDialog().getMinSquareSize());
		int start = Gui.call(panel::getSquareSize);

		// Enlarging the frame by 7 x 20 and 5 x 20 pixels leaves room for larger squares.
		run(() -> cf.setSize(cf.getWidth() + 7 * 20, cf.getHeight() + 5 * 20));
		Gui.waitFor("bigger squares", () -> panel.getSquareSize() > start);

		// At 60 x 60 the fitting size falls below the minimum, and fitToSize takes the larger of
		// the two, which is the minimum.
		run(() -> cf.setSize(60, 60));
		Gui.waitFor("minimum squares", () -> panel.getSquareSize() == min);
		// Too small for the grid: it scrolls.
		Gui.waitFor("scroll bars", () -> panel.getParent() instanceof JViewport);
		Gui.close(cf);
	}

	@Test
	void blackAndWhiteImageFitsItsBounds() throws Exception {
		CrosswordFrame cf = Gui.newCrossword(7, 5, true);
		run(() -> {
			// fittingSquareSize gives min(499 / 7, 699 / 5) = min(71, 139) = 71 pixels per square.
			BufferedImage page = cf.getCrossWordPanel().getBlackAndWhiteImage(500, 700);
			assertTrue(page.getWidth() <= 500 && page.getHeight() <= 700);
			// 7 squares of 71 pixels and the closing line fill the width.
			assertEquals(7 * 71 + 1, page.getWidth());
			// Pixel (35,35) lies in tip square (0,0), which is filled black; (106,106) lies in
			// free square (1,1), which keeps the white background because colours are off.
			assertEquals(0x000000, page.getRGB(35, 35) & 0xffffff);
			assertEquals(0xffffff, page.getRGB(71 + 35, 71 + 35) & 0xffffff);
		});
		Gui.close(cf);
	}
}
