/*
 * Same as the png filter but for the sr extension: directories stay visible for navigation, other
 * files need an sr extension ignoring case.
 */
package util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SrFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        // Näytetään kansiot
        if (f.isDirectory()) {
            return true;
        }

        return FileUtil.getExtensionLowerCase(f).equals("sr");
    }

    @Override
    public String getDescription() {
        return "Sanaristikot (sr)";
    }
}
