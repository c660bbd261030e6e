/*
 * Tracks search progress as a percentage, with one SolverWordProgress per recursion level. The
 * total sums each level's tested share.
 */
package solving;

import java.util.LinkedList;

public class ProgressCounter {
	private LinkedList<SolverWordProgress> progress = new LinkedList<>();
	
	public synchronized void levelUp(int wordCount) {
		float p;
		
		if (progress.isEmpty()) {
			p = 100;
		}
		else {
			// A child level's range is its parent's share per candidate: 100 over 4 candidates
			// gives 25.
			p = progress.getLast().getPercentageRangeOf1();
		}
		
		progress.add(new SolverWordProgress(wordCount, p));
	}
	
	public synchronized void tested1() {
		progress.getLast().tested1();
	}
	
	public synchronized void levelDown() {
		progress.removeLast();
	}
	
	public synchronized float getProgress() {
		float p = 0;
		
		for (SolverWordProgress swp : progress) {
			p += swp.getPercentage();
		}
		
		return p;
	}
}
