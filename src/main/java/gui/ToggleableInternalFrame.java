/*
 * Pairs an internal frame with a Toggler button. Closing the frame hides it instead of disposing
 * it, and deselects the toggler if the toggler still targets this frame. Subclasses supply
 * showAction, which the toggler runs before making the frame visible.
 */
package gui;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public abstract class ToggleableInternalFrame extends JInternalFrame
{
	private static final long	serialVersionUID	= 1L;
	private Toggler				toggler;

	public ToggleableInternalFrame(String title, Toggler toggler)
	{
		// The frame is closable but not resizable, maximizable or iconifiable.
		super(title, false, true, false, false);

		this.toggler = toggler;
		// The frame is not yet visible here, so the toggler's refresh leaves it deselected.
		toggler.setTargetFrame(this);

		addListeners();

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	private void addListeners()
	{
		addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameClosing(InternalFrameEvent e)
			{
				hideAction();
			}
		});
	}

	public void hideAction()
	{
		setVisible(false);
		// Another frame may have taken over this toggler, and in that case its selection is left
		// alone.
		if (toggler.getTargetFrame() == this)
			toggler.setSelected(false);
	}

	public abstract void showAction();
}
