/*
 * Before any Swing code runs, sets the UI scale from a stored setting, then on the event dispatch
 * thread localizes file choosers, tunes internal frame and tooltip behaviour and opens the main
 * window.
 */
import gui.GMainFrame;
import gui.OutlookDialog;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import util.LocalizationUtil;
import util.Settings;

public class Main {

	public static final boolean IS_RELEASE = false;

	static {
		// The static block runs before main, so the scale property is set before any window
		// exists; 2 is used when no setting is stored.
		int scale = Settings.INSTANCE.getInt(OutlookDialog.SCALING_FACTOR, 2);
		System.setProperty("sun.java2d.uiScale", String.valueOf(scale));
	}

	public static void main(String[] args) {

		SwingUtilities.invokeLater(() -> {
			LocalizationUtil.localizeJFileChooser();
			UIManager.put("InternalFrame.useTaskBar", false);

			ToolTipManager.sharedInstance().setDismissDelay(12000);

			new GMainFrame();
		});
	}

}
