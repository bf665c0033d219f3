/*
 * Static pass-throughs to LWJGL Sys for the current time, the timer resolution and the library
 * version string.
 */
package miteren;

import org.lwjgl.Sys;

@RuntimeMarker
public class SystemClock {

	public static long getTime() {
		return Sys.getTime();
	}
	
	public static long getTimerResolution() {
		return Sys.getTimerResolution();
	}
	
	public static String getVersion( ) {
		return Sys.getVersion();
	}
	
}
