package miteren;

import java.nio.ByteBuffer;

final class VariantRecord {

    /**
     * One exception instance shared by every holder.
     */
    public static final StacklessException SHARED_EXCEPTION = new StacklessException();
    public ByteBuffer buffer;

    public VariantRecord() {
    }
}
