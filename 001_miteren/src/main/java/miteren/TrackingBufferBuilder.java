/*
 * Accepts vertex data through the BufferBuilder interface but supports only position, texture, the
 * two color calls, lightmap and vertex advance. Every other method it declares throws
 * UnsupportedOperationException. bufferOffset points at the first int of the current vertex, and
 * func_181675_d advances it by one vertex, so all attributes of a vertex must be written before
 * that call.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.vertex.VertexFormat;

public final class TrackingBufferBuilder extends BufferBuilder
{
    static final     boolean BIG_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    public           int     drawMode, vertexCount, bufferOffset, vertexIndex;
    public           float   brightness;
    public           float   alpha;
    /**
     * Room for 4096 vertices counted in ints. vertexSize is in bytes, so a 28-byte vertex would
     * give 4096 * 7 = 28672 ints.
     */
    public           int[]   vertexData    = new int[4096 * VertexLayout.vertexSize / 4];

    public TrackingBufferBuilder()
    {
        // The base class gets zero capacity, and its own storage accessors below all throw.
        super(0);
    }

    public final BufferBuilder func_181663_c(final float x, final float y, final float z)
    {
        throw new UnsupportedOperationException();
    }

    public final void func_181674_a(final float x, final float y, final float z)
    {
        throw new UnsupportedOperationException();
    }

    public final void func_178987_a(final double x, final double y, final double z)
    {
        throw new UnsupportedOperationException();
    }

    public final void func_178994_b(final float red, final float green, final float blue, final int index)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void func_178977_d()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void func_178969_c(final double x, final double y, final double z)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final BufferBuilder func_181669_b(final int red, final int green, final int blue, final int alpha)
    {
        // Packs into one int with red in the low byte and alpha in the high byte. For example, red
        // 255 and alpha 255 give 0xFF0000FF. A component above 255 spills its extra bits into the
        // next field.
        return FcRender.putColor(this, alpha << 24 | blue << 16 | green << 8 | red);
    }

    public final BufferBuilder func_181666_a(final float red, final float green, final float blue, final float alpha)
    {
        // Float components are packed by FcRender.packColor and then stored the same way as the
        // int variant.
        return FcRender.putColor(this, FcRender.packColor(red, green, blue, alpha));
    }

    public final void func_178962_a(final int brightness0, final int brightness1, final int brightness2, final int brightness3)
    {
        throw new UnsupportedOperationException();
    }

    public final void putColorRGBA(final int index, final int red, final int green, final int blue, final int alpha)
    {
        throw new UnsupportedOperationException();
    }

    public final void func_178978_a(final float red, final float green, final float blue, final int index)
    {
        throw new UnsupportedOperationException();
    }

    public final void func_178968_d(final int color)
    {
        throw new UnsupportedOperationException();
    }

    public final void func_178975_e(final float x, final float y, final float z)
    {
        throw new UnsupportedOperationException();
    }

    public final void func_178993_a(final BufferBuilder.State state)
    {
        throw new UnsupportedOperationException();
    }

    public final void func_178965_a()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void func_181668_a(final int mode, final VertexFormat vertexFormat)
    {
        throw new UnsupportedOperationException();
    }

    public final void func_78914_f()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final BufferBuilder.State func_181672_a()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int func_178989_h()
    {
        throw new UnsupportedOperationException();
    }

    public final VertexFormat func_178973_g()
    {
        throw new UnsupportedOperationException();
    }

    public final int func_178979_i()
    {
        throw new UnsupportedOperationException();
    }

    public final ByteBuffer func_178966_f()
    {
        throw new UnsupportedOperationException();
    }

    public final int func_78909_a(final int index)
    {
        throw new UnsupportedOperationException();
    }

    public final void func_178981_a(final int[] array)
    {
        throw new UnsupportedOperationException();
    }

    public final void func_178990_f(final float red, final float green, final float blue)
    {
        throw new UnsupportedOperationException();
    }

    public final BufferBuilder func_187314_a(int blockLight, int skyLight)
    {
        final TrackingBufferBuilder trackingBufferBuilder = this;
        // Writes into the vertex at bufferOffset, so this must come before func_181675_d moves to
        // the next vertex.
        final int[] data = FcRender.getVertexData(this);
        // compact layouts keep the lightmap in the upper half of the vertex's second word
        if (VertexFormatConfig.compactLightmap)
        {
            // The low 16 bits of the word are kept. blockLight 0xF0 and skyLight 0x30 set the top
            // half to 0xF030.
            data[trackingBufferBuilder.bufferOffset + 1] = data[trackingBufferBuilder.bufferOffset + 1] & 0xFFFF | (blockLight & 0xFF) << 24 | (skyLight & 0xFF) << 16;
        }
        else
        {
            // With blockLight 240 and skyLight 240 the word becomes 0x00F000F0. skyLight is not
            // masked, so values above 0xFFFF overlap blockLight.
            data[trackingBufferBuilder.bufferOffset + 6] = blockLight << 16 | skyLight;
        }
        return trackingBufferBuilder;
    }

    @Override
    public final BufferBuilder func_187315_a(final double u, final double v)
    {
        return FcRender.putTexture(this, u, v);
    }

    @Override
    public final void func_181675_d()
    {
        // Moves to the next vertex. vertexSize is in bytes and vertexData holds ints, hence the
        // division by 4.
        this.bufferOffset += VertexLayout.vertexSize / 4;
    }

    @Override
    public final BufferBuilder func_181662_b(final double x, final double y, final double z)
    {
        return FcRender.putPosition(this, x, y, z);
    }
}
