/*
 * Round-trips crossword files and images through the toolbar buttons of the shared main window.
 * Gui.chooseFile opens each file chooser on the event thread and picks a path in the JUnit
 * temporary directory. The first test saves a solved grid, reopens it in a second frame and
 * compares squares and words. It then offers a text file and an unwritable path and checks the
 * error dialogs. The other tests check the exported PNG's size and colours, and the print dialog's
 * state against the print services the system reports. Each test closes the frames it opens
 * because the main window is shared.
 */
package gui;

import static gui.Gui.button;
import static gui.Gui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import data.CrosswordData;

/**
 * Saving and opening .sr files, saving the image and the printing dialog, through the toolbar's
 * buttons and their file choosers.
 */
class FileTest {

	/**
	 * JUnit fills this with a temporary directory, and every file chosen below lives under it.
	 */
	@TempDir
	File dir;

	@Test
	void saveAsThenOpenGivesSameGridAndWrongFileIsRefused() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = SolverTest.hashGrid(false);
		// Waits until the solver has stopped and every word is filled, so the grid compared after
		// reopening cannot change during the comparison.
		SolverTest.waitUntilSolved(cf);

		// The name is chosen without an extension, and the saved file is expected to gain ".sr",
		// so the wait is on risti.sr rather than on the chosen path.
		Gui.chooseFile(button(main.getToolBar(), "nimellä")::doClick, new File(dir, "risti"));
		File saved = new File(dir, "risti.sr");
		Gui.waitFor("file saved", saved::exists);
		run(() -> assertEquals("risti.sr", cf.getTitle()));

		Gui.chooseFile(button(main.getToolBar(), "Avaa ristikko")::doClick, saved);
		// The reopened grid is taken as the first frame that is not cf, which relies on no other
		// crossword frame being open.
		CrosswordFrame opened = Gui.call(() -> main.getDesktopPane().getCrosswordFrames().stream()
				.filter(f -> f != cf).findFirst().get());
		run(() -> {
			assertEquals("risti.sr", opened.getTitle());
			CrosswordData before = cf.getCrossword().getData();
			CrosswordData after = opened.getCrossword().getData();
			assertTrue(Arrays.deepEquals(before.getSquareData(), after.getSquareData()));
			// Words are compared by containment plus equal size rather than list equality, so
			// their order may differ after reopening.
			assertTrue(after.getWordData().containsAll(before.getWordData()));
			assertEquals(before.getWordData().size(), after.getWordData().size());
		});
		Gui.close(opened);

		File wrong = new File(dir, "muu.txt");
		Files.writeString(wrong.toPath(), "ei ristikko");
		Gui.chooseFile(button(main.getToolBar(), "Avaa ristikko")::doClick, wrong);
		JDialog error = Gui.waitForDialog();
		run(() -> {
			assertEquals("Tiedosto ei ole oikeaa tyyppiä.", Gui.find(error, JOptionPane.class, p -> true).getMessage());
			error.dispose();
			// A count of one frame shows that the refused file opened no new frame beside cf.
			assertEquals(1, main.getDesktopPane().getCrosswordFrames().size());
		});

		// The folder "puuttuu" does not exist in the temporary directory, so saving there fails
		// and an error dialog is expected.
		Gui.chooseFile(button(main.getToolBar(), "nimellä")::doClick, new File(dir, "puuttuu/risti"));
		JDialog saveError = Gui.waitForDialog();
		run(() -> {
			assertEquals("Tallennus epäonnistui.", Gui.find(saveError, JOptionPane.class, p -> true).getMessage());
			saveError.dispose();
		});
		Gui.close(cf);
	}

	@Test
	void saveImageWritesBlackAndWhitePngOfTheGrid() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = Gui.newCrossword(6, 5, true);
		Gui.chooseFile(button(main.getToolBar(), "Tallenna kuvaksi")::doClick, new File(dir, "kuva"));
		File png = new File(dir, "kuva.png");
		Gui.waitFor("image saved", png::exists);
		BufferedImage image = ImageIO.read(png);
		int s = Gui.call(cf.getCrossWordPanel()::getSquareSize);
		// The image is one pixel wider and taller than the squares: with square size s = 30, a 6 x
		// 5 grid gives 181 x 151.
		assertEquals(6 * s + 1, image.getWidth());
		assertEquals(5 * s + 1, image.getHeight());
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// The alpha byte is masked off so that only the RGB part must be pure black (0) or
				// pure white (0xffffff).
				int rgb = image.getRGB(x, y) & 0xffffff;
				assertTrue(rgb == 0 || rgb == 0xffffff);
			}
		}
		Gui.close(cf);
	}

	@Test
	void printingDialogListsPrintersOrSaysThereAreNone() throws Exception {
		GMainFrame main = Gui.main();
		CrosswordFrame cf = Gui.newCrossword(6, 5, true);
		JDialog dialog = Gui.openDialog(button(main.getToolBar(), "Tulosta ristikko")::doClick);
		// The expected state comes from the standard print service lookup, run on the test thread,
		// so the assertions match the machine the tests run on.
		boolean none = PrintServiceLookup.lookupPrintServices(null, null).length == 0;
		run(() -> {
			assertEquals("Tulosta ristikko", dialog.getTitle());
			AbstractButton print = Gui.find(dialog, AbstractButton.class, b -> "Tulosta".equals(b.getText()));
			JComboBox<?> printers = Gui.find(dialog, JComboBox.class, c -> true);
			// With no print services, the first combo item is the "Ei tulostimia" placeholder and
			// the print button is disabled; with services, neither holds.
			assertEquals(none, "Ei tulostimia".equals(printers.getItemAt(0)));
			assertEquals(!none, print.isEnabled());
			// The dialog must be hidden by the time the click returns, because the check follows
			// in the same event-thread task.
			Gui.find(dialog, AbstractButton.class, b -> "Peruuta".equals(b.getText())).doClick();
			assertFalse(dialog.isShowing());
		});
		Gui.close(cf);
	}
}
