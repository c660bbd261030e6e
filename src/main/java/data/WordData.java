/*
 * Holds a serializable snapshot of a word, taken once in the constructor. It stores the word's
 * start tip position, alignment, and locked and solved flags. Later changes to the word do not
 * change the snapshot. Two snapshots are equal when all four fields match, and start positions are
 * compared with Position.equals.
 */
package data;

import java.io.Serializable;

import util.Position;

public class WordData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Position startTipPos;
	private int alignment;
    private boolean locked;
    private boolean solved;

    public WordData(Word word) {
    	startTipPos = word.getStartTipPos();
        alignment = word.getAlignment();
        locked = word.isLocked();
        solved = word.isSolved();
    }

    public Position getStartTipPos() {
        return startTipPos;
    }

    public int getAlignment() {
        return alignment;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSolved() {
        return solved;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof WordData)) {
            return false;
        }
        WordData o = (WordData) obj;
        if (!o.startTipPos.equals(startTipPos)) {
            return false;
        }
        if (o.alignment != alignment) {
            return false;
        }
        if (o.locked != locked) {
            return false;
        }
        if (o.solved != solved) {
            return false;
        }
        return true;
    }
}
