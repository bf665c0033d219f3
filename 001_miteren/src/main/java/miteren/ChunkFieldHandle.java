/*
 * Looks up Chunk's field_76650_s once, during class initialization, and keeps the Field for
 * reflective access.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

public class ChunkFieldHandle
{
    static final boolean assertionsOff = !ChunkFieldHandle.class.desiredAssertionStatus();

    /** required Chunk field */
    public static final Field gapLightingField;

    static
    {
        gapLightingField = FcUtils.getField(Chunk.class, "field_76650_s", true);
    }
}
