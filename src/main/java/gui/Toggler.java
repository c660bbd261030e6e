/*
 * Provides a toggle button that shows or hides its target frame. Selecting it runs showAction and
 * then makes the target visible, and deselecting it hides the target. toggle and toggleOff go
 * through doClick, so they run the same listener as a user click.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class Toggler extends JToggleButton
{
	private static final long	serialVersionUID	= 1L;
	private ToggleableInternalFrame target;

	public Toggler(ImageIcon imageIcon)
	{
		super(imageIcon);
		addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (target != null)
					if (isSelected())
					{
						target.showAction();
						target.setVisible(true);
					}
					else
						target.setVisible(false);
			}
		});
	}

	public void setTargetFrame(ToggleableInternalFrame tif)
	{
		target = tif;
		// Syncs the button's selected state with the new target's current visibility.
		refresh();
	}
	
	public ToggleableInternalFrame getTargetFrame()
	{
		return target;
	}

	private void refresh()
	{
		if (target != null && target.isVisible())
		{
			setSelected(true);
		} else
		{
			setSelected(false);
		}
	}
	
	public void toggle()
	{
		doClick();
	}
	
	public void toggleOff()
	{
		// The button is clicked only when it is selected, so a toggler that is already off stays
		// off.
		if (isSelected())
			doClick();
	}
}
