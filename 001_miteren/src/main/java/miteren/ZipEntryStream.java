/*
 * InputStream that forwards every read, skip, mark and reset to a wrapped stream and also holds a
 * ZipFile that close shuts along with it.
 */
package miteren;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

final class ZipEntryStream extends InputStream {

    private ZipFile zipFile;

    private InputStream stream;

    @Override
    public final long skip(long count) throws IOException {
	return this.stream.skip(count);
    }

    @Override
    public final int available() throws IOException {
	return this.stream.available();
    }

    @Override
    public final void mark(int readLimit) {
	this.stream.mark(readLimit);
    }

    @Override
    public final int read() throws IOException {
	return this.stream.read();
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
	return this.stream.read(buffer);
    }

    public ZipEntryStream(InputStream stream, ZipFile zipFile) {
	this.stream = stream;
	this.zipFile = zipFile;
    }

    @Override
    public final void close() throws IOException {
	// The finally block runs zipFile.close even when the stream's close throws; if both throw, the
	// zip's exception is the one that propagates.
	try {
	    this.stream.close();
	} finally {
	    this.zipFile.close();
	}
    }

    @Override
    public final boolean markSupported() {
	return this.stream.markSupported();
    }

    @Override
    public final void finalize() throws IOException {
	// Closes both the stream and the zip if the object is collected without close having been
	// called.
	this.close();
    }

    @Override
    public final void reset() throws IOException {
	this.stream.reset();
    }

    @Override
    public final int read(byte[] buffer, int offset, int length)
	    throws IOException {
	return this.stream.read(buffer, offset, length);
    }
}
