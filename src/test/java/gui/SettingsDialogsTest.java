/*
 * Checks the appearance dialog's square-size spinners, scaling and look-and-feel switch, the
 * bundled help PDF, and the settings file written on closing a main window. Settings is a shared
 * instance and the look and feel is global. The tests that change them restore the earlier values
 * at the end, so later tests start from the same state.
 */
package gui;

import static gui.Gui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import util.Settings;

/**
 * Appearance, help, and the settings kept from one start to the next.
 */
class SettingsDialogsTest {

	@Test
	void appearanceKeepsMinimumBelowDefaultAndSwitchesLookAndFeel() throws Exception {
		GMainFrame main = Gui.main();
		OutlookDialog outlook = main.getDesktopPane().getOutlookDialog();
		List<JSpinner> spinners = Gui.call(() -> Gui.findAll(outlook, JSpinner.class, s -> true));
		// Spinners are taken in search order: minimum square size, default square size, then
		// scaling factor.
		JSpinner min = spinners.get(0);
		JSpinner def = spinners.get(1);
		String lookAndFeel = Gui.call(() -> UIManager.getLookAndFeel().getName());
		try {
			run(() -> {
				// The two sizes keep min <= default. Raising the minimum to 25 above a default of
				// 20 lifts the default to 25, and lowering the default to 16 pulls the minimum
				// down to 16.
				def.setValue(20);
				min.setValue(25);
				assertEquals(25, def.getValue());
				def.setValue(16);
				assertEquals(16, min.getValue());
				def.setValue(22);
				spinners.get(2).setValue(3);
				// savePrefs puts the values into Settings; the second arguments to getInt are
				// fallbacks for when no usable value is stored.
				outlook.savePrefs();
				assertEquals(3, Settings.INSTANCE.getInt(OutlookDialog.SCALING_FACTOR, 2));
				assertEquals(22, Settings.INSTANCE.getInt(OutlookDialog.DEF_SQUARE_SIZE, 30));

				// Clicking the first unselected radio button switches to a different look and
				// feel.
				Gui.find(outlook, JRadioButton.class, b -> !b.isSelected()).doClick();
				assertNotEquals(lookAndFeel, UIManager.getLookAndFeel().getName());
			});
			CrosswordFrame cf = Gui.newCrossword(6, 5, true);
			// A new grid uses the saved default square size of 22.
			run(() -> assertEquals(22, cf.getCrossWordPanel().getSquareSize()));
			Gui.close(cf);
		} finally {
			run(() -> {
				Gui.find(outlook, JRadioButton.class, b -> b.getText().equals(lookAndFeel)).doClick();
				min.setValue(18);
				def.setValue(30);
				spinners.get(2).setValue(2);
				outlook.savePrefs();
			});
		}
	}

	@Test
	void helpPdfIsOnTheClasspath() throws Exception {
		try (InputStream in = GToolBar.class.getResourceAsStream("/ohje.pdf")) {
			// ISO-8859-1 maps each byte to one char, so the binary PDF can be checked as text for
			// its header and trailer.
			String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			assertTrue(pdf.startsWith("%PDF-"));
			assertTrue(pdf.trim().endsWith("%%EOF"));
		}
	}

	@Test
	void closeSavesSettingsThatTheNextStartReads() throws Exception {
		// The shared window is started first, so a second, separate window can be closed without
		// closing the one other tests use.
		Gui.main();
		GMainFrame first = Gui.start();
		run(() -> {
			first.setBounds(40, 50, first.getWidth() + 10, first.getHeight() + 20);
			Gui.find(first.getToolBar(), JSpinner.class,
					s -> s.getToolTipText().startsWith("Lukitsemisen")).setValue(3);
			Gui.find(first.getDesktopPane().getDictionaryDialog(), JTextArea.class, a -> true).setText("talo");
		});
		// The position is waited for, plus a short pause, so that X_POSITION is 40 when the file
		// is written.
		Gui.waitFor("bounds noted", () -> first.getX() == 40);
		Thread.sleep(200);
		run(first::close);
		String file = Files.readString(Path.of(Settings.INSTANCE.getUserDirectory(), "asetukset.txt"));
		assertTrue(file.contains("AUTOLOCKDEPTH 3\n"));
		assertTrue(file.contains("X_POSITION 40\n"));

		GMainFrame next = Gui.start();
		run(() -> {
			assertEquals(3, next.getToolBar().getAutolockDepth());
			assertEquals(first.getBounds(), next.getBounds());
			JTextArea banned = Gui.find(next.getDesktopPane().getDictionaryDialog(), JTextArea.class, a -> true);
			assertEquals("talo", banned.getText());
			// The ban and the lock depth are put back, closing saves them, and validateDics is
			// asked to rebuild the lists. The wait below passes once "talo" is back in the
			// four-letter list.
			banned.setText("");
			Gui.find(next.getToolBar(), JSpinner.class, s -> s.getToolTipText().startsWith("Lukitsemisen")).setValue(5);
			next.close();
			Gui.main().getDesktopPane().getDictionaryDialog().getDicLoader().validateDics();
		});
		Gui.waitFor("ban lifted", () -> dictionary.DicManagerFactory.INSTANCE.getDicManager(4).contains("talo"));
	}
}
