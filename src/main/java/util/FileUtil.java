/*
 * Helpers that read a file name's extension in lower case and append a required extension when the
 * name lacks it.
 */
package util;

import java.io.File;

public class FileUtil {
    public static String getExtensionLowerCase(File f) {
        String fileName = f.getName();
        int dotPos = fileName.lastIndexOf('.');
        if (0 <= dotPos) {
            return fileName.substring(dotPos + 1).toLowerCase();
        } else {
            return "";
        }
    }

    public static File setExtension(File f, String extension) {
        // Compared ignoring case, so "Kuva.PNG" with "png" is returned unchanged while "kuva"
        // becomes "kuva.png".
        if (!getExtensionLowerCase(f).equals(extension.toLowerCase())) {
            // Käyttäjä antoi nimen ilman oikeaa tiedostopäätettä
            f = new File(f.getAbsolutePath() + "." + extension.toLowerCase());
        }
        return f;
    }
}
