package miteren;

import java.nio.IntBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.chunk.Chunk;
import org.lwjgl.BufferUtils;

/**
 * Hooks the patched client code calls, grouped by area.
 */

public class ClientHooks
{
	// ---- start-up: the shader flag buffer and the handles BootstrapState stamps

	static LongBitSet buffer;
	static boolean installed;

	/**
	 * The handle with the given number; the numbers are the stamps themselves.
	 */
	public static long lookupHandle(int id)
	{
		return id;
	}

	public static void registerBuffer(LongBitSet flags)
	{
		buffer = flags;
	}

	/**
	 * Puts the client hooks in place with the shader flag buffer, once.
	 */
	public static void install(LongBitSet flags)
	{
		buffer = flags;
		installed = true;
	}

	// ---- shaders and the hooks ho calls (gated off by FeatureFlags until the chunk renderer is in)

	/** The chunk shaders' sources, as ClientPlatform passes them. */
	static String vertexShader, solidShader, alphaShader, blendShader;

	public static void setShaderSources(String vertex, String solid, String alpha, String blend)
	{
		vertexShader = vertex;
		solidShader = solid;
		alphaShader = alpha;
		blendShader = blend;
	}

	/** Placeholder: the frame start belongs to the chunk renderer, not in the build yet. */
	public static void onRenderTickStart()
	{
	}

	/** Placeholder: the chunk renderer that tracks loaded chunks is not in the build yet. */
	public static void trackChunk(Chunk chunk, boolean unload)
	{
	}

	// ---- side culling (RenderHooks.shouldSideRender, shouldRenderLiquidSide) and the frame loop

	/**
	 * Whether the face on side shows whatever the neighbour is: the block's box stops short of
	 * that side of its cell.
	 */
	public static boolean sideVisible(Block block, IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side)
	{
		AxisAlignedBB box = state.func_185900_c(world, pos);
		switch (side)
		{
			case DOWN: return box.field_72338_b > 0.0D;
			case UP: return box.field_72337_e < 1.0D;
			case NORTH: return box.field_72339_c > 0.0D;
			case SOUTH: return box.field_72334_f < 1.0D;
			case WEST: return box.field_72340_a > 0.0D;
			default: return box.field_72336_d < 1.0D;
		}
	}

	/**
	 * A liquid hides its faces towards the same liquid, always shows its top, and otherwise
	 * follows the block rule.
	 */
	public static boolean liquidSideVisible(BlockLiquid block, IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side)
	{
		BlockPos neighbour = pos.func_177972_a(side);
		IBlockState next = world.func_180495_p(neighbour);
		if (next.func_185904_a() == block.func_149688_o(state))
		{
			return false;
		}
		return side == EnumFacing.UP || sideVisible(block, state, world, pos, side)
			|| !next.doesSideBlockRendering(world, neighbour, side.func_176734_d());
	}

	/**
	 * Runs the tasks other threads scheduled on the game thread, as the game does before its
	 * ticks; a failing task is logged.
	 */
	public static void prepareTimer()
	{
		synchronized (MinecraftAccess.scheduledTasks)
		{
			while (!MinecraftAccess.scheduledTasks.isEmpty())
			{
				FutureTask task = (FutureTask) MinecraftAccess.scheduledTasks.poll();
				task.run();
				try
				{
					task.get();
				}
				catch (ExecutionException | InterruptedException e)
				{
					MinecraftAccess.logger.fatal("Error executing task", e);
				}
			}
		}
	}

	// ---- GL name pools (BufferConstants): texture names in smallPool, display lists in vertexPool

	/**
	 * One texture name from the pool, refilled with 32 names when empty.
	 */
	public static int next()
	{
		if (FcUtils.length(BufferConstants.smallPool) == 0) reserve(32);
		return FcUtils.allocateRange(BufferConstants.smallPool, 0, 1);
	}

	/**
	 * Generates count texture names on the GL thread and adds them to the pool.
	 */
	public static void reserve(int count)
	{
		IntBuffer names = BufferUtils.createIntBuffer(count);
		GL11Recorder.genTextures(names);
		for (int i = 0; i < count; i++)
		{
			FcUtils.addRange(BufferConstants.smallPool, names.get(i), 1);
		}
	}

	/**
	 * One display list id from the pool, refilled with 64 ids when empty.
	 */
	public static int allocateOne()
	{
		if (FcUtils.length(BufferConstants.vertexPool) == 0) allocate(64);
		return FcUtils.allocateRange(BufferConstants.vertexPool, 0, 1);
	}

	/**
	 * Generates count consecutive display lists and adds their ids to the pool.
	 */
	public static void allocate(int count)
	{
		int first = GL11Recorder.genLists(count);
		if (first == 0) throw new IllegalStateException("glGenLists gave no lists");
		FcUtils.addRange(BufferConstants.vertexPool, first, count);
	}
}
