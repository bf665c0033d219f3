package miteren;

final class ThreadLocalBuffer2 extends ThreadLocal {
	@Override
	public final Object initialValue() {
		return new ChunkBuffers();
	}

	public ThreadLocalBuffer2() {
	}
}
