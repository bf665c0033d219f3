package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

/**
 * The Chunk flag that marks a chunk whose light was rebuilt and whose borders still wait for the
 * cross-chunk pass.
 */
final class LightHooks
{
	public static final Field gapLightingField = HeightMapHooks.chunkField("field_76650_s");
}
