package data;

import gui.CrosswordFrame;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.TreeSet;

import solving.SolverManager;

import util.Alignment;
import util.Position;
import util.Stats;

/**
 * Mostly contains methods that deal with the alteration of squares in
 * thread-safe manner.<br>
 * It only interacts with its frame (as for redrawing) and the
 * {@link solving.SolverManager SolverManager} (so that it can acquire
 * resources).
 */
public class Crossword {

	private Dimension size;
	/**
	 * Indexed [x][y]. Alignment 0 is horizontal and 1 is vertical throughout, matching the two
	 * word slots of a square.
	 */
	private Square[][] squares;
	private LinkedList<Word> words = new LinkedList<>();
	private TreeSet<String> bannedWords = new TreeSet<>();
	private SolverManager solverManager;
	private BackupManager backupManager;
	private CrosswordFrame frame;
	private WritingCursor cursor;

	/**
	 * Initializes squares, optionally creating the borders.
	 *
	 * @param size
	 * @param borders
	 *            whether the borders should be created
	 * @param frame
	 */
	public Crossword(Dimension size, boolean borders, CrosswordFrame frame) {
		// The cursor and solver manager must exist before createBorders, whose acquireAll polls
		// the solver. The backup manager comes last because its first snapshot reads squares,
		// words and cursor.
		this.size = size;
		this.frame = frame;
		initCursor();
		solverManager = new SolverManager(this);

		squares = new Square[size.width][size.height];

		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				squares[x][y] = new Square(new Point(x, y));
			}
		}

		if (borders) {
			createBorders();
		}

		backupManager = new BackupManager(this);
	}

	public Crossword(CrosswordData data, CrosswordFrame frame) {
		size = data.getSize();
		this.frame = frame;
		// No initCursor here; setData2 rebuilds the cursor from the data.
		solverManager = new SolverManager(this);

		setData2(data);

		backupManager = new BackupManager(this);
	}

	private void initCursor() {
		// Example: a 15 x 10 grid starts the cursor at (7, 5).
		Point position = new Point(size.width / 2, size.height / 2);
		cursor = new WritingCursor(position, size);
	}

	/**
	 * Sets data in a synchronized manner
	 *
	 * @param data
	 */
	public void setData(CrosswordData data) {
		// Every solver is stopped first because all squares and words are replaced. size is kept,
		// so data must have this crossword's dimensions.
		synchronized (this) {
			acquireAll();
			setData2(data);
		}
	}

	private void setData2(CrosswordData data) {
		// getBannedWords returns a copy, so later bans do not alter the stored snapshot.
		bannedWords = data.getBannedWords();

		WritingCursorData wcd = data.getWritingCursorData();
		cursor = new WritingCursor(wcd.getPosition(), size, wcd.getDirection());

		words.clear();

		// These are fresh squares with no words. Words appear only as tips are set below, and
		// chars are written after all tips, so no word removal triggered by setTip2 runs over
		// filled squares.
		squares = new Square[size.width][size.height];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				squares[x][y] = new Square(new Point(x, y));
			}
		}

		// create all the words
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				if (data.getSquareData()[x][y].isTip()) {
					setTip2(squares[x][y]);
				}
			}
		}

		// set up chars and locked squares
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				SquareData sq = data.getSquareData()[x][y];
				if (!sq.isTip()) {
					if (!sq.isLocked()) {
						squares[x][y].setChar(sq.getChar());
					} else {
						squares[x][y].setLockedChar(sq.getChar());
					}
				}
			}
		}

		// lock words and set the solved boolean
		for (WordData wd : data.getWordData()) {
			// Each word is found through its start tip and alignment. The data must hold a
			// matching word there, otherwise getWord returns null.
			Word w = squares[wd.getStartTipPos().x][wd.getStartTipPos().y].getWord(wd.getAlignment());
			w.setLocked(wd.isLocked());
			w.setSolved(wd.isSolved());
		}
	}

	public Dimension getSize() {
		return size;
	}

	public Square getSquare(int x, int y) {
		return squares[x][y];
	}

	public Square getSquare(Point p) {
		return squares[p.x][p.y];
	}

	/**
	 * Returns all non-trivial words within the specified {@link Rectangle}.
	 *
	 * @param rectangle
	 *            containing squares edges of which define the returned words
	 * @return words longer than one square passing thru the rectangle
	 */
	private HashSet<Word> getWords(Rectangle rectangle) {
		// A set, since a word crossing several selected squares would otherwise be listed once per
		// square. The rectangle must lie inside the grid.
		HashSet<Word> words = new HashSet<>();

		for (int x = rectangle.x; x < rectangle.x + rectangle.width; x++) {
			for (int y = rectangle.y; y < rectangle.y + rectangle.height; y++) {
				for (Word w : squares[x][y].getWords()) {
					if (w != null && w.length() > 1) {
						words.add(w);
					}
				}
			}
		}

		return words;
	}

	/**
	 * Sets tip in a synchronized manner. Does nothing if it is already a tip.
	 */
	public void setTip(Square s) {
		synchronized (this) {
			acquire(s);
			setTip2(s);
		}

		crosswordChangedByUser();
	}

	/**
	 * Splits the horizontal and vertical words through s into parts ending at s and parts starting
	 * at s. The left and upper parts keep the lock of the split word; the right and lower parts
	 * are locked only when the toolbar asks to lock new tips.
	 */
	private void setTip2(Square s) {
		if (s.isTip()) {
			return;
		}

		Word upWord = s.getWord(Alignment.VERTICAL);
		Word leftWord = s.getWord(Alignment.HORIZONTAL);

		boolean upLock = false;
		boolean leftLock = false;
		boolean downLock = false;
		boolean rightLock = false;

		if (upWord != null) {
			upLock = upWord.isLocked();
			removeWord(upWord);
		}
		if (leftWord != null) {
			leftLock = leftWord.isLocked();
			removeWord(leftWord);
		}

		if (frame.getMainFrame().getToolBar2().lockNewTips()) {
			downLock = true;
			rightLock = true;
		}

		// With no tip to the left or above, findTip gives null and no word is created. With no tip
		// to the right or below, the word runs to the edge.
		createWord(findTip(s, 3), s, Alignment.HORIZONTAL, leftLock);
		createWord(findTip(s, 1), s, Alignment.VERTICAL, upLock);
		createWord(s, findTip(s, 4), Alignment.HORIZONTAL, rightLock);
		createWord(s, findTip(s, 2), Alignment.VERTICAL, downLock);

		// Marked as a tip only after the words are rebuilt; this also drops any lock on s.
		s.setTip();
	}

	/**
	 * Sets tips in a synchronized manner. Does nothing to squares that are already
	 * tips.
	 *
	 * @param rectangle
	 */
	public void setTip(Rectangle rectangle) {
		synchronized (this) {
			acquire(rectangle);
			for (int x = rectangle.x; x < rectangle.x + rectangle.width; x++) {
				for (int y = rectangle.y; y < rectangle.y + rectangle.height; y++) {
					setTip2(squares[x][y]);
				}
			}
		}

		crosswordChangedByUser();
	}

	private void clear2(Square s) {
		if (s.isTip()) {
			// Must run before s.clear() because the branch depends on the old char of s.
			tipRemovalAction(s);
		} else if (!s.isEmpty()) {
			charChangedAction(s);
		}
		s.clear();
	}

	public void clear(Square s) {
		synchronized (this) {
			acquire(s);
			clear2(s);
		}

		crosswordChangedByUser();
	}

	/**
	 * Clears squares in the specified {@link Rectangle}.
	 *
	 * @param rectangle
	 * @param clearAll
	 *            whether to clear tips and locked squares, too
	 */
	public void clear(Rectangle rectangle, boolean clearAll) {
		synchronized (this) {
			acquire(rectangle);

			if (clearAll) {
				for (int x = rectangle.x; x < rectangle.x + rectangle.width; x++) {
					for (int y = rectangle.y; y < rectangle.y + rectangle.height; y++) {
						clear2(squares[x][y]);
					}
				}
			} else {
				for (int x = rectangle.x; x < rectangle.x + rectangle.width; x++) {
					for (int y = rectangle.y; y < rectangle.y + rectangle.height; y++) {
						// Without clearAll, tips and locked chars survive.
						if (!squares[x][y].isTip() && !squares[x][y].isLocked()) {
							clear2(squares[x][y]);
						}
					}
				}
			}
		}

		crosswordChangedByUser();
	}

	/**
	 * Clears all unlocked non-tip squares in the specified {@link Rectangle} and
	 * locks/unlocks all words inside of it.
	 *
	 * @param rectangle
	 * @param lock
	 */
	public void clearAndSetLocked(Rectangle rectangle, boolean lock) {
		synchronized (this) {
			acquire(rectangle);

			for (int x = rectangle.x; x < rectangle.x + rectangle.width; x++) {
				for (int y = rectangle.y; y < rectangle.y + rectangle.height; y++) {
					if (!squares[x][y].isTip() && !squares[x][y].isLocked()) {
						clear2(squares[x][y]);
					}
				}
			}

			// The lock applies to each whole word touching the rectangle, including its squares
			// outside it.
			for (Word w : getWords(rectangle)) {
				if (w.isLocked() != lock) {
					w.setLocked(lock);
				}
			}
		}

		crosswordChangedByUser();
	}

	public void setChar(Square s, char c) {
		synchronized (this) {
			acquire(s);

			if (s.isTip()) {
				tipRemovalAction(s);
			} else if (!s.isEmpty()) {
				charChangedAction(s);
			}

			// Typed chars are stored locked. Replacing a tip first merges the words it separated,
			// and replacing a letter unsolves the words crossing s.
			s.setLockedChar(c);
		}

		crosswordChangedByUser();
	}

	public void toggleLock(Square s, int alignment) {
		// Read before taking the monitor. If this direction has no word longer than one square,
		// the other direction is toggled instead. With neither, nothing is toggled but change
		// handling still runs.
		Word w = s.getWord(alignment);
		if ((w != null) && (w.length() > 1)) {
			synchronized (this) {
				acquire(w);
				w.toggleLock();
			}
		} else {
			w = s.getWord(alignment == Alignment.HORIZONTAL ? Alignment.VERTICAL : Alignment.HORIZONTAL);
			if ((w != null) && (w.length() > 1)) {
				synchronized (this) {
					acquire(w);
					w.toggleLock();
				}
			}
		}

		crosswordChangedByUser();
	}

	public void banWord(String string) {
		synchronized (this) {
			acquireAll();

			bannedWords.add(string);
			for (Word w : words) {
				// Solved words spelling the banned string lose their solved state and their lock
				// and have removeUselessChars applied. Painting and solving then restart.
				if (w.isSolved() && w.toString().equals(string)) {
					w.setSolved(false);
					w.removeUselessChars();
					w.setLocked(false);
				}
			}
		}

		crosswordChangedByUser();
		frame.getCrossWordPanel().paintAndSolve();
	}

	public void undoBan(String string) {
		synchronized (this) {
			acquireAll();
			bannedWords.remove(string);
		}

		crosswordChangedByUser();
		solverManager.analyzeAndSolve();
	}

	/**
	 * To be called before a tip is removed from the crossword.<br>
	 * Removes words that are ending at s and creates new words if there are tips in
	 * the appropriate directions.
	 */
	private void tipRemovalAction(Square s) {
		// Undoes setTip2. It drops the words starting at s and the ones ending at it from the left
		// and above, then rebuilds each line across s from the previous tip to the next tip or
		// edge. Example: with tips at x = 2, 5 and 9, removing 5 replaces words 3-4 and 6-8 by one
		// word 3-8.
		Word downWord = s.getWord(Alignment.VERTICAL);
		Word rightWord = s.getWord(Alignment.HORIZONTAL);

		boolean upLock = false;
		boolean leftLock = false;

		if (downWord != null) {
			removeWord(downWord);
		}
		if (rightWord != null) {
			removeWord(rightWord);
		}

		Point p = s.getPosition();
		if (p.x > 0) {
			Word leftWord = squares[p.x - 1][p.y].getWord(Alignment.HORIZONTAL);
			if (leftWord != null) {
				leftLock = leftWord.isLocked();
				// When the word ending at s is only one square, or a bare tip sits right next to
				// s, the merged word is locked if new tips are to be locked.
				if (leftWord.length() == 1 && frame.getMainFrame().getToolBar2().lockNewTips()) {
					leftLock = true;
				}
				removeWord(leftWord);
			} else if (squares[p.x - 1][p.y].isTip() && frame.getMainFrame().getToolBar2().lockNewTips()) {
				leftLock = true;
			}
		}
		if (p.y > 0) {
			Word upWord = squares[p.x][p.y - 1].getWord(Alignment.VERTICAL);
			if (upWord != null) {
				upLock = upWord.isLocked();
				if (upWord.length() == 1 && frame.getMainFrame().getToolBar2().lockNewTips()) {
					upLock = true;
				}
				removeWord(upWord);
			} else if (squares[p.x][p.y - 1].isTip() && frame.getMainFrame().getToolBar2().lockNewTips()) {
				upLock = true;
			}
		}

		createWord(findTip(s, 3), findTip(s, 4), Alignment.HORIZONTAL, leftLock);
		createWord(findTip(s, 1), findTip(s, 2), Alignment.VERTICAL, upLock);
	}

	/**
	 * Unsolves and removes chars from all Words that pass thru the specified
	 * {@link Square}.
	 *
	 * @param s
	 */
	private void charChangedAction(Square s) {
		for (Word w : s.getWords()) {
			if (w != null) {
				w.setSolved(false);
				w.removeUselessChars();
			}
		}
	}

	/**
	 * Creates a word using the squares between the specified tips. If the start
	 * is {@code null}, the word is not created. If the end is {@code null}, the
	 * word reaches to the edge of the crossword. Words shorter than one square are
	 * not created.
	 *
	 * @param start
	 * @param end
	 * @param alignment
	 * @param lock
	 */
	private void createWord(Square start, Square end, int alignment, boolean lock) {
		// Examples: start x = 3 and end x = 5 make a one-square word at x = 4, while end x = 4
		// makes none. With no end on a width of 10, start x = 7 covers x = 8 and 9.
		if (start == null) {
			return;
		}

		if (alignment == Alignment.HORIZONTAL) {
			if (end == null) {
				if (size.width - start.getPosition().x < 2) {
					return;
				}
			} else {
				if (end.getPosition().x - start.getPosition().x < 2) {
					return;
				}
			}
		} else {
			if (end == null) {
				if (size.height - start.getPosition().y < 2) {
					return;
				}
			} else {
				if (end.getPosition().y - start.getPosition().y < 2) {
					return;
				}
			}
		}

		// input the squares between the start and end tips into a new Word
		// if the end tip is null, we input the squares to the end of
		// the crossword
		LinkedList<Square> squares = new LinkedList<>();
		Position p = new Position(start.getPosition()).next(alignment);
		Position stop;
		if (end == null) {
			if (alignment == Alignment.HORIZONTAL) {
				// One past the last column or row, so the loop below stops after the edge square.
				stop = new Position(size.width, p.y);
			} else {
				stop = new Position(p.x, size.height);
			}
		} else {
			stop = end.getPosition();
		}

		// end always comes from findTip in the same row or column beyond start, which this loop
		// depends on to meet stop.
		while (!p.equals(stop)) {
			squares.add(getSquare(p));
			p = p.next(alignment);
		}

		Word w = new Word(start, squares.toArray(new Square[squares.size()]), end, alignment);
		words.add(w);

		if (lock) {
			w.setLocked(true);
		}
	}

	/**
	 * Finds the nearest tip in the specified direction.
	 *
	 * @param s
	 * @param direction
	 *            1 = up, 2 = down, 3 = left, 4 = right
	 * @return null if not found
	 */
	private Square findTip(Square s, int direction) {
		// The scan starts next to s, so s itself never counts, even when it is a tip.
		Point p = s.getPosition();

		switch (direction) {
			case 1:
				for (int y = p.y - 1; y >= 0; y--) {
					Square square = squares[p.x][y];
					if (square.isTip()) {
						return square;
					}
				}
				break;
			case 2:
				for (int y = p.y + 1; y < size.height; y++) {
					Square square = squares[p.x][y];
					if (square.isTip()) {
						return square;
					}
				}
				break;
			case 3:
				for (int x = p.x - 1; x >= 0; x--) {
					Square square = squares[x][p.y];
					if (square.isTip()) {
						return square;
					}
				}
				break;
			case 4:
				for (int x = p.x + 1; x < size.width; x++) {
					Square square = squares[x][p.y];
					if (square.isTip()) {
						return square;
					}
				}
				break;
			default:
				break;

		}

		return null;
	}

	private void removeWord(Word w) {
		words.remove(w);
		w.removeUselessChars();
		w.removeFromSquares();
	}

	public LinkedList<Word> getWords() {
		return words;
	}

	/**
	 * Interrupts all threads that are solving parts of THIS Crossword and waits for
	 * them to end - or be more precise, until the specified {@link data.Square} is
	 * no longer under solver. It is invoked when we want to change
	 * {@link data.Square#getChar() the char} of THIS Square, and it is necessary
	 * that this is done before any solving can take place.
	 *
	 * @param square
	 */
	private void acquire(Square square) {
		// Must run while holding this monitor. wait() releases it so solver threads can leave, and
		// the condition is re-checked after every wake-up. An interrupt of the waiting thread is
		// only printed, so the wait goes on.
		while (square.inSolver() || square.isLinkedToSolver()) {
			solverManager.interrupt();
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Interrupts solving thread running on THIS word. See {@link
	 * #acquire(Square)}.
	 *
	 * @param word
	 */
	private void acquire(Word word) {
		while (word.inSolver()) {
			solverManager.interrupt();
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void acquire(Rectangle rectangle) {
		while (isInSolver(rectangle)) {
			solverManager.interrupt();
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isInSolver(Rectangle rectangle) {
		for (int x = rectangle.x; x < rectangle.x + rectangle.width; x++) {
			for (int y = rectangle.y; y < rectangle.y + rectangle.height; y++) {
				if (squares[x][y].inSolver() || squares[x][y].isLinkedToSolver()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Interrupts all {@link solving.Solver solvers} that are solving parts of THIS
	 * Crossword and waits for them to interrupt. When this method finishes, NO
	 * {@link solving.Solver Solver} thread that solves this specific
	 * {@link data.Crossword} is running <i>except</i> this one.
	 */
	private void acquireAll() {
		while (solverManager.isSolving()) {
			solverManager.interrupt();
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void interruptSolvingAndWait() {
		synchronized (this) {
			acquireAll();
		}
	}

	/**
	 * Creates tips along the upper and left edges of the crossword and locks the
	 * words starting at them.
	 */
	private void createBorders() {
		// Every top square becomes a tip with its down word locked. The left column starts at y =
		// 1 because (0, 0) is already done.
		synchronized (this) {
			acquireAll();

			// upper border
			for (int x = 0; x < size.width; x++) {
				Square s = squares[x][0];
				setTip2(s);
				Word w = s.getWord(Alignment.VERTICAL); // try down word
				if (w != null) {
					w.setLocked(true);
				}
			}

			// left border
			for (int y = 1; y < size.height; y++) {
				Square s = squares[0][y];
				setTip2(s);
				Word w = s.getWord(Alignment.HORIZONTAL); // try right word
				if (w != null) {
					w.setLocked(true);
				}
			}
		}
	}

	/**
	 * Locks/unlocks specified words.
	 *
	 * @param rectangle
	 *            used to obtain words
	 * @param lock
	 *            locks if true
	 */
	public void lockSquares(Rectangle rectangle, boolean lock) {
		// Words are collected before taking the monitor. Each one is acquired separately, and only
		// when its lock actually changes.
		for (Word w : getWords(rectangle)) {
			if (w.isLocked() != lock) {
				synchronized (this) {
					acquire(w);
					w.setLocked(lock);
				}
			}
		}

		crosswordChangedByUser();
	}

	public void lockAutolockable() {
		int depth = frame.getMainFrame().getToolBar().getAutolockDepth();
		// Only locks words that isLockable accepts at the toolbar's autolock depth; nothing is
		// unlocked here.
		for (Word w : words) {
			if (w.isLockable(depth)) {
				w.setLocked(true);
			}
		}
	}

	public SolverManager getSolverManager() {
		return solverManager;
	}

	public CrosswordFrame getFrame() {
		return frame;
	}

	public TreeSet<String> getBannedWords() {
		return bannedWords;
	}

	public Stats getStats() {
		Stats stats = new Stats();
		// Only words longer than one square count. Example: lengths 3 and 5 give wordCount 2,
		// maxLength 5 and avgLength 8 / 2 = 4. A grid with no such words keeps 0 without dividing.
		stats.size = size.width + " x " + size.height + " = " + size.width * size.height;

		for (Word w : words) {
			if (w.length() > 1) {
				stats.wordCount++;
				stats.avgLength += w.length();
				if (w.length() > stats.maxLength) {
					stats.maxLength = w.length();
				}
			}
		}

		if (stats.wordCount > 0) {
			stats.avgLength /= stats.wordCount;
		}

		return stats;
	}

	public CrosswordData getAcquiredData() {
		CrosswordData data;
		// Stops all solvers so none runs while the snapshot is taken. getData takes no lock and
		// stops nothing.
		synchronized (this) {
			acquireAll();
			data = new CrosswordData(this);
		}

		return data;
	}

	public CrosswordData getData() {
		return new CrosswordData(this);
	}

	public BackupManager getBackupManager() {
		return backupManager;
	}

	public void crosswordChangedByUser() {
		// The mutators call this after releasing the monitor. Solver failures are cleared first,
		// then a backup is taken unless solving.
		solverManager.clearFailures();
		backupManager.crosswordChangedByUser();
	}

	public WritingCursor getCursor() {
		return cursor;
	}

}
