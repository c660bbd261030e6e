/*
 * Creates one UsedWordManager per word length on first request and returns the same one
 * afterwards, so managers of different lengths share counts through it.
 */
package solving;

import dictionary.DicManagerFactory;

import java.util.HashMap;

public class UsedWordManagerFactory {
	private HashMap<Integer, UsedWordManager> usedWordManagers = new HashMap<>();
	
	public UsedWordManager getUsedWordManager(int length) {
		UsedWordManager manager = usedWordManagers.get(length);
		if (manager == null) {
			manager = new UsedWordManager(DicManagerFactory.INSTANCE.getDicManager(length), this);
			usedWordManagers.put(length, manager);
		}
		return manager;
	}
}
