package dictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * Class for storing dictionaries according to the word length. Performs
 * advanced searches by filtering contents of the dictionaries and stores the
 * results into HashMaps. Stores binded word objects into the dictionary.
 * </pre>
 */
public class DicManager {

	/** Contents of the dictionary */
	private Dic fullDic = new Dic();
	
	/** Set containing all dic words */
	private HashSet<String> fullSet = new HashSet<String>();
	
	/** Binded words map used for comparing binded words */
	private HashMap<String, Dic> bindMap = new HashMap<String, Dic>();
	
	/** Map containing filtered dictionaries */
	private ConcurrentHashMap<Filter, Dic> dicMap = new ConcurrentHashMap<Filter, Dic>(
			10000, 0.75f, 4);
	
	/** Length of the words in the dictionary */
	private int wordLength;

	public DicManager(int wordLength) {
		this.wordLength = wordLength;
	}

	/**
	 * Returns a binded word dic for the provided word. If the binded map does
	 * not contain the key, the Dic returned contains a string that is equal
	 * to the key.
	 * 
	 * @param word
	 *            key to the map.
	 * @return Dic of binded words.
	 */
	public Dic getBinded(String word) {
		Dic binded = bindMap.get(word);
		// A word with no bind entry is bound only to itself, in a new Dic on each call.
		if (binded == null) {
			binded = new Dic();
			binded.add(word);
		}
		return binded;
	}

	/**
	 * Retrieves a dic from the dicMap that contains words matching the given
	 * filter.
	 * 
	 * @param filter
	 *            a Filter containing the matching conditions.
	 * @return a set of words matching the conditions in the filter.
	 */
	public Dic getDic(Filter filter) {
		Dic dic = dicMap.get(filter);
		if (dic == null) {
			// On a cache miss, this tries the same filter with one non-blank char blanked and
			// filters that cached dic instead of fullDic. With chars "KA T", it tries " A T", then
			// "K  T", then "KA  ".
			for (int i = 0; i < filter.chars.length; i++) {
				char c = filter.chars[i];
				if (c != ' ') {
					// The caller's filter is changed and restored around each lookup.
					filter.chars[i] = ' ';
					dic = dicMap.get(filter);
					filter.chars[i] = c;
					if (dic != null) {
						break;
					}
				}
			}
			if (dic == null) {
				dic = createDic(fullDic, filter);
			} else {
				dic = createDic(dic, filter);
			}
			// The key is a copy, so later changes to the caller's filter do not corrupt the map.
			dicMap.put(new Filter(filter), dic);
			return dic;
		} else {
			return dic;
		}
	}

	private Dic createDic(Dic dic, Filter filter) {
		int size = dic.size();
		Dic filteredDic = new Dic();
		for (int i = 0; i < size; i++) {
			String s = dic.get(i);
			// Words for which filter returns true are left out.
			if (!filter.filter(s)) {
				filteredDic.add(s);
			}
		}
		return filteredDic;
	}

	/**
	 * Returns true if the dictionary contains provided String.
	 *
	 * @param string
	 *            Query String.
	 * @return True if the string is found.
	 */
	public boolean contains(String string) {
		return fullDic.contains(string);
	}

	/**
	 * Deploys the provided word and joins the binded words into the bindMap.
	 * 
	 * @param word
	 *            the word to be deployed.
	 * @param binded
	 *            a list of binded words.
	 */
	public void deployWord(String word, ArrayList<String> binded) {
		// fullDic is rebuilt from fullSet only in finalizeDeploy. Until then, deployed words do
		// not appear in contains, getDic or the word count.
		fullSet.add(word);
		Dic b = bindMap.get(word);
		if (b == null) {
			Dic dic = new Dic(4);
			for (int i = 0; i < binded.size(); i++) {
				dic.add(binded.get(i));
			}
			bindMap.put(word, dic);
		} else {
			for (int i = 0; i < binded.size(); i++) {
				String s = binded.get(i);
				// When one word is deployed from several files, its binded words are merged
				// without duplicates.
				if (!b.contains(s)) {
					b.add(s);
				}
			}
		}
	}
	
	/**
	 * Finalizes deployment.
	 */
	public void finalizeDeploy() {
		// The all-blank filter maps to the whole dictionary, giving getDic a base entry to narrow
		// from.
		fullDic = new Dic(fullSet);
		Filter filter = new Filter(wordLength);
		for (int i = 0; i < wordLength; i++) {
			filter.chars[i] = ' ';
		}
		dicMap.put(filter, fullDic);
	}

	public int getWordCount() {
		return fullDic.size();
	}

	public Dic getFullDic() {
		return fullDic;
	}

	/**
	 * Drops cached filter results but puts the all-blank entry back.
	 */
	public void clearHashMap() {
		dicMap.clear();
		Filter filter = new Filter(wordLength);
		for (int i = 0; i < wordLength; i++) {
			filter.chars[i] = ' ';
		}
		dicMap.put(filter, fullDic);
	}
}
