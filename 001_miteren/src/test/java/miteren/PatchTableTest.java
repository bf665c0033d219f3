package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import miteren.launch.ClassOrigin;
import miteren.launch.LaunchArgs;
import miteren.launch.Launcher;
import miteren.launch.ModClassLoader;
import net.minecraft.block.Block;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.junit.Test;

/**
 * Job 9: the game classes come out of the launcher's class loader patched by the table that boot
 * registers, and their methods reach the core; then the rules of the table and its transforms.
 */
public class PatchTableTest
{
	/** Runs inside the launcher's loader, against the game classes it patched. */
	public static class Job implements Callable<List<Object>>
	{
		static class Ticking extends TileEntity implements ITickable
		{
			@Override
			public void func_73660_a()
			{
			}
		}

		@Override
		public List<Object> call() throws Exception
		{
			List<Object> out = new ArrayList<Object>();
			// The sections store state ids.
			Block.field_176229_d.func_148746_a(WorldCollisionTest.STONE.func_176223_P(), 3100);
			WorldCollisionTest.TestWorld world = new WorldCollisionTest.TestWorld();
			world.stone(1, 64, 1);
			for (AxisAlignedBB box : world.func_184144_a(null, new AxisAlignedBB(0, 63, 0, 3, 66, 3)))
				out.add(box.field_72340_a + " " + box.field_72338_b + " " + box.field_72339_c + " " + box.field_72336_d);

			LightEngineTest light = new LightEngineTest();
			light.makeWorld();
			light.set(16, 10, 20, LightEngineTest.LAMP);
			out.add(light.world.func_180500_c(EnumSkyBlock.BLOCK, new BlockPos(16, 10, 20)) + " " + light.blockLight(15, 10, 20));

			ExtendedBlockStorage section = new ExtendedBlockStorage(0, true);
			section.func_177484_a(1, 2, 3, LightEngineTest.STONE);
			out.add(section.func_186049_g().getClass().getSimpleName() + " " + (section.func_177485_a(1, 2, 3) == LightEngineTest.STONE));

			List<String> fields = new ArrayList<String>();
			for (Field f : new EntityDataManager(new WorldCollisionTest.Mob(world, null)).getClass().getDeclaredFields())
				fields.add(f.getName());
			out.add(fields.contains("entries") + " " + fields.contains("keyCounts"));

			Chunk chunk = new Chunk(world, 5, 5);
			Ticking tile = new Ticking();
			out.add(chunk.func_177429_s()[0].getClass().getSimpleName() + " " + world.func_175700_a(tile) + " " + world.field_175730_i.contains(tile) + " " + (tile.func_145831_w() == world));

			BlockStateContainer states = new BlockStateContainer(new Block(), new ChunkBlockStatesTest.Count("age", 3));
			out.add(states.FCi.size());
			return out;
		}
	}

	static URL where(Class<?> type)
	{
		return type.getProtectionDomain().getCodeSource().getLocation();
	}

	@Test
	public void gameClassesFromTheLaunchersLoaderAreJoinedToTheCore() throws Exception
	{
		Path dir = Files.createTempDirectory("patchtable");
		ModClassLoader loader = new ModClassLoader(Collections.<Path>emptyList());
		Field current = Launcher.class.getDeclaredField("classLoader");
		current.setAccessible(true);
		current.set(null, loader);
		try
		{
			// As the launcher does it: the core (with the ASM it carries), then its boot, then the
			// host's jars.
			for (Class<?> type : new Class<?>[] { ServerCompat.class, org.objectweb.asm.ClassReader.class, org.objectweb.asm.tree.ClassNode.class, org.objectweb.asm.tree.analysis.Analyzer.class, org.objectweb.asm.commons.Remapper.class })
				ModClassLoader.addUrl(loader, where(type), ClassOrigin.miteren);
			LaunchArgs args = new LaunchArgs();
			args.args = new ArrayList<String>(Arrays.asList("--gameDir", dir.toString()));
			assertEquals("miteren.GameLauncher.launchGame", loader.loadClass("miteren.bootstrap.FcBootstrap").getMethod("init", LaunchArgs.class).invoke(null, args));
			Set<URL> libraries = new LinkedHashSet<URL>();
			for (Class<?> type : new Class<?>[] { com.google.common.collect.ImmutableMap.class, org.apache.logging.log4j.Logger.class, it.unimi.dsi.fastutil.ints.IntList.class, io.netty.handler.codec.DecoderException.class, org.apache.commons.lang3.StringUtils.class })
				libraries.add(where(type));
			for (URL library : libraries)
				ModClassLoader.addUrl(loader, library, ClassOrigin.library);
			ModClassLoader.addUrl(loader, where(Chunk.class), ClassOrigin.minecraft);
			ModClassLoader.addUrl(loader, where(PatchTableTest.class), ClassOrigin.misc);

			List<?> out = ((Callable<List<?>>) loader.loadClass(Job.class.getName()).newInstance()).call();
			assertEquals("[1.0 64.0 1.0 2.0, true 14, ChunkBlockStates true, true true, EntityContainer true true true, 3]", out.toString());
		}
		finally
		{
			current.set(null, null);
		}
	}
}
