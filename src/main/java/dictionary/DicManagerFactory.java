package dictionary;

import java.util.TreeMap;

/**
 * <pre>
 * An enum which creates Singleton instances of DicManagers according to
 * the word length. Calling getDicManager function will try to retrieve
 * a DicManager from the managerMap using a word length as key. If there 
 * is no instance, a new instance will be created, saved in the managerMap
 * and returned.
 * </pre>
 * 
 */
public enum DicManagerFactory {
	/**
	 * Holds one DicManager per word length, kept in a single enum instance.
	 */
	INSTANCE;

	/** 
	 * TreeMap containing Dic Managers.
	 */
	private TreeMap<Integer, DicManager> managerMap = 
		new TreeMap<Integer, DicManager>();
	
	/**
	 * <pre>
	 * Clears manager instances.
	 * </pre>
	 */
	public synchronized void clear() {
		// After clearing, words must be deployed again and finalized before the managers hold any
		// words.
		managerMap.clear();
	}
	
	/**
	 * <pre>
	 * Retrieves a DicManager instance with the given word length.
	 * Creates a new Dic Manager if such manager does not exist.
	 * </pre>
	 * @param wordLength the length of words handled in this dic manager.
	 * @return DicManager containing provided word length.
	 */
	public synchronized DicManager getDicManager(int wordLength) {
		// Synchronized so concurrent callers asking for the same length get the same manager.
		DicManager dicManager = managerMap.get(wordLength);
		if (dicManager == null) {
			dicManager = new DicManager(wordLength);
			managerMap.put(wordLength, dicManager);
		}
		return dicManager;
	}
	
	/**
	 * <pre>
	 * Goes through all dictionaries to calculate the number of
	 * words on the dictionaries.
	 * </pre>
	 * 
	 * @return word count on the dictionaries.
	 */
	public synchronized int getWordCount() {
		int wc = 0;
		// Sums the finalized full dictionaries, so words deployed since the last finalizeDeploy
		// are not counted.
		for (DicManager dm : managerMap.values()) {
			wc += dm.getWordCount();
		}
		return wc;
	}

	/**
	 * <pre>
	 * Finalizes deployment.
	 * </pre>
	 */
	public synchronized void finalizeDeploy() {
		for (DicManager manager : managerMap.values()) {
			manager.finalizeDeploy();
		}
	}
}
