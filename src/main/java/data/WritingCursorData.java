/*
 * Holds a serializable snapshot of a cursor's direction and position. The position is copied into
 * a new Point, so later cursor moves leave the snapshot unchanged.
 */
package data;

import java.awt.Point;
import java.io.Serializable;

public class WritingCursorData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int direction;
    private Point position;

    public WritingCursorData(WritingCursor cursor) {
        direction = cursor.getDirection();
        position = new Point(cursor.getPosition());
    }

    public int getDirection() {
        return direction;
    }

    public Point getPosition() {
        return position;
    }
}
