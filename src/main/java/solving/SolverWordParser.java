/*
 * Picks the cluster of words that one solver pass works on and links them at shared squares. parse
 * reserves the text of solved, fully locked and banned words. It then seeds the cluster with the
 * unsolved word of smallest dictionary and grows it along crossings to START_COUNT words. removeX
 * later opens up to REMOVE_COUNT removable crossing words nearest the cluster's mean position.
 * SolverWords are cached per Word in wordmap.
 */
package solving;

import data.Crossword;
import data.Square;
import data.Word;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import util.Vector;

public class SolverWordParser {
	public static final int MIN_LENGTH = 2;
	
	public final static int START_COUNT = 5;
	
	public final static int REMOVE_COUNT = 2;
	
	public final static int BREAK_LIMIT = 21;
	
	private final Crossword crossword;
	
	private final UsedWordManagerFactory usedWordManagerFactory = new UsedWordManagerFactory();
	
	private final ArrayList<SolverWord> solverWords = new ArrayList<>();
	
	private final HashMap<Word, SolverWord> wordmap = new HashMap<>();
	
	private Vector mean;
	
	public SolverWordParser(Crossword crossword) {
		this.crossword = crossword; 
		
	}
	
	public void parse() {
		ArrayList<SolverWord> solvableWords = new ArrayList<>();
		
		for (Word w : crossword.getWords()) {
			if (w.length() < MIN_LENGTH) {
				continue;
			}

			// Locked, solved or fully locked words stay out of the search. The text of solved or
			// fully locked ones is reserved so no other word repeats it.
			if (w.isLocked() || w.isSolved() || w.allCharsLocked()) {
				if (w.isSolved() || w.allCharsLocked()) {
					usedWordManagerFactory.getUsedWordManager(w.length()).add(w.toString());
				}
				continue;
			}
			
			solvableWords.add(getSolverWord(w));
		}
		
		for (String banned : crossword.getBannedWords()) {
			usedWordManagerFactory.getUsedWordManager(banned.length()).add(banned);
		}
		
		// Dictionaries must exist before the smallest-dictionary choice below, and the saved
		// string is what undoFill later restores.
		for (SolverWord w : solvableWords) {
			w.updateDic();
			w.updateOriginalString();
		}
		
		SolverWord sw = WordCollections.getWordWithSmallestDicSize(solvableWords);
		
		if (sw == null)
			return;
		
		addToSolverWords(sw);
		
		HashSet<SolverWord> candidates = new HashSet<>();
		
		while (solverWords.size() < START_COUNT) {
			
			// candidates keeps the crossings of all words added so far, and each step adds the one
			// with the fewest matches. The loop stops early when none is left.
			for (Word w : solverWords.get(solverWords.size() - 1).getWord().getSolvableCrossingWords())
			{
				candidates.add(getSolverWord(w));
			}
			
			SolverWord wordToBeAdded = WordCollections.getWordWithSmallestDicSize(candidates);
			
			if (wordToBeAdded == null)
				break;
			
			candidates.remove(wordToBeAdded);
			addToSolverWords(wordToBeAdded);
		}
	}
	
	private void addToSolverWords(SolverWord word) {
		word.getWord().setInSolver(true);
		// Linking runs before the word joins solverWords, so it never links to itself. Each square
		// links, in both directions, to the first solver word that contains it.
		for (int i = 0; i < word.length(); i++) {
			Square s = word.getSquares()[i];
			
			for (SolverWord w : solverWords) {
				int squareIndex = w.getIndexOfSquare(s);
				
				if (squareIndex >= 0) {
					w.setCrossingWord(squareIndex, word);
					word.setCrossingWord(i, w);
					break;
				}
			}
		}
		
		solverWords.add(word);
	}
	
	public void releaseSquares() {
		for (SolverWord sw : solverWords) {
			sw.getWord().setInSolver(false);
		}
	}

	public ArrayList<SolverWord> getSolverWords() {
		return solverWords;
	}
	
	public boolean removeX() {
		HashSet<SolverWord> candidates = new HashSet<>();
		
		for (SolverWord sw : solverWords) {
			for (Word w : sw.getWord().getRemoveableCrossingWords()) {
				candidates.add(getSolverWord(w));
			}
		}
		
		// The mean is taken once, from the cluster as it stood at the first call, and reused
		// afterwards.
		if (mean == null)
			calculateMeanPositionOfSolverWords();
		
		SolverWord wordToBeRemoved;
		
		int removed = 0;
		
		while ((wordToBeRemoved = WordCollections.getWordClosestTo(mean, candidates)) != null) {
			candidates.remove(wordToBeRemoved);
			
			String string = wordToBeRemoved.toString();
			
			wordToBeRemoved.getWord().setSolved(false);
			wordToBeRemoved.getWord().removeUselessChars();
			addToSolverWords(wordToBeRemoved);
			// Its text was reserved as used while it counted as solved. It is freed now that the
			// word is to be solved again.
			wordToBeRemoved.removeUsedWord(string);
			
			if (++removed >= REMOVE_COUNT) {
				break;
			}
			
			for (Word w : wordToBeRemoved.getWord().getRemoveableCrossingWords()) {
				candidates.add(getSolverWord(w));
			}
		}
		
		if (removed == 0)
			return false;
		
		// Opened squares change the letters every filter sees, so all dictionaries and saved
		// strings are rebuilt.
		for (SolverWord sw : solverWords) {
			sw.updateDic();
			sw.updateOriginalString();
		}
		
		return true;
	}

	private void calculateMeanPositionOfSolverWords() {
		mean = new Vector();
		for (SolverWord sw : solverWords) {
			mean = mean.add(sw.getPosition());
		}
		mean = mean.divide(solverWords.size());
	}
	
	private SolverWord getSolverWord(Word w) {
		SolverWord sw = wordmap.get(w);
		if (sw == null) {
			sw = new SolverWord(w, usedWordManagerFactory.getUsedWordManager(w.length()));
			wordmap.put(w, sw);
		}
		return sw;
	}
}
