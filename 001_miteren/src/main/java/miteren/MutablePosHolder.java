/*
 * Gives each thread its own MutableBlockPos, created on that thread's first get.
 */
package miteren;

import net.minecraft.util.math.BlockPos.MutableBlockPos;

final class MutablePosHolder extends ThreadLocal
{
    public MutablePosHolder()
    {
    }

    @Override
    public final Object initialValue()
    {
        return new MutableBlockPos();
    }
}
