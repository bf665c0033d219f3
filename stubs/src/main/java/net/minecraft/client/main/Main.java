// Stand-in for the host game's client main (the game cannot be had): prints what it got, and loads
// LWJGL, whose natives come from the launcher's native directories as in the real game. Then it does
// what the game does at its start, each through LWJGL: the window, a cleared frame, input and sound;
// then Forge loads the mods.
package net.minecraft.client.main;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.Sys;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.openal.AL;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.PixelFormat;

public class Main {
	public static void main(String[] args) throws Exception {
		System.out.println("game client main: " + String.join(" ", args));
		System.out.println("game client main: LWJGL " + Sys.getVersion() + " natives loaded");

		Display.setTitle("Minecraft 1.12.2");
		Display.setDisplayMode(new DisplayMode(854, 480));
		Display.create(new PixelFormat().withDepthBits(24));
		System.out.println("game client main: display " + Display.getWidth() + "x" + Display.getHeight() + " created, current on "
				+ Thread.currentThread().getName() + ": " + Display.isCurrent());

		GL11.glClearColor(0.2F, 0.4F, 0.6F, 1.0F);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		IntBuffer pixel = BufferUtils.createIntBuffer(1);
		GL11.glReadPixels(0, 0, 1, 1, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, pixel);
		System.out.println("game client main: cleared frame reads " + Integer.toHexString(pixel.get(0)));
		Display.update();

		while (Mouse.next()) {
		}
		while (Keyboard.next()) {
		}
		System.out.println("game client main: mouse at " + Mouse.getX() + "," + Mouse.getY() + ", escape down: " + Keyboard.isKeyDown(Keyboard.KEY_ESCAPE));

		AL.create();
		System.out.println("game client main: OpenAL created: " + AL.isCreated());

		net.minecraftforge.fml.common.Loader.instance().loadMods();
	}
}
