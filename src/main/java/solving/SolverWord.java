/*
 * Binds one crossword word's squares to the search. It holds a dictionary of candidates filtered
 * by the squares' current letters, links to crossing solver words by square index, and a shared
 * UsedWordManager that reserves filled strings. updateDic and updateOriginalString must run before
 * a search uses it, since startIteration reads the dictionary and undoFill restores from the saved
 * string.
 */
package solving;

import data.Square;
import data.Word;

import dictionary.Dic;
import dictionary.DicManager;
import dictionary.DicManagerFactory;
import dictionary.Filter;

import java.util.Random;

import util.Vector;

public class SolverWord {
	private final Square[] squares;
	private final SolverWord[] crossingWords;
	private final DicManager dicManager;
	private Dic dic;
	private boolean solved;
	private String originalString;
	private final UsedWordManager usedWordManager;
	private final Word word;
	private int iterationIndex;
	private int iterationStartIndex;
	private final Filter filter;

	public SolverWord(Word w, UsedWordManager usedWordManager) {
		word = w;
		squares = w.getSquares();
		crossingWords = new SolverWord[length()];
		dicManager = DicManagerFactory.INSTANCE.getDicManager(length());
		this.usedWordManager = usedWordManager;
		filter = new Filter(length());
	}

	public void fill(String word) {
		for (int i = 0; i < squares.length; i++) {
			squares[i].setChar(word.charAt(i));
		}
		solved = true;
		// Reserving the string hides it from getNextWord of every solver word sharing the manager
		// until removeUsedWord releases it.
		usedWordManager.add(word);

	}

	public void removeUsedWord(String word) {
		usedWordManager.remove(word);
	}

	public void undoFill() {
		solved = false;
		for (int i = 0; i < squares.length; i++) {
			// A square shared with a crossing word that is still filled keeps that word's letter;
			// only the other squares go back to the saved string.
			if (crossingWords[i] != null && crossingWords[i].solved)
				continue;
			squares[i].setChar(originalString.charAt(i));
		}
	}

	public boolean isSolved() {
		return solved;
	}

	public void updateDic() {
		for (int i = 0; i < filter.chars.length; i++) {
			filter.chars[i] = squares[i].getChar();
		}

		dic = dicManager.getDic(filter);
	}

	public Square[] getSquares() {
		return squares;
	}

	public int length() {
		return squares.length;
	}

	@Override
	public String toString() {
		// Reuses the filter's buffer; updateDic rewrites it before each lookup.
		for (int i = 0; i < length(); i++) {
			filter.chars[i] = squares[i].getChar();
		}
		return new String(filter.chars);
	}

	public Dic getDic() {
		return dic;
	}

	public void updateCrossingWordDics() {
		for (SolverWord word : crossingWords) {
			if (word != null && !word.solved)
				word.updateDic();
		}
	}

	public void setCrossingWord(int i, SolverWord crossingWord) {
		crossingWords[i] = crossingWord;
	}

	public Word getWord() {
		return word;
	}

	public int getIndexOfSquare(Square s) {
		for (int i = 0; i < length(); i++) {
			if (squares[i] == s)
				return i;
		}
		return -1;
	}

	public Vector getPosition() {
		// Midpoint between the first and last squares.
		return new Vector(getSquares()[0].getPosition())
				.meanValue(new Vector(getSquares()[length() - 1].getPosition()));
	}

	public Vector getStartPosition() {
		return new Vector(getSquares()[0].getPosition());
	}

	public Vector getEndPosition() {
		return new Vector(getSquares()[length() - 1].getPosition());
	}
	
	public void updateOriginalString() {
		originalString = toString();
	}
	
	public void startIteration(Random random) {
		// -1 marks an exhausted walk, so an empty dictionary yields no candidate.
		if (dic.size() == 0)
			iterationIndex = -1;
		else
			iterationIndex = random.nextInt(dic.size());
		iterationStartIndex = iterationIndex;
	}
	
	
	public String getNextWord() {
		if (iterationIndex == -1)
			return null;
			
		// walk the dictionary cyclically from the random start, skipping used words
		String word;
		// Example with 4 entries starting at 2: indices 2, 3, 0 and 1 are tried in that order.
		// Once the index returns to 2 it becomes -1, so the call after the last candidate returns
		// null.
		do {
			word = dic.get(iterationIndex);
			iterationIndex++;
			if (iterationIndex == dic.size())
				iterationIndex = 0;
			if (!usedWordManager.isUsed(word))
				break;
			word = null;
		} while (iterationIndex != iterationStartIndex);
		
		if (iterationIndex == iterationStartIndex)
			iterationIndex = -1;
		return word;
	}
}
