package gui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * One row of the statistics: a title and its value side by side.
 */
public class ValueBox extends Box {

	private static final long serialVersionUID = 1L;

	private JLabel value = new JLabel();

	public ValueBox(String title) {
		super(BoxLayout.X_AXIS);
		setAlignmentX(LEFT_ALIGNMENT);
		add(new JLabel(title + ": "));
		add(value);
	}

	public void setValue(String value) {
		this.value.setText(value);
	}
}
