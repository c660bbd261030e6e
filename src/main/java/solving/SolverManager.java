/*
 * Runs solver passes on a background thread, one at a time, guarded by the crossword monitor. Each
 * pass parses a small cluster of words and tries to solve it. On failure it widens the cluster
 * with removeX until it solves, runs out of words or reaches the toolbar's break limit. A solved
 * or limit-hit pass starts the next pass itself, and a pass that fails outright marks its words as
 * failed. Pausing and interrupting only set flags that the search polls.
 */
package solving;

import data.Crossword;
import data.Word;

import gui.CrosswordFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class SolverManager implements Runnable {
	private volatile boolean paused;
	private volatile boolean autoLocking;
	private volatile boolean interrupted;
	private volatile boolean solving;
	private boolean threadExists;
	
	private volatile int numberOfWordsInSolver;
	
	private Crossword crossword;
	private CrosswordFrame frame;
	private SolverWordParser parser;
	
	/** The solver. */
	private Solver solver;
	
	public static final Object GLOBAL_LOCK = new Object();
	public static final int MIN_LENGTH = 3;
	
	private HashSet<Word> failedWords = new HashSet<>();
	
	/**
	 * Fires once, 100 ms after the last restart, since repeats are turned off in the constructor.
	 */
	private Timer backupTimer = new Timer(100, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			crossword.getBackupManager().createBackupIfNotSolving();
		}
	});

	public SolverManager(Crossword crossword) {
		this.crossword = crossword;
		frame = crossword.getFrame();
		
		solver = new Solver(this);
		
		backupTimer.setRepeats(false);
		
		// Auto-locking is on for grids of 150 squares or more, for example 10 by 15.
		if (crossword.getSize().height * crossword.getSize().width < 150) {
			autoLocking = false;
		}
		else
			autoLocking = true;
		
	}


	public void setPaused(boolean paused) {
		if (paused) {
			synchronized (crossword) {
				this.paused = paused;
				interrupted = true;
			}
		}
		else {
			// A pass stopped by the pause ends without chaining, so it is waited out before the
			// new pass starts.
			crossword.interruptSolvingAndWait();
			this.paused = paused;
			analyzeAndSolve();
		}
	}


	public boolean isPaused() {
		return paused;
	}


	public void interrupt() {
		interrupted = true;
	}
	
	public boolean isInterrupted() {
		return interrupted;
	}


	public void analyzeAndSolve() {
		synchronized (crossword) {
			// threadExists is read and written only under the crossword lock, which keeps at most
			// one pass thread alive.
			if (threadExists || paused)
				return;
			
			interrupted = false;
			threadExists = true;
			
			new Thread(this).start();
		}
	}
	
	@Override
	public void run() {
		parser = new SolverWordParser(crossword);
		
		synchronized (GLOBAL_LOCK) {
			synchronized (crossword) {
				solving = true;
			}
		}
			
		synchronized (crossword) {
			parser.parse();
			numberOfWordsInSolver = parser.getSolverWords().size();
			if (numberOfWordsInSolver == 0) {
				solving = false;
				threadExists = false;
				
				// Wakes threads waiting on the crossword monitor, as the normal end of a pass
				// does.
				crossword.notifyAll();
				
				return;
			}

		}
		
		boolean solved = false;
		boolean breakLimitArchieved = false;
		
		clearFailures();
		
		while (!isInterrupted() && !(solved = solver.solve(parser.getSolverWords()))) {
			synchronized (crossword) {
				// Example with a break limit of 10: 5 words fail, removeX grows them to 7 and then
				// 9, and the loop retries each time. At 11 the limit is reached, the loop stops
				// and the pass chains a new one.
				if (!isInterrupted() && parser.removeX()) {
					numberOfWordsInSolver = parser.getSolverWords().size();
					if (numberOfWordsInSolver < frame.getMainFrame().getToolBar().getSolverBreakLimit())
						continue;
					else
						breakLimitArchieved = true;
				}
				
				break;
			}
		}
		
		// Only an outright failure, with no interrupt and no limit hit, marks the words.
		// failedWords remembers them so clearFailures can reset the flags.
		if (!interrupted && !breakLimitArchieved && !solved) {
			for (SolverWord sw : parser.getSolverWords()) {
				sw.getWord().setFailedInSolver(true);
				failedWords.add(sw.getWord());
			}
		}
			
		synchronized (crossword) {
			parser.releaseSquares();
			
			if (solved && autoLocking) {
				crossword.lockAutolockable();
			}
			
			solving = false;
			
			threadExists = false;

			backupTimer.restart();
			
			crossword.notifyAll();
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.getCrossWordPanel().repaint();
				frame.getMainFrame().getSidePanel().fireUpdate();
			}
		});

		if (solved || breakLimitArchieved)
			analyzeAndSolve();
	}

	public void clearFailures() {
		for (Word w : failedWords) {
			w.setFailedInSolver(false);
		}
		failedWords.clear();
	}


	public boolean isSolving() {
		return solving;
	}
	
	public float getProgress() {
		return solver.getProgress();
	}
	
	public boolean isSolverInAction() {
		return solver.isSolving();
	}
	
	public boolean isAutoLocking() {
		return autoLocking;
	}


	public void setAutoLocking(boolean autoLocking) {
		this.autoLocking = autoLocking;
	}
	
	public int getNumberOfWordsInSolver() {
		return numberOfWordsInSolver;
	}
	
}
