/*
 * Declares two distinct power-of-two int constants, 0x1 and 0x2.
 */
package miteren;

final class ModeConstants {
	public static final int MODE_ONE = 0x1;
	public static final int MODE_TWO = 0x2;
	
	static {
		int[] modes = new int[] { ModeConstants.MODE_ONE, ModeConstants.MODE_TWO };
	}
}
