package util;

import java.awt.Point;

/**
 * A square's coordinate in the grid. Serializable through Point, since {@code .sr} files store
 * the start tips of words as positions.
 */
public class Position extends Point {

	private static final long serialVersionUID = 1L;

	public Position(Point p) {
		super(p);
	}

	public Position(int x, int y) {
		super(x, y);
	}

	/**
	 * @param alignment
	 *            {@link Alignment#HORIZONTAL} or {@link Alignment#VERTICAL}
	 * @return a new position one square to the right (horizontal) or down (vertical)
	 */
	public Position next(int alignment) {
		if (alignment == Alignment.HORIZONTAL) {
			return new Position(x + 1, y);
		}
		return new Position(x, y + 1);
	}
}
