/*
 * Two int constants naming horizontal and vertical orientation; never instantiated.
 */
package util;

public class Alignment {
	private Alignment() {
		
	}
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
}
