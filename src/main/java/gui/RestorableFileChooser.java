/*
 * Opens a file chooser in the directory last stored under a per-ID settings key, and stores the
 * chooser's current directory back when saveSettings is called. The key has the form
 * "FILECHOOSER_<ID>_DIRECTORY". The path argument is the fallback when nothing is stored, and the
 * one-argument constructor passes an empty fallback.
 */
package gui;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import util.Settings;

/**
 * Automatically sets the working directory to the previous-
 * used directory using the Settings class
 *
 */
public class RestorableFileChooser extends JFileChooser
{
	private static final long	serialVersionUID	= 1L;
	private final String		ID;

	public RestorableFileChooser(String ID)
	{
		this(ID, "");
	}

	public RestorableFileChooser(String ID, String path)
	{
		super();
		this.ID = "FILECHOOSER_" + ID + "_DIRECTORY";
		// An empty result leaves the chooser at its default directory.
		String dir = Settings.INSTANCE.getString(this.ID, path);
		if (!dir.equals(""))
			setCurrentDirectory(new File(dir));
	}

	public void saveSettings()
	{
		try
		{
			// Stores the canonical path, with relative parts resolved. Nothing here saves
			// automatically, so callers must invoke this themselves.
			Settings.INSTANCE.putString(ID, getCurrentDirectory().getCanonicalPath());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
