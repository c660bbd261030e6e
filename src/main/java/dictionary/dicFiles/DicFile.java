/*
 * Common state for a dictionary source: its lines of words, name, selection, percentage and
 * distinct-word count, plus a DicFileGUI row built in the constructor. takeCopiesOfValues
 * snapshots selected and percentage, and deploy reads only that snapshot, so the snapshot must be
 * taken first. deploy hands each word that is not banned, together with its whole line, to the
 * DicManager for that word's length.
 */
package dictionary.dicFiles;

import dictionary.DicManager;
import dictionary.DicManagerFactory;

import gui.DicFileGUI;
import gui.DictionaryDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;

public abstract class DicFile {

	/**
	 * Suffixes added to a dictionary name to form its Settings keys.
	 */
	public final static String PERCENTAGE = "_PERCENTAGE";
	public final static String SELECTED = "_SELECTED";

	
	/**
	 * Each inner list holds the tokens of one line; deploy passes the whole line along with each
	 * of its words.
	 */
	protected LinkedList<ArrayList<String>> lineList;
	
	protected String name;
	protected boolean selected;
	protected int percentage;
	protected int wordCount;
	
	protected boolean loaded = false;

	protected DicFileGUI gui;
	private boolean selectedCopy;
	private int percentageCopy;
	
	protected File file;

	public DicFile(DictionaryDialog dialog){
		gui = new DicFileGUI(this, dialog);
	}
	
	public void takeCopiesOfValues(){
		selectedCopy = selected;
		percentageCopy = percentage;
	}
	
	public boolean isSelected(){
		return selected;
	}
	
	public void deploy(HashSet<String> bannedWords){
		// Using the snapshot keeps GUI changes made during a deploy from affecting it.
		if(selectedCopy){
			LinkedList<ArrayList<String>> lines = lineList;
			if(percentageCopy < 100){
				// Shuffles lineList in place, so its order changes between deploys. The line count
				// is rounded to nearest: 7 lines at 50 percent give 3.5 + 0.5 = 4.0, so 4 lines.
				Collections.shuffle(lineList);
				lines = new LinkedList<ArrayList<String>>(
								lineList.subList(	
										0, (int)((double)lineList.size() * 
												percentageCopy / 100 + 0.5)));
			}
			for(ArrayList<String> binded : lines){
				for(String s : binded){
					// A banned word is skipped on its own, but it stays in the line passed along
					// with the other words.
					if(!bannedWords.contains(s)){
						DicManager manager = DicManagerFactory.INSTANCE.
								getDicManager(s.length());
						manager.deployWord(s,binded);
					}
				}
			}
		}
	}
	
	public int getPercentage(){
		return percentage;
	}
	
	public String getName(){
		return name;
	}
	
	public int getWordCount(){
		return wordCount;
	}
	
	public DicFileGUI getGui() {
		return gui;
	}

	public abstract boolean loadFile();

	public void setSelected(boolean selected){
		this.selected = selected;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public boolean isLoaded() {
		return loaded;
	}
}
