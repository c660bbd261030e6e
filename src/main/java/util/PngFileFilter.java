/*
 * Swing file chooser filter that lists directories, so users can browse into them, and files with
 * a png extension in any letter case.
 */
package util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PngFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        // Näytetään kansiot
        if (f.isDirectory()) {
            return true;
        }

        return FileUtil.getExtensionLowerCase(f).equals("png");
    }

    @Override
    public String getDescription() {
        return "Kuvatiedostot (png)";
    }
}
