package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.versions.VersionServer;
import miteren.bootstrap.FcBootstrap;
import miteren.launch.LaunchArgs;
import miteren.launch.Launcher;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.client.event.EntityViewRenderEvent.FogDensity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The mod container. An unsigned build stops at the signing check; what follows is tried
 * behind it, on an instance made without the constructor.
 */
public class ModContainerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unsignedBuildStopsAtTheSigningCheck() {
		try {
			new MiterenModContainer();
			fail();
		} catch (Error e) {
			assertEquals("Corrupted Miteren jar, please re-download from http://downloads.example/", e.getMessage());
		}
	}

	@Test
	public void preInitPicksTheServerProxyAndSubscriberAndStartsTheVersionCheck() throws Exception {
		VersionServer server = new VersionServer(59284, 2, 0, 0, null);
		Field gameServer = FMLCommonHandler.class.getDeclaredField("server");
		gameServer.setAccessible(true);
		try {
			preInit();
			assertTrue(MiterenModContainer.proxy instanceof ServerPlayerSource);
			assertTrue(registered(ForgeEventHandler.class));
			assertEquals(VersionStatus.LATEST, MiterenModContainer.handler.status);

			// On a dedicated server an operator logging in gets the notice, another player none.
			MinecraftServer game = new MinecraftServer() {
				@Override public boolean func_71262_S() { return true; }
			};
			gameServer.set(FMLCommonHandler.instance(), game);
			ChatPlayer op = new ChatPlayer(), other = new ChatPlayer();
			Field ops = PlayerList.class.getDeclaredField("ops");
			ops.setAccessible(true);
			((Set<Object>) ops.get(game.func_184103_al())).add(op.func_146103_bH());
			MinecraftForge.EVENT_BUS.post(new PlayerLoggedInEvent(op));
			MinecraftForge.EVENT_BUS.post(new PlayerLoggedInEvent(other));
			assertEquals(Arrays.asList("Your server is using a Miteren test build."), op.chat);
			assertEquals(Arrays.asList(), other.chat);
		} finally {
			gameServer.set(FMLCommonHandler.instance(), null);
			server.close();
		}
	}

	/** A player in a client world that keeps the chat it is sent. */
	static class ChatPlayer extends EntityPlayerMP {
		final List<String> chat = new ArrayList<>();

		ChatPlayer() {
			super(new World() {
				{
					field_72995_K = true;
				}
			});
		}

		@Override public boolean func_175149_v() { return false; }
		@Override public void func_145747_a(ITextComponent message) { chat.add(message.func_150260_c()); }
	}

	/**
	 * On the client: ClientPlatform lowers the render distance to the setting, ClientEventHandler is on the bus and
	 * removes fog outside water, and the first player joining a client world gets the notices.
	 */
	@Test
	public void preInitOnTheClientPicksClientPlatformAndHo() throws Exception {
		LaunchArgs args = new LaunchArgs();
		args.args = Arrays.asList("--gameDir", tmp.getRoot().toString());
		FcBootstrap.init(args);
		// The client's version check reads the GL strings first (none here: no context).
		GlReplayTest.natives();
		Minecraft minecraft = new Minecraft();
		minecraft.field_71474_y.field_151451_c = 40;
		Field side = FMLCommonHandler.class.getDeclaredField("side");
		Field client = Launcher.class.getDeclaredField("hasClientMain");
		side.setAccessible(true);
		client.setAccessible(true);
		VersionServer server = new VersionServer(59284, 2, 1, 0, null);
		try {
			side.set(FMLCommonHandler.instance(), Side.CLIENT);
			client.set(null, true);
			preInit();
			assertTrue(MiterenModContainer.proxy instanceof ClientPlatform);
			assertTrue(registered(ClientEventHandler.class));
			assertEquals(32, minecraft.field_71474_y.field_151451_c);
			assertEquals(VersionStatus.OUTDATED, MiterenModContainer.handler.status);

			FogDensity fog = new FogDensity(null, new Block(Material.field_151586_h).func_176223_P(), 0.5F);
			MinecraftForge.EVENT_BUS.post(fog);
			assertEquals(0.5F, fog.getDensity(), 0);
			fog = new FogDensity(null, new Block(null).func_176223_P(), 0.5F);
			assertTrue(MinecraftForge.EVENT_BUS.post(fog));
			assertEquals(0, fog.getDensity(), 0);

			ChatPlayer player = new ChatPlayer();
			MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(player, player.field_70170_p));
			MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(player, player.field_70170_p));
			assertEquals(Arrays.asList("Your client is using a Miteren test build.", "Your client's Miteren version needs updating.",
					"[Click here for the latest download]."), player.chat);
		} finally {
			side.set(FMLCommonHandler.instance(), Side.SERVER);
			client.set(null, false);
			server.close();
		}
	}

	/** Runs pre-init on a container made without its constructor and waits for the version check. */
	static void preInit() throws Exception {
		VersionCheckTest.hosts("127.0.0.1 versions.example\n");
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object u = unsafe.get(null);
		MiterenModContainer container = (MiterenModContainer) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, MiterenModContainer.class);
		container.onPreInit(null);
		UpdateCheckState h = MiterenModContainer.handler;
		for (int i = 0; i < 100 && !h.checked; i++) {
			Thread.sleep(50);
		}
	}

	static boolean registered(Class<?> type) throws Exception {
		Field f = MinecraftForge.EVENT_BUS.getClass().getDeclaredField("listeners");
		f.setAccessible(true);
		boolean registered = false;
		for (Object[] l : (List<Object[]>) f.get(MinecraftForge.EVENT_BUS)) {
			registered |= type.isInstance(l[0]);
		}
		return registered;
	}
}
