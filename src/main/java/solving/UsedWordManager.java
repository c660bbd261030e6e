/*
 * Reference-counts reserved strings for one word length; a string counts as used while its count
 * is nonzero. add and remove adjust the count of every string the dictionary manager binds to the
 * given one. Each count lives in the manager for that string's length, found through the shared
 * factory.
 */
package solving;

import dictionary.Dic;
import dictionary.DicManager;

import java.util.HashMap;

public class UsedWordManager {
	private DicManager dicManager;
	private HashMap<String, Integer> map = new HashMap<>();
	private UsedWordManagerFactory usedWordManagerFactory;
	
	public UsedWordManager(DicManager dicManager,
			UsedWordManagerFactory usedWordManagerFactory) {
		this.dicManager = dicManager;
		this.usedWordManagerFactory = usedWordManagerFactory;
	}

	public void add(String used) {
		Dic binded = dicManager.getBinded(used);
		
		int size = binded.size();
		for (int j = 0; j < size; j++) {
			String s = binded.get(j);
			
			UsedWordManager uwm = usedWordManagerFactory.getUsedWordManager(s.length());
			uwm.map.merge(s, 1, Integer::sum);
		}
	}
	
	public void remove(String used) {
		Dic binded = dicManager.getBinded(used);
		
		int size = binded.size();
		for (int j = 0; j < size; j++) {
			String s = binded.get(j);
			
			UsedWordManager uwm = usedWordManagerFactory.getUsedWordManager(s.length());
			
			Integer i = uwm.map.get(s);
			// Strings never counted stay absent, so removing unknown text changes nothing for
			// them.
			if (i != null) {
				uwm.map.put(s, i - 1);
			}
		}
	}
	
	public boolean isUsed(String s) {
		Integer i = map.get(s);
		return i != null && i != 0;
	}

	public void init(String s) {
		map.put(s, 0);
	}

	public int getSize() {
		return map.size();
	}
}
