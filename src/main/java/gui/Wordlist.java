/*
 * Shows a list of strings in wrapping rows, where the selection follows the mouse pointer rather
 * than clicks. A click on a cell is passed by index to a single ClickListener. setElements and
 * setStringElements replace all contents, then reapply hover selection at the current pointer so
 * the highlight stays under it.
 */
package gui;

import data.Word;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Wordlist component, used in SidePanel
 */
public class Wordlist extends JList
{
	private static final long serialVersionUID = 1L;
	private DefaultListModel listModel;
	private ClickListener clickListener; 
	
	public Wordlist()
	{
		listModel = new DefaultListModel();
		setModel(listModel);
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// A visible row count of 0 with HORIZONTAL_WRAP fits as many items per row as the width
		// allows.
		setVisibleRowCount(0);
		
		addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent event)
			{
				updateListSelection(event.getPoint());
			}
		});
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseExited(MouseEvent e)
			{
				clearSelection();
			}
		
			@Override
			public void mouseClicked(MouseEvent event)
			{
				// locationToIndex returns the nearest cell even for points past the last item. The
				// bounds check confirms the pointer is actually on that cell.
				int index = locationToIndex(event.getPoint());
				if (index >= 0)
				{
					Rectangle bounds = getCellBounds(index, index);
					if (bounds.contains(event.getPoint()) && clickListener != null)
						clickListener.mouseClicked(index);
				}
			}
		});
	}

	public void setElements(Collection<Word> words)
	{
		listModel.clear();
		for (Word word : words)
			listModel.addElement(word.toString());
		// getMousePosition returns null when the pointer is outside the list, and then the
		// selection is left as it is.
		Point mousePoint = getMousePosition();
		if (mousePoint != null)
			updateListSelection(mousePoint);
	}
	
	public void clear()
	{
		listModel.clear();
		clearSelection();
	}

	public void setStringElements(Collection<String> words)
	{
		listModel.clear();
		for (String word : words)
			listModel.addElement(word);
		Point mousePoint = getMousePosition();
		if (mousePoint != null)
			updateListSelection(mousePoint);
	}

	public void setClickListener(ClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	private void updateListSelection(Point mouseLocation)
	{
		int index = locationToIndex(mouseLocation);
		if (index >= 0)
		{
			Rectangle bounds = getCellBounds(index, index);
			if (bounds.contains(mouseLocation))
			{
				setSelectedIndex(index);
				return;
			}
		}
		// Clears the selection when the pointer is over empty space rather than over a cell.
		clearSelection();
	}
}
