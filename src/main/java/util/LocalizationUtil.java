/*
 * Registers Finnish texts for Swing's file chooser and internal frame title bar in the global
 * UIManager defaults; components whose UI is installed after this call pick them up.
 */
package util;

import javax.swing.UIManager;

public class LocalizationUtil {

    /**
     * Each put overrides a look-and-feel default for the whole application, so calling this again
     * only rewrites the same values.
     */
    public static void localizeJFileChooser() {
        // Label of the accept-all entry in the file type list.
        UIManager.put("FileChooser.acceptAllFileFilterText", "Kaikki tiedostot");

        // Directory combo label and button texts; open and save use the same word for the button
        // and its tooltip.
        UIManager.put("FileChooser.lookInLabelText", "Kansio");
        UIManager.put("FileChooser.cancelButtonText", "Peru");
        UIManager.put("FileChooser.cancelButtonToolTipText", "Peru");
        UIManager.put("FileChooser.openButtonText", "Avaa");
        UIManager.put("FileChooser.openButtonToolTipText", "Avaa");
        UIManager.put("FileChooser.directoryOpenButtonText", "Avaa");
        UIManager.put("FileChooser.directoryOpenButtonToolTipText", "Avaa");
        UIManager.put("FileChooser.saveButtonText", "Tallenna");
        UIManager.put("FileChooser.saveButtonToolTipText", "Tallenna");

        UIManager.put("FileChooser.filesOfTypeLabelText", "Tiedostotyyppi");
        UIManager.put("FileChooser.fileNameLabelText", "Nimi");

        // Accessible names repeat the tooltip text so screen readers announce the same words.
        UIManager.put("FileChooser.listViewButtonToolTipText", "Yksinkertainen listaus");
        UIManager.put("FileChooser.listViewButtonAccessibleName", "Yksinkertainen listaus");
        UIManager.put("FileChooser.detailsViewButtonToolTipText", "Tarkat tiedot");
        UIManager.put("FileChooser.detailsViewButtonAccessibleName", "Tarkat tiedot");
        UIManager.put("FileChooser.upFolderToolTipText", "Avaa yläkansio");
        UIManager.put("FileChooser.upFolderAccessibleName", "Avaa yläkansio");
        UIManager.put("FileChooser.homeFolderToolTipText", "Avaa kotikansio");
        UIManager.put("FileChooser.homeFolderAccessibleName", "Avaa kotikansio");
        UIManager.put("FileChooser.newFolderToolTipText", "Luo uusi kansio");

        // Column headers of the details view.
        UIManager.put("FileChooser.fileNameHeaderText", "Nimi");
        UIManager.put("FileChooser.fileSizeHeaderText", "Koko");
        UIManager.put("FileChooser.fileTypeHeaderText", "Tyyppi");
        UIManager.put("FileChooser.fileDateHeaderText", "Päiväys");

        UIManager.put("FileChooser.openDialogTitleText", "Avaa");
        UIManager.put("FileChooser.saveDialogTitleText", "Tallenna");
        
        
        // From here the keys belong to the internal frame title bar buttons and menu, not the file
        // chooser.
        UIManager.put("InternalFrameTitlePane.closeButtonText", "Sulje");
        UIManager.put("InternalFrame.closeButtonToolTip", "Sulje");
        UIManager.put("InternalFrameTitlePane.minimizeButtonText", "Pienennä");
        UIManager.put("InternalFrameTitlePane.restoreButtonText", "Palauta");
        UIManager.put("InternalFrameTitlePane.maximizeButtonText", "Suurenna");
        UIManager.put("InternalFrameTitlePane.moveButtonText", "Siirrä");
        UIManager.put("InternalFrameTitlePane.sizeButtonText", "Muuta kokoa");
    }
}
