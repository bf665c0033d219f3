// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client;

import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.profiler.Profiler;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Timer;
import net.minecraft.world.World;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Minecraft {
	private static Minecraft field_71432_P;
	public GameSettings field_71474_y = new GameSettings();
	public EntityPlayer field_71439_g;
	public TextureMap field_147128_au = new TextureMap("textures");
	private final ItemColors field_184128_aI = new ItemColors();
	public Entity field_175622_Z;
	public RenderGlobal field_71438_f;
	private final BlockRendererDispatcher field_175618_aM = new BlockRendererDispatcher();

	/** The entity the camera follows. */
	public Entity func_175606_aa() {
		return field_175622_Z;
	}

	public BlockRendererDispatcher func_175602_ab() {
		return field_175618_aM;
	}

	private static final Logger field_147123_G = LogManager.getLogger();
	private final Queue field_152351_aB = new ArrayDeque();
	private final Timer field_71428_T = new Timer(20.0F);
	public final Profiler field_71424_I = new Profiler();
	public World field_71441_e;
	public TextureManager field_71446_o = new TextureManager();
	public IResourceManager field_110451_am;

	public FontRenderer field_71466_p;
	public EntityRenderer field_71460_t = new EntityRenderer();
	private final RenderManager field_175616_W = new RenderManager();

	public RenderManager func_175598_ae() {
		return field_175616_W;
	}

	/** Starts the client: here only its font renderer. */
	private void func_71384_a() {
		field_71466_p = new FontRenderer(field_71474_y, new ResourceLocation("textures/font/ascii.png"), field_71446_o, false);
	}

	/** Shows the frame and checks the window's size. */
	public void func_175601_h() {
		func_175604_i();
	}

	/** One game tick. */
	public void func_71407_l() {
	}

	public boolean func_147113_T() {
		return false;
	}

	public boolean func_71372_G() {
		return false;
	}

	/** Checks whether the window changed size. */
	private void func_175604_i() {
	}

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
