package data;

import java.awt.Point;

import solving.SolverManager;

import util.Position;

public class Square {

	/**
	 * A tip is marked only by this char, and ' ' means empty, so neither can be stored as a
	 * letter.
	 */
	public static final char TIP_CHAR = '#';

	private char c = ' ';
	private Position position;
	private boolean locked;
	/**
	 * Slot 0 holds the horizontal word through this square and slot 1 the vertical one; a slot is
	 * null when there is none.
	 */
	private Word[] words = new Word[2];
	/**
	 * Words whose run passes this square without being listed in words; only inSolver checks them.
	 */
	private Word[] precedingWords = new Word[2];

	public Square(Point position) {
		this.position = new Position(position);
	}

	public Square(Point position, char c) {
		this.position = new Position(position);
		this.c = c;
	}

	/**
	 * @return '#' if it is a clue square
	 */
	public char getChar() {
		return c;
	}

	/**
	 * setChar leaves the lock flag as it was; this one always sets it.
	 */
	public void setLockedChar(char c) {
		this.c = c;
		locked = true;
	}

	public void setChar(char c) {
		this.c = c;
	}

	public boolean isTip() {
		return c == TIP_CHAR;
	}

	public void setTip() {
		setChar(TIP_CHAR);
		// A tip is never locked.
		locked = false;
	}

	public void clear() {
		c = ' ';
		locked = false;
	}

	public boolean isEmpty() {
		return c == ' ';
	}

	/**
	 * Tests whether the square has a {@link Word} that is currently under Solving.
	 * Checks both {@link #words} and {@link #precedingWords}.
	 *
	 * @return
	 */
	public boolean inSolver() {
		for (Word w : words) {
			if (w != null) {
				if (w.inSolver()) {
					return true;
				}
			}
		}

		for (Word w : precedingWords) {
			if (w != null) {
				if (w.inSolver()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Whether the square has an incomplete, modifiable and solvable {@link Word}
	 * waiting for the Solver thread.
	 *
	 * @return
	 */
	public boolean waitingForSolver() {
		for (Word w : words) {
			if (w != null) {
				// Words of fewer than three squares never count as waiting.
				if (!w.isComplete() && !w.inSolver() && !w.isLocked() && w.length() >= SolverManager.MIN_LENGTH) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the {@code word} that passes thru this square in a specified
	 *         direction, or {@code null} if no such Word exists
	 */
	public Word getWord(int alignment) {
		return words[alignment];
	}

	public Word[] getWords() {
		return words;
	}

	public Position getPosition() {
		return position;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * In the {@link #words} array, it may happen that a {@link Word} is not a
	 * Word at all but rather a group of squares that is divided by other words that
	 * pass thru it in the same direction. These other words are normally created at
	 * some square BEFORE this Word. Now since the {@link #getWord(int)
	 * getWord(int)} is widely used,
	 * it is better to put such words in this array rather than at {@link #words
	 * words[]}.
	 */
	public void setPrecedingWord(Word word, int alignment) {
		precedingWords[alignment] = word;
	}

	public void setWord(Word word, int alignment) {
		words[alignment] = word;
	}

	public boolean hasWords() {
		if (words[0] == null && words[1] == null) {
			return false;
		}
		return true;
	}

	public boolean containsWithLength(int length) {
		for (Word w : words) {
			if (w != null && w.length() == length) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return whether both words exist and are complete
	 */
	public boolean isComplete() {
		for (Word w : words) {
			// A missing word in either direction makes the square incomplete.
			if (w == null || !w.isComplete()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * @return whether the square is a conjunction of two length-1 words, or if it
	 *         lies at the end of one word and at the end of another word
	 */
	public boolean isEndHide() {
		// Example: a one-square vertical word on the first or last square of a five-square
		// horizontal word returns true; on its middle square it returns false.
		if (words[0] == null || words[1] == null) {
			return false;
		} else if (words[0].length() == 1 && words[1].length() == 1) {
			return true;
		} else if (words[0].length() == 1 || words[1].length() == 1) {
			Word w = words[0].length() > words[1].length() ? words[0] : words[1];
			if (this == w.getSquares()[0] || this == w.getSquares()[w.length() - 1]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Whether either of its {@link #words} {@link Word#isLinkedToSolver() is linked
	 * to solver}.
	 *
	 * @return
	 */
	public boolean isLinkedToSolver() {
		// Only the two own words are checked, not precedingWords, unlike inSolver.
		Word w = words[0];
		if (w != null) {
			if (w.isLinkedToSolver()) {
				return true;
			}
		}
		w = words[1];
		if (w != null) {
			if (w.isLinkedToSolver()) {
				return true;
			}
		}

		return false;
	}

}
