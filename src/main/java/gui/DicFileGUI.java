/*
 * One horizontal row in the dictionary dialog for a DicFile: a checkbox, a percentage spinner from
 * 1 to 100, a remove button that only custom files get, and a label. The controls start disabled
 * with a loading message until validateGui fills in the name, word count and stored values after
 * loading. Control changes are written straight to the DicFile and call dicLoader.validateDics
 * when the dictionary has words. Remove interrupts loading and drops the file from both the dialog
 * and the loader.
 */
package gui;

import dictionary.DicLoader;
import dictionary.dicFiles.CustomDicFile;
import dictionary.dicFiles.DicFile;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DicFileGUI extends Box{
	
	private static final long serialVersionUID = 1L;
	
	private JCheckBox selected;
	private JSpinner percentage;
	private SpinnerNumberModel spinnerModel;
	private JLabel text;
	private JButton remove;
	private final DicFile dicFile;
	private final DictionaryDialog dialog;
	private final DicLoader dicLoader;

	public DicFileGUI(DicFile dicFile, DictionaryDialog dialog) {
		super(BoxLayout.X_AXIS);
		this.setAlignmentX(LEFT_ALIGNMENT);
		this.dialog = dialog;
		// The dialog must already hold its DicLoader, since it is read during construction.
		this.dicLoader = dialog.getDicLoader();
		this.dicFile = dicFile;
		init();
		addListeners();
	}

	private void addListeners() {
		selected.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (selected.isSelected())
					percentage.setEnabled(true);
				else
					percentage.setEnabled(false);
				dicFile.setSelected(selected.isSelected());
				// A dictionary with no words yet, such as one still loading, does not trigger
				// revalidation.
				if(dicFile.getWordCount() > 0)
					dicLoader.validateDics();

			}
		});
		percentage.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				dicFile.setPercentage(getPercentage());
				// A percentage change only matters for a selected dictionary that has words.
				if(selected.isSelected() && dicFile.getWordCount() > 0)
					dicLoader.validateDics();
			}
		});
		if(remove != null)
			remove.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					((CustomDicFile) dicFile).interrupt();
					dialog.removeDicFileGUI(DicFileGUI.this);
					dicLoader.removeCustomDicFile(dicFile);
					// Only a row that was selected contributed words, so only then is revalidation
					// needed.
					if(isSelected())
						dicLoader.validateDics();
				}
			});
	}

	private void init() {
		selected = new JCheckBox();
		selected.setEnabled(false);
		// Starts at 100 within the range 1 to 100, stepping by 10.
		spinnerModel = new SpinnerNumberModel(100, 1, 100, 10);
		percentage = new JSpinner(spinnerModel);
		percentage.setEnabled(false);
		text = new JLabel("Ladataan sanastoa...");
		add(selected);
		add(percentage);
		if(dicFile instanceof CustomDicFile){
			remove = new JButton(new ImageIcon("icons/remove_dic.png"));
			remove.setContentAreaFilled(false);
			remove.setMargin(new Insets(0, 0, 0, 0));
			remove.setToolTipText("Poista sanasto listalta");
			add(Box.createHorizontalStrut(5));
			add(remove);
		}
		add(Box.createHorizontalStrut(5));
		add(text);
		add(Box.createHorizontalGlue());
		// Caps the width at the preferred size so the box layout does not stretch the spinner
		// across the row.
		percentage.setMaximumSize(percentage.getPreferredSize());
		percentage.setToolTipText("Kuinka monta prosenttia sanaston sanoista " +
				"arvotaan käyttöön?");
	}

	public int getPercentage(){
		return spinnerModel.getNumber().intValue();
	}
	
	public boolean isSelected(){
		return selected.isSelected();
	}
	
	public void setSelected(boolean b){
		selected.setSelected(b);
	}
	
	public void setPercentage(int i){
		spinnerModel.setValue(i);
	}
	
	public void validateGui(){
		text.setText(dicFile.getName() + " (" + dicFile.getWordCount() + ")");
		selected.setEnabled(true);
		// This only switches the checkbox on; for an unselected file, the checkbox and spinner
		// stay as they were.
		if(dicFile.isSelected()){
			selected.setSelected(true);
			percentage.setEnabled(true);
		}
		// If the value differs, setting it fires the change listener, which writes it back to the
		// DicFile and may call validateDics.
		spinnerModel.setValue(dicFile.getPercentage());
	}
}
