/*
 * Models a crossword word as a run of squares in one alignment, bounded by a start tip square and
 * an optional end tip square. The constructor registers the word with its squares, and
 * removeFromSquares clears those links again. Crossing words are found by asking each square for
 * its word in the other alignment. The locked, solved and solver flags are set from outside. The
 * query methods combine these flags across crossing words to pick words for the solver or for
 * removal, and to decide whether this word may be locked.
 */
package data;

import java.util.HashSet;
import java.util.LinkedList;

import solving.SolverManager;

import util.Alignment;
import util.Position;

public class Word implements Comparable<Word> {

	private boolean locked;

	private Square startTip;
	private Square endTip;
	private Square[] squares;

	private int alignment;
	private boolean solved;

	private boolean inSolver;
	private boolean failedInSolver;

	public Word(Square startTip, Square[] squares, Square endTip, int alignment) {
		this.startTip = startTip;
		this.squares = squares;
		this.endTip = endTip;
		this.alignment = alignment;

		// Links each square back to this word as soon as it exists, so crossing-word lookups work
		// right away. The end tip gets this word as its preceding word, not as its own word.
		addToSquares();
	}

	private void addToSquares() {
		this.startTip.setWord(this, this.alignment);
		for (Square s : squares) {
			s.setWord(this, this.alignment);
		}
		// The end tip is optional, and null means no end tip square is recorded.
		if (this.endTip != null) {
			this.endTip.setPrecedingWord(this, this.alignment);
		}
	}

	public void removeFromSquares() {
		this.startTip.setWord(null, this.alignment);
		for (Square s : squares) {
			s.setWord(null, this.alignment);
		}
		if (this.endTip != null) {
			this.endTip.setPrecedingWord(null, this.alignment);
		}
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		// Single-square words ignore locking and stay unlocked, and toggleLock keeps the same
		// rule.
		if (length() > 1) {
			this.locked = locked;
		}
	}

	public void removeUselessChars() {
		for (int i = 0; i < length(); i++) {
			Word cw = getCrossingWord(i);
			// A square keeps its character if its crossing word is solved or the square itself is
			// locked. A square with no crossing word, or whose crossing word is unsolved, is
			// cleared.
			if (((cw == null) || (!cw.isSolved())) && (!squares[i].isLocked())) {
				squares[i].clear();
			}
		}
	}

	public boolean isSolved() {
		return solved;
	}

	public int length() {
		return squares.length;
	}

	public int getAlignment() {
		return alignment;
	}

	public int getCrossAlignment() {
		// Any alignment other than HORIZONTAL gives a cross alignment of HORIZONTAL.
		return alignment == Alignment.HORIZONTAL ? Alignment.VERTICAL : Alignment.HORIZONTAL;
	}

	public Word getCrossingWord(int index) {
		return squares[index].getWord(getCrossAlignment());
	}

	public void setSolved(boolean solved) {
		this.solved = solved;
	}

	public void toggleLock() {
		if (length() > 1) {
			locked = !locked;
		}
	}

	public boolean allCharsLocked() {
		for (Square s : squares) {
			if (!s.isLocked()) {
				return false;
			}
		}
		return true;
	}

	public Square[] getSquares() {
		return squares;
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		for (Square s : squares) {
			b.append(s.getChar());
		}
		return b.toString();
	}

	public boolean inSolver() {
		return inSolver;
	}

	public void setInSolver(boolean inSolver) {
		this.inSolver = inSolver;
	}

	public LinkedList<Word> getCrossingWords() {
		LinkedList<Word> cws = new LinkedList<Word>();
		for (int i = 0; i < length(); i++) {
			Word cw = getCrossingWord(i);
			if (cw != null) {
				cws.add(cw);
			}
		}
		return cws;
	}

	public boolean isComplete() {
		// A one-square word counts as complete once its square holds any character, even when it
		// is not solved.
		return solved || allCharsLocked() || (length() == 1 && !squares[0].isEmpty());
	}

	public LinkedList<Word> getSolvableCrossingWords() {
		LinkedList<Word> cws = new LinkedList<Word>();
		for (int i = 0; i < length(); i++) {
			Word cw = getCrossingWord(i);
			// A crossing word qualifies only if it is long enough for the solver, not yet in it,
			// neither locked nor solved, not fully locked, and its square shared with this word is
			// unlocked.
			if (cw != null && cw.length() >= SolverManager.MIN_LENGTH && !cw.inSolver && !cw.locked && !cw.solved
					&& !cw.allCharsLocked() && (!cw.isLocked(squares[i]))) {
				cws.add(cw);
			}
		}
		return cws;
	}

	/**
	 * Compares by identity, so the result is true only when the given square belongs to this word
	 * and is locked.
	 */
	private boolean isLocked(Square square) {
		for (Square s : squares) {
			if (s == square && s.isLocked()) {
				return true;
			}
		}
		return false;
	}

	public LinkedList<Word> getRemoveableCrossingWords() {
		LinkedList<Word> cws = new LinkedList<Word>();
		for (int i = 0; i < length(); i++) {
			Word cw = getCrossingWord(i);
			// Only solved, unlocked crossing words qualify, and the shared square must not be
			// locked.
			if (cw != null && !cw.locked && cw.solved && !cw.isLocked(squares[i])) {
				cws.add(cw);
			}
		}
		return cws;
	}

	public boolean allCrossingWordsComplete() {
		for (int i = 0; i < length(); i++) {
			Word cw = getCrossingWord(i);
			// A square with no crossing word makes the result false.
			if (cw == null || !cw.isComplete()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks the crossing-word graph breadth-first, one level per step up to depth. With depth 1
	 * only this word's own crossings are checked. With depth 2, each crossing word must also have
	 * all its crossings complete.
	 */
	public boolean isLockable(int depth) {
		if (solved && !locked) {
			// Checking crossing words
			if (!allCrossingWordsComplete()) {
				return false;
			} else {
				HashSet<Word> allSet = new HashSet<Word>();
				HashSet<Word> newSet = new HashSet<Word>();
				HashSet<Word> tempSet;
				allSet.add(this);
				newSet.add(this);
				int i = 1;
				while (i < depth && newSet.size() > 0) {
					tempSet = new HashSet<Word>();
					for (Word nw : newSet) {
						for (Word cw : nw.getCrossingWords()) {
							// add returns false for a word already visited, so each word is
							// checked once and cycles in the grid end the walk.
							if (allSet.add(cw)) {
								if (!cw.allCrossingWordsComplete()) {
									return false;
								} else {
									tempSet.add(cw);
								}
							}
						}
					}
					newSet = tempSet;
					i++;
				}
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public int compareTo(Word o) {
		// Orders words by their current letters, so the order shifts as squares are filled or
		// cleared.
		return toString().compareTo(o.toString());
	}

	public Position getStartTipPos() {
		return startTip.getPosition();
	}

	public void setFailedInSolver(boolean b) {
		failedInSolver = b;
	}

	public boolean failedInSolver() {
		return failedInSolver;
	}

	/**
	 * True only for a solved word that has an unlocked square shared with a crossing word now in
	 * the solver.
	 */
	public boolean isLinkedToSolver() {
		if (!solved) {
			return false;
		}
		for (Square s : squares) {
			if (!s.isLocked()) {
				Word cw = s.getWord(getCrossAlignment());
				if (cw != null && cw.inSolver) {
					return true;
				}
			}
		}
		return false;
	}
}
