/*
 * Hands out cascading frame positions: each call returns the current point, then shifts it by
 * (xAdd, yAdd), and after loopSize points restarts at the origin. With the defaults, the points
 * run (30,30), (50,50), … (210,210), then (30,30) again.
 */
package gui;

import java.awt.Point;

public class FramePositioner {
	private int counter;
	private int loopSize;
	private int origX;
	private int origY;
	private int xPos;
	private int yPos;
	private int xAdd;
	private int yAdd;
	
	public FramePositioner() {
		this(30, 30, 20, 20, 10);
	}
	
	public FramePositioner(int x, int y, int xAdd, int yAdd, int loopSize) {
		// With 0, the incremented counter would never equal loopSize, so positions would never
		// wrap.
		if (loopSize < 1) {
			throw new RuntimeException("loopSize cannot be smaller than 1");
		}
		
		counter = 0;
		origX = xPos = x;
		origY = yPos = y;
		this.xAdd = xAdd;
		this.yAdd = yAdd;
		this.loopSize = loopSize;
	}
	
	public Point getNextPoint() {
		Point p = new Point(xPos, yPos);
		
		if (++counter == loopSize) { // Time to restart
			counter = 0;
			xPos = origX;
			yPos = origY;
		} else { // Add to component next position
			xPos += xAdd;
			yPos += yAdd;
		}
		
		return p;
	}
}
