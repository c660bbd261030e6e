package util;

import java.awt.Point;

/**
 * Immutable two-dimensional point of doubles; every operation returns a new vector.
 */
public class Vector {

	private final double x;
	private final double y;

	/**
	 * The origin.
	 */
	public Vector() {
		this(0, 0);
	}

	public Vector(Point p) {
		this(p.x, p.y);
	}

	private Vector(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Vector add(Vector v) {
		return new Vector(x + v.x, y + v.y);
	}

	public Vector divide(int divisor) {
		return new Vector(x / divisor, y / divisor);
	}

	/**
	 * @return the midpoint of this and v
	 */
	public Vector meanValue(Vector v) {
		return add(v).divide(2);
	}

	/**
	 * @return the Euclidean distance between this and v
	 */
	public double distance(Vector v) {
		return Math.hypot(x - v.x, y - v.y);
	}
}
