// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.util;

public class Timer {
	/** The part of the next tick that has passed, and the ticks since the last frame. */
	public float field_194147_b;
	public float field_194148_c;

	public Timer(float ticksPerSecond) {
	}

	/** Advances the partial ticks by the time since the last call. */
	public void func_74275_a() {
	}
}
