package dictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The filtered word lists that the solver draws its candidates from.
 */
class DicManagerTest {

	private static Filter filter(String chars) {
		Filter f = new Filter(chars.length());
		f.chars = chars.toCharArray();
		return f;
	}

	@Test
	void getDicGivesOnlyMatchingWordsAlsoWhenNarrowingCachedList() {
		DicManager manager = new DicManager(4);
		for (String w : List.of("talo", "tali", "kala", "kalu", "sala")) {
			manager.deployWord(w, new ArrayList<>(List.of(w)));
		}
		manager.finalizeDeploy();

		Filter k = filter("k   ");
		assertEquals(List.of("kala", "kalu"), sorted(manager.getDic(k)));

		// Narrowed from the cached "k   " list; the caller's filter is left as it was.
		Filter ka = filter("k  a");
		assertEquals(List.of("kala"), sorted(manager.getDic(ka)));
		assertEquals("k  a", new String(ka.chars));

		// The cache keeps its own copy of the key.
		k.chars[3] = 'u';
		assertEquals(List.of("kala", "kalu"), sorted(manager.getDic(filter("k   "))));
		assertEquals(List.of("kalu"), sorted(manager.getDic(k)));
	}

	private static List<String> sorted(List<String> words) {
		List<String> copy = new ArrayList<>(words);
		copy.sort(null);
		return copy;
	}
}
