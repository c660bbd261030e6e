/*
 * Static helpers that pick one solver word from a collection: the unsolved one with the fewest
 * dictionary entries, or the one whose midpoint lies closest to a given position.
 */
package solving;

import java.util.Collection;
import java.util.HashSet;

import util.Vector;

public class WordCollections {
	private WordCollections() {
	}

	public static SolverWord getWordWithSmallestDicSize(Collection<SolverWord> collection) {
		SolverWord wordWithSmallestDicSize = null;
		int minDicSize = -1;
		
		for (SolverWord word : collection) {

			if (word.isSolved())
				continue;
			final int dicSize = word.getDic().size();
			// The strict comparison keeps the first of equal sizes. null comes back when every
			// word is solved or the collection is empty.
			if (minDicSize != -1 && dicSize >= minDicSize)
				continue;
			wordWithSmallestDicSize = word;
			minDicSize = dicSize;
		}
		return wordWithSmallestDicSize;
	}

	public static SolverWord getWordClosestTo(Vector vector, HashSet<SolverWord> collection) {
		SolverWord closestWord = null;
		double minDistance = -1;

		for (SolverWord word : collection) {
			double distance = word.getPosition().distance(vector);
			if (minDistance == -1 || distance < minDistance) {
				closestWord = word;
				minDistance = distance;
			}
		}

		return closestWord;
	}
}
