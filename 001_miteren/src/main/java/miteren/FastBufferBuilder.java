/*
 * A BufferBuilder replacement that writes fixed seven-int vertices as raw float bits. The int
 * buffer comes from ClientHooks.getIntBuffer. Position goes into ints 0 to 2 and texture
 * coordinates into ints 4 and 5, counted from that buffer's position and written at absolute
 * indices, so the position stays on the vertex until func_181675_d moves it by 7. Colour calls go
 * through ClientHooks.colorize. The light call is ignored, the format reported is
 * DefaultVertexFormats.field_176599_b, and most other builder operations throw
 * UnsupportedOperationException.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;

import org.lwjgl.BufferUtils;

final class FastBufferBuilder extends BufferBuilder
{
    /**
     * True when the platform's native byte order is big-endian.
     */
    static final boolean bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    
    /**
     * 3584 bytes is 896 ints, room for 128 vertices of 7 ints each.
     */
    public ByteBuffer byteBuffer = BufferUtils.createByteBuffer(3584);
    public IntBuffer intBuffer;

    public FastBufferBuilder() {
        // The superclass gets a zero size; this class keeps its vertex data in byteBuffer.
        super(0);
        // intBuffer is a view sharing byteBuffer's memory, so int writes show up in the byte
        // buffer.
        this.intBuffer = byteBuffer.asIntBuffer();
    }

    /**
     * Light values are dropped and the builder is returned, so chained calls keep working.
     */
    public final BufferBuilder func_187314_a(int skyLight, int blockLight) {
        return this;
    }

    @Override
    public final BufferBuilder func_181669_b(int red, int green, int blue, int alpha) {
        return ClientHooks.colorize(this, red, green, blue, alpha);
    }

    @Override
    public final void func_181668_a(int mode, VertexFormat format) {
    	throw(new UnsupportedOperationException());
    }

    public final BufferBuilder func_181666_a(float red, float green, float blue, float alpha) {
        // Components in 0..1 are scaled by 255 and truncated; for example, 0.5 gives 127.5, which
        // becomes 127.
        return ClientHooks.colorize(this, (int)(red * 255), (int)(green * 255), (int)(blue * 255), (int)(alpha * 255));
    }

    public final ByteBuffer func_178966_f(){
    	throw(new UnsupportedOperationException());
    }
    
    public final void func_178965_a(){
    	throw(new UnsupportedOperationException());
    }

    /** writes the texture coordinates of the current vertex */
    @Override
    public final BufferBuilder func_187315_a(double u, double v){
    	IntBuffer buffer;
    	int bufferIndex = (buffer = ClientHooks.getIntBuffer(this)).position();

        // Neither write moves the position; u = 0.25 stores the bits of 0.25f at position + 4.
        buffer.put(bufferIndex + 4, Float.floatToRawIntBits((float)u));
        buffer.put(bufferIndex + 5, Float.floatToRawIntBits((float)v));

        return this;
    }


    public final void func_178968_d(int value){
    	throw(new UnsupportedOperationException());
    }

    public final void func_78914_f(){
    	throw(new UnsupportedOperationException());
    }

    /** writes the position of the current vertex */
    @Override
    public final BufferBuilder func_181662_b(double x, double y, double z){
		IntBuffer buffer;
		int index = (buffer = ClientHooks.getIntBuffer(this)).position();
	
	    // index is a local copy, so the buffer position stays on the current vertex.
	    buffer.put(index++, Float.floatToRawIntBits((float)x));
	    buffer.put(index++, Float.floatToRawIntBits((float)y));
	    buffer.put(index++, Float.floatToRawIntBits((float)z));
	
	    return this;
    }


    public final void func_178962_a(int first, int second, int third, int fourth){
    	throw(new UnsupportedOperationException());
    }

    public final void putColorRGBA(int index, int r, int g, int b, int a)
	{
    	throw(new UnsupportedOperationException());
	}

    @Override
    public final BufferBuilder.State func_181672_a(){
    	throw(new UnsupportedOperationException());
    }

    public final BufferBuilder func_181663_c(float first, float second, float third){
    	throw(new UnsupportedOperationException());
    }

    @Override
    public final void func_178977_d(){
    	throw(new UnsupportedOperationException());
    }

    @Override
    public final void func_178969_c(double first, double second, double third){
    	throw(new UnsupportedOperationException());
    }

    public final void func_178987_a(double first, double second, double third){
    	throw(new UnsupportedOperationException());
    }

    public final void func_178975_e(float first, float second, float third){
    	throw(new UnsupportedOperationException());
    }

    public final int func_78909_a(int value) {
    	throw(new UnsupportedOperationException());
    }

    public final int func_178979_i(){
    	throw(new UnsupportedOperationException());
    }

    public final void func_178978_a(float first, float second, float third, int index){
    	throw(new UnsupportedOperationException());
    }

    public final void func_178981_a(int[] data){
    	throw(new UnsupportedOperationException());
    }

    public final void func_181674_a(float first, float second, float third){
    	throw(new UnsupportedOperationException());
    }

    public final void func_178994_b(float first, float second, float third, int index){
    	throw(new UnsupportedOperationException());
    }

    /** advances to the next vertex (7 ints per vertex) */
    @Override
    public final void func_181675_d(){
    	// Example: position 14, the start of the third vertex, becomes 21, the start of the
    	// fourth.
    	intBuffer.position(intBuffer.position() + 7);
    }

    @Override
    public final int func_178989_h(){
   		throw(new UnsupportedOperationException());
    }

    public final VertexFormat func_178973_g(){
        // The same format is always reported, since func_181668_a throws instead of accepting
        // another.
        return DefaultVertexFormats.field_176599_b;
    }

    public final void func_178990_f(float first, float second, float third){
    	throw(new UnsupportedOperationException());
    }

    public final void func_178993_a(BufferBuilder.State state){
    	throw(new UnsupportedOperationException());
    }
}
