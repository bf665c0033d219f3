// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client;

import net.minecraft.client.settings.GameSettings;

public class Minecraft {
	private static Minecraft field_71432_P;
	public GameSettings field_71474_y = new GameSettings();

	public static Minecraft func_71410_x() {
		return field_71432_P;
	}
}
