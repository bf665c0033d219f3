// Stand-in for the host's class (the game's crash report).
package net.minecraft.crash;

public class CrashReport {
	public CrashReport(String description, Throwable cause) {
	}
}
