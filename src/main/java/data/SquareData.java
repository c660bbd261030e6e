/*
 * Serializable snapshot of one square's char and locked flag. CrosswordData.equals compares these
 * cell by cell, and equality here needs both fields to match; a tip is any square whose char
 * equals Square.TIP_CHAR.
 */
package data;

import java.io.Serializable;

public class SquareData implements Serializable {

	private static final long serialVersionUID = 1L;

	private char c;
	private boolean locked;

	public SquareData(Square square) {
		c = square.getChar();
		locked = square.isLocked();
	}

	public char getChar() {
		return c;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isTip() {
		return c == Square.TIP_CHAR;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof SquareData)) {
			return false;
		}

		SquareData o = (SquareData) obj;

		if (o.c != c) {
			return false;
		}
		if (o.locked != locked) {
			return false;
		}

		return true;
	}

}
