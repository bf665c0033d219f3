/*
 * Gives each thread its own ChunkBuffers, created on that thread's first get.
 */
package miteren;

final class ChunkBuffersLocal extends ThreadLocal {
	@Override
	public final Object initialValue() {
		return new ChunkBuffers();
	}

	public ChunkBuffersLocal() {
	}
}
