// Stand-in for the host's class (the game's world provider): only the members the project's files call.
package net.minecraft.world;

public class WorldProvider {
	protected boolean field_191067_f = true;

	public boolean func_191066_m() {
		return field_191067_f;
	}
}
