package data;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Contains the data of a crossword. It does not represent a square grid or a
 * set of words, it is just some relatively sensible information put together.
 */
public class CrosswordData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Dimension size;
	private SquareData[][] squareData;
	private WritingCursorData writingCursorData;
	private LinkedList<WordData> wordData = new LinkedList<>();
	private TreeSet<String> bannedWords = new TreeSet<>();

	/**
	 * Chars and locks are copied per square and the banned set is cloned, so later edits do not
	 * show here. size is the crossword's own Dimension object, not a copy.
	 */
	public CrosswordData(Crossword crossword) {
		size = crossword.getSize();

		bannedWords = (TreeSet<String>) crossword.getBannedWords().clone();

		writingCursorData = new WritingCursorData(crossword.getCursor());

		squareData = new SquareData[size.width][size.height];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				squareData[x][y] = new SquareData(crossword.getSquare(x, y));
			}
		}

		for (Word w : crossword.getWords()) {
			wordData.add(new WordData(w));
		}
	}

	public Dimension getSize() {
		return size;
	}

	public SquareData[][] getSquareData() {
		return squareData;
	}

	public LinkedList<WordData> getWordData() {
		return wordData;
	}

	public TreeSet<String> getBannedWords() {
		// Returns a copy, so a crossword restored from this snapshot never shares one set with it.
		return (TreeSet<String>) bannedWords.clone();
	}

	/**
	 * Compares the {@link #size}, {@link #squareData}, {@link #wordData} and
	 * {@link #bannedWords}, not the {@link #writingCursorData}.
	 *
	 * @param obj
	 * @return whether the compared data are equal
	 */
	@Override
	public boolean equals(Object obj) {
		// The cursor is left out so that BackupManager records no backup for a cursor move alone.
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof CrosswordData)) {
			return false;
		}

		CrosswordData o = (CrosswordData) obj;

		// Sizes are compared first so the square loop cannot index past the other grid.
		if (!o.size.equals(size)) {
			return false;
		}

		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				if (!o.squareData[x][y].equals(squareData[x][y])) {
					return false;
				}
			}
		}

		if (!o.wordData.equals(wordData)) {
			return false;
		}

		if (!o.bannedWords.equals(bannedWords)) {
			return false;
		}

		return true;
	}

	public WritingCursorData getWritingCursorData() {
		return writingCursorData;
	}

}
