/*
 * Keeps an undo/redo history of crossword snapshots. prevStack holds older states, nextStack holds
 * states stepped back over, and current is the state shown now. previous() sets iterating, which
 * blocks new backups until crosswordChangedByUser folds the redo states back into prevStack.
 */
package data;

import java.util.LinkedList;

public class BackupManager {

	private static final int BACKUP_LIST_SIZE = 30;

	private final LinkedList<CrosswordData> prevStack = new LinkedList<>();
	private final LinkedList<CrosswordData> nextStack = new LinkedList<>();

	private CrosswordData current;

	private final Crossword crossword;

	private boolean iterating = false;

	public BackupManager(Crossword crossword) {
		this.crossword = crossword;
		// Seeds current with the starting state so that the first edit pushes it onto prevStack.
		doBackup(crossword.getData());
	}

	public void createBackupIfNotSolving() {
		synchronized (crossword) {
			if (!crossword.getSolverManager().isSolving()) {
				doBackup(crossword.getData());
			}
		}
	}

	private void doBackup(CrosswordData data) {
		if (iterating) {
			return;
		}
		if (current != null) {
			// Data equal to current adds no entry; CrosswordData.equals ignores the cursor, so
			// cursor moves alone are not recorded.
			if (current.equals(data)) {
				return;
			}
			prevStack.push(current);
			// The toolbar is shared, so only the selected window's history sets its buttons.
			if (prevStack.size() == 1 && crossword.getFrame().isSelected()) {
				crossword.getFrame().getMainFrame().getToolBar2().setPreviousEnabled(true);
			}
		}
		current = data;
		// The trim runs after the push, so at most 30 older states stay and the 31st push drops
		// the oldest.
		if (prevStack.size() > BACKUP_LIST_SIZE) {
			prevStack.removeLast();
		}
	}

	public void crosswordChangedByUser() {
		if (iterating) {
			// After an undo, an edit moves the redo states onto prevStack instead of discarding
			// them, so they can still be reached with previous().
			while (!nextStack.isEmpty()) {
				prevStack.push(nextStack.pop());
			}
			if (crossword.getFrame().isSelected()) {
				crossword.getFrame().getMainFrame().getToolBar2().setPreviousEnabled(true);
				crossword.getFrame().getMainFrame().getToolBar2().setNextEnabled(false);
			}
			iterating = false;
		}
		createBackupIfNotSolving();
	}

	public void next() {
		prevStack.push(current);
		crossword.setData(current = nextStack.pop());
	}

	public void previous() {
		iterating = true;
		nextStack.push(current);
		crossword.setData(current = prevStack.pop());
	}

	public boolean hasNext() {
		return !nextStack.isEmpty();
	}

	public boolean hasPrevious() {
		return !prevStack.isEmpty();
	}

}
