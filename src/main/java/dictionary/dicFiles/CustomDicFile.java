/*
 * A dictionary backed by a file the user picked on disk, which can be rebuilt from a saved
 * one-line string and written back into one. loadFile reads the file as UTF-8, lowercases each
 * line, keeps its whitespace-separated tokens as one list per line and counts distinct words.
 * interrupt stops a load that is running on another thread.
 */
package dictionary.dicFiles;

import gui.DictionaryDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Scanner;

public class CustomDicFile extends DicFile{

	/**
	 * Volatile so that a call to interrupt from another thread is seen by the loops in loadFile.
	 */
	private volatile boolean interrupted = false;

	public CustomDicFile(File file, DictionaryDialog dialog){
		super(dialog);
		this.file = file;
		selected = false;
		percentage = 100;
		name = file.getName();
	}

	public CustomDicFile(String s, DictionaryDialog dialog) throws FileNotFoundException{
		super(dialog);
		if(!initFromString(s)) throw new FileNotFoundException();
	}

	private boolean initFromString(String string){
		Scanner scanner = new Scanner(string);
		// Saved paths have each space turned into '¤' so the path is read back as one Scanner
		// token, e.g. "My Dics" was saved as "My¤Dics".
		file = new File(restoreSpaces(scanner.next()));
		if(!file.exists()) return false;
		selected = scanner.nextBoolean();
		percentage = scanner.nextInt();
		name = file.getName();
		return true;
	}

	public String getSavingString(){
		return fillSpaces(file.getAbsolutePath()) +
				" " + selected + " " + percentage;
	}
	
	private String fillSpaces(String string){
		return string.replace(' ', '¤');
	}
	
	private String restoreSpaces(String string){
		return string.replace('¤', ' ');
	}

	@Override
	public boolean loadFile() {
		lineList = new LinkedList<ArrayList<String>>();
		wordCount = 0;
		try {
			Scanner scanner = new Scanner(file, StandardCharsets.UTF_8);
			HashSet<String> words = new HashSet<String>();
			while(scanner.hasNextLine() && !interrupted){
				Scanner lineScanner = new Scanner(scanner.nextLine().toLowerCase());
				ArrayList<String> binded = new ArrayList<String>();
				while(lineScanner.hasNext() && !interrupted){
					String word = lineScanner.next();
					binded.add(word);
					// HashSet.add returns false for a repeat, so a word that appears on several
					// lines is counted once.
					if(words.add(word)) wordCount++;
				}
				lineList.add(binded);
			}
			scanner.close();
		} catch (FileNotFoundException e) {
		} catch(IOException e){
			throw new RuntimeException(e);
		}
		loaded = true;
		// Returns false after an interrupt, even though loaded has already been set.
		return !interrupted;
	}
	
	public void interrupt(){
		interrupted = true;
	}
}
