// Stand-in for the host game's Minecraft client class: only the members the project's files call.
// The thread that makes the instance is the game thread.
package net.minecraft.client;

public class Minecraft
{
	private static Minecraft field_71432_P;
	private final Thread field_152352_aC = Thread.currentThread();

	public Minecraft()
	{
		field_71432_P = this;
	}

	public static Minecraft func_71410_x()
	{
		return field_71432_P;
	}

	/**
	 * Whether the caller is the game thread.
	 */
	public boolean func_152345_ab()
	{
		return Thread.currentThread() == this.field_152352_aC;
	}
}
