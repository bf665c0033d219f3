// Stand-in for the host's interface (the game's per-tick update).
package net.minecraft.util;

public interface ITickable {
	void func_73660_a();
}
