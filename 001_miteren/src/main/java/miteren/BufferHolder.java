/*
 * Mutable holder for a Buffer together with an int offset and length.
 */
package miteren;

import java.nio.Buffer;

class BufferHolder {

    Buffer buffer;

    int offset;

    int length;

    BufferHolder() {
	this((byte) 0);
    }

    private BufferHolder(byte marker) {
    }

}
