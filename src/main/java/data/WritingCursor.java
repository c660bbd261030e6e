/*
 * Moves a point one step at a time inside a rectangle of areaSize. Direction 4 means horizontal
 * and any other value means vertical. Each move stops at the edge and returns false there. The
 * Point passed in is changed in place, so the caller sees every move.
 */
package data;

import java.awt.Dimension;
import java.awt.Point;

public class WritingCursor {

	private int maxX;
	private int maxY;
	private Point position;
	private int direction = 4;

	public WritingCursor(Point position, Dimension areaSize, int direction) {
		this.position = position;
		// These hold the last valid indexes, so a width of 10 gives maxX 9.
		maxX = areaSize.width - 1;
		maxY = areaSize.height - 1;
		this.direction = direction;
	}

	public WritingCursor(Point position, Dimension areaSize) {
		this(position, areaSize, 4);
	}

	public Point getPosition() {
		return position;
	}

	public int getDirection() {
		return direction;
	}

	public void changeDirection() {
		// Switches between 4 and 2, and any value other than 4 becomes 4.
		direction = direction == 4 ? 2 : 4;
	}

	public void setPosition(Point p) {
		position = p;
	}

	public boolean moveRight() {
		if (position.x < maxX) {
			position.x++;
			return true;
		}
		return false;
	}

	public boolean moveDown() {
		if (position.y < maxY) {
			position.y++;
			return true;
		}
		return false;
	}

	public boolean moveLeft() {
		if (position.x > 0) {
			position.x--;
			return true;
		}
		return false;
	}

	public boolean moveUp() {
		if (position.y > 0) {
			position.y--;
			return true;
		}
		return false;
	}

	public void moveToNextPosition() {
		if (direction == 4) {
			moveRight();
		} else {
			moveDown();
		}
	}

	public void moveToPreviousPosition() {
		if (direction == 4) {
			moveLeft();
		} else {
			moveUp();
		}
	}
}
