/*
 * A built-in dictionary read from a classpath resource under /dictionaries/ and parsed like a
 * custom file into lowercase token lists per line, with a count of distinct words. After loading,
 * its selected flag and percentage come from Settings under keys made of the name plus a suffix;
 * saveSettings writes the GUI's current values back under the same keys.
 */
package dictionary.dicFiles;

import gui.DictionaryDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Scanner;

import util.Settings;

public class DefaultDicFile extends DicFile {

	private final InputStream inputStream;
	
	public DefaultDicFile(String defaultDicFileName, DictionaryDialog dialog) {
		super(dialog);
		this.name = defaultDicFileName;
		// The stream is opened here and is closed by the scanner at the end of loadFile.
		inputStream = DefaultDicFile.class.getResourceAsStream("/dictionaries/" + defaultDicFileName);
	}

	@Override
	public boolean loadFile() {
		try{
			Scanner scanner = new Scanner(inputStream, StandardCharsets.UTF_8);
			System.out.print(name);
			wordCount = 0;
			HashSet<String> words = new HashSet<String>();
			lineList = new LinkedList<ArrayList<String>>();
			while(scanner.hasNextLine()){
				Scanner lineScanner = new Scanner(scanner.nextLine().toLowerCase());
				ArrayList<String> binded = new ArrayList<String>();
				while(lineScanner.hasNext()){
					String word = lineScanner.next();
					binded.add(word);
					if(words.add(word)) wordCount++;
				}
				lineList.add(binded);
			}
			scanner.close();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		// With no stored value the dictionary defaults to 100 percent and selected.
		percentage = Settings.INSTANCE.getInt(name + PERCENTAGE, 100);
		selected = Settings.INSTANCE.getBoolean(name + SELECTED, true);
		loaded = true;
		return true;
	}
	
	public void saveSettings(){
		// Nothing is saved before loading, so the GUI's initial state does not overwrite stored
		// values.
		if(isLoaded()){
			Settings.INSTANCE.putBoolean(name + SELECTED, 
					gui.isSelected());
			Settings.INSTANCE.putInt(name + PERCENTAGE,
					gui.getPercentage());
		}
	}
}
