/*
 * Runs a randomized backtracking search over the given solver words. It always expands the
 * unsolved word with the fewest dictionary candidates and reports progress by depth through a
 * fresh ProgressCounter on each call. Each candidate fills the squares, narrows the crossing
 * words' dictionaries and recurses. A dead end restores the squares and dictionaries before the
 * next candidate is tried.
 */
package solving;

import java.util.ArrayList;
import java.util.Random;

public class Solver {
	private ArrayList<SolverWord> words;
	private SolverManager manager;
	private ProgressCounter progress;
	private volatile boolean solving = false;
	private Random random = new Random();
	
	public Solver(SolverManager manager) {
		this.manager = manager;
	}
	
	public boolean solve(ArrayList<SolverWord> words) {
		this.words = words;
		
		progress = new ProgressCounter();
		
		SolverWord solvable = WordCollections.getWordWithSmallestDicSize(words);
		
		solving = true;
		boolean solved = solveRecursively(solvable);
		solving = false;
		
		if (solved) {
			for (SolverWord w: words) {
				w.getWord().setSolved(true);
			}
		}
		
		return solved;
	}
	
	private boolean solveRecursively(SolverWord word) {
		word.startIteration(random);
		progress.levelUp(word.getDic().size());
		String stringWord = word.getNextWord();
		
		// An interrupt from the manager ends the loop like an exhausted dictionary, so the squares
		// are restored before false is returned.
		while (!manager.isInterrupted() && stringWord != null) {
			Thread.yield();
			word.fill(stringWord);
			word.updateCrossingWordDics();
			
			SolverWord solvable = WordCollections.getWordWithSmallestDicSize(words);
			
			// No unsolved word left means every word is filled.
			if (solvable == null) {
				word.removeUsedWord(stringWord);
				return true;
			}
			
			if (solveRecursively(solvable)) {
				word.removeUsedWord(stringWord);
				return true;
			}
			
			word.removeUsedWord(stringWord);
			progress.tested1();
			stringWord = word.getNextWord();
		}
		
		word.undoFill();
		word.updateCrossingWordDics();
		progress.levelDown();
		
		return false;
	}

	public float getProgress() {
		if (progress != null)
			return progress.getProgress();
		
		return 0f;
	}
	
	public boolean isSolving() {
		return solving;
	}

}
