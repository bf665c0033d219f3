// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client;

import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;

public class Minecraft {
	private static Minecraft field_71432_P;
	public GameSettings field_71474_y = new GameSettings();
	public EntityPlayer field_71439_g;
	public IResourceManager field_110451_am;
	public TextureMap field_147128_au = new TextureMap("textures");
	private final ItemColors field_184128_aI = new ItemColors();

	public IResourceManager func_110442_L() {
		return field_110451_am;
	}

	public TextureMap func_147117_R() {
		return field_147128_au;
	}

	public ItemColors getItemColors() {
		return field_184128_aI;
	}

	public static Minecraft func_71410_x() {
		return field_71432_P;
	}
	/** getGLMaximumTextureSize */
	public static int func_71369_N() {
		return org.lwjgl.opengl.GL11.glGetInteger(org.lwjgl.opengl.GL11.GL_MAX_TEXTURE_SIZE);
	}

	private final Thread field_152352_aC = Thread.currentThread();

	public Minecraft()
	{
		field_71432_P = this;
	}

	/**
	 * Whether the caller is the game thread.
	 */
	public boolean func_152345_ab()
	{
		return Thread.currentThread() == this.field_152352_aC;
	}
}
