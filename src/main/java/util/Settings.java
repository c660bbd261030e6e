/*
 * Keeps application settings as string pairs in one process-wide enum instance, which on creation
 * finds a per-user folder, then reads the user file and a defaults file. Typed accessors store
 * ints and booleans as text and swap spaces for '¤' so each key and value is one token;
 * saveSettings writes the whole map back.
 */
package util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

public enum Settings {

    INSTANCE;
    private static final String FILENAME = "asetukset.txt";
    private static final String START_FILENAME = "alkuasetukset.txt";
    /**
     * Holds keys and values in their stored, space-replaced form; iteration order when saving is
     * unspecified.
     */
    private HashMap<String, String> map;
    private String userDirectory;

    private Settings() {
        map = new HashMap<String, String>();
        resolveUserDirectory();
        loadSettings();
    }

    public String getUserDirectory() {
        return userDirectory;
    }

    private void resolveUserDirectory() {
        String homeDirectory = System.getProperty("user.home");
        String os = System.getProperty("os.name").toLowerCase();

        /*
         * Store application resources under the operating system's
         * preference directory, except in linux the stub is
         * generistik instead of Generistik
         */
        if (os.indexOf("win") != -1) {
            userDirectory = System.getenv("APPDATA") /*Windows*/ + "/Generistik/";
        } else if (os.indexOf("mac") != -1) {
            userDirectory = homeDirectory + "/Library/Preferences/Generistik/";
        } else {
            // Preference file stub for Unix
            userDirectory = homeDirectory + "/.config/generistik/"; // Unix
        }

        // Creates missing parent folders too, so a later save can open the file inside it.
        File userFolder = new File(userDirectory);
        if(!userFolder.exists()) {
            userFolder.mkdirs();
        }
    }

    public void putInt(String key, int value) {
        map.put(fillSpaces(key), Integer.toString(value));
    }

    public void putString(String key, String value) {
        map.put(fillSpaces(key), fillSpaces(value));
    }

    public void putBoolean(String key, boolean value) {
        map.put(fillSpaces(key), Boolean.toString(value));
    }

    /**
     * Falls back to def when the key is missing or its text is not an integer, e.g. a stored "12a"
     * returns def.
     */
    public int getInt(String key, int def) {
        String s = map.get(fillSpaces(key));
        try {
            if (s != null) {
                def = Integer.valueOf(s);
            }

        } catch (NumberFormatException e) {
        }

        return def;
    }

    public String getString(String key, String def) {
        String s = map.get(fillSpaces(key));
        if (s == null) {
            return def;
        }

        return restoreSpaces(s);
    }

    /**
     * Any stored text other than "true" in any letter case yields false rather than def.
     */
    public boolean getBoolean(String key, boolean def) {
        String s = map.get(fillSpaces(key));
        if (s != null) {
            def = Boolean.valueOf(s);
        }

        return def;
    }

    private String fillSpaces(String string) {
        // Spaces would split a key or value into several tokens on reload; e.g. "last dir" is kept
        // as "last¤dir", and getString turns any '¤' back into a space.
        return string.replace(' ', '¤');
    }

    private String restoreSpaces(String string) {
        return string.replace('¤', ' ');
    }

    private void loadSettings() {
        // Load user settings
        try {
            // The user file is read first with the platform charset; a duplicate key further down
            // overwrites the earlier value.
            Scanner scanner = new Scanner(new File(userDirectory + FILENAME));

            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                Scanner wordScanner = new Scanner(line);
                try {
                    // Both tokens are read before put, so a line with fewer than two tokens throws
                    // and is skipped; tokens past the second are ignored.
                    map.put(wordScanner.next(), wordScanner.next());
                } catch (NoSuchElementException e) {
                }
            }
            scanner.close();
        } catch (FileNotFoundException e) {
            // File not exist
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Load start settings
        try {
            // Defaults are read from the working directory in UTF-8 and only fill keys the user
            // file lacks.
            Scanner scanner = new Scanner(new File(START_FILENAME), "UTF-8");
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                Scanner wordScanner = new Scanner(line);
                try {
                    // Don't override user settings.
                    // If user has the setting -- continue to next line.
                    String key = wordScanner.next();
                    if (map.containsKey(key)) {
                        continue;
                    }

                    map.put(key, wordScanner.next());
                } catch (NoSuchElementException e) {
                }
            }
            scanner.close();
        } catch (FileNotFoundException e) {
            // File not exist
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void saveSettings() {
        // Save settings
        try {
            // Overwrites the user file, so defaults merged at load are written back too; failures
            // are only printed.
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(userDirectory + FILENAME));
            // write stuff into osw
            for (Map.Entry<String, String> e : map.entrySet()) {
                osw.write(e.getKey() + " " + e.getValue() + "\n");
            }

            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
