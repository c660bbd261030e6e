/*
 * Writes a key and value that both contain spaces through the shared Settings, then reads the
 * saved file to check that each space is stored as '¤'. getString still returns the original text,
 * and getInt on a non-number returns the given default.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The settings file's rules: one "key value" line a setting, spaces kept through '¤'.
 */
class SettingsTest {

	@Test
	void valuesWithSpacesSurviveTheFileAndBadNumbersGiveTheDefault() throws Exception {
		Settings.INSTANCE.putString("OMA KANSIO", "/koti/oma kansio");
		Settings.INSTANCE.saveSettings();
		String file = Files.readString(Path.of(Settings.INSTANCE.getUserDirectory(), "asetukset.txt"));
		assertTrue(file.contains("OMA¤KANSIO /koti/oma¤kansio\n"));
		assertEquals("/koti/oma kansio", Settings.INSTANCE.getString("OMA KANSIO", ""));
		assertEquals(7, Settings.INSTANCE.getInt("OMA KANSIO", 7));
	}
}
