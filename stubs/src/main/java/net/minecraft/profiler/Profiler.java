// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.profiler;

public class Profiler {
	public void func_76320_a(String name) {
	}
}
