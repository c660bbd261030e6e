package gui;

/**
 * Callback that receives an int index through mouseClicked.
 */
public interface ClickListener {

	public void mouseClicked(int index);
}
