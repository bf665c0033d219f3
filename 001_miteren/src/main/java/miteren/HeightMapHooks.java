package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

/**
 * The Chunk fields the height-map code writes, and the per-thread buffers of the full light
 * rebuild.
 */
final class HeightMapHooks
{
	/** The precipitation height map, int[256]. */
	public static final Field precipitationHeightMapField = chunkField("field_76638_b");
	/** The lowest value of the height map. */
	public static final Field heightMapMinimumField = chunkField("field_82912_p");
	public static final ThreadLocal<FullLightBuffers> buffers = ThreadLocal.withInitial(FullLightBuffers::new);

	static Field chunkField(String name)
	{
		try
		{
			Field field = Chunk.class.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
	}
}
