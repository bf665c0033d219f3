package miteren.launch;

import java.io.IOException;
import java.io.Reader;

/**
 * The input recorded since LauncherUtils.mark, with the parser state at the mark. Installed as the
 * owner's reader by resetToMark, it replays the recorded chars from readPos, then reads on from
 * upstream.
 */
final class ReaderSnapshot extends Reader {
	final JsonReader owner;
	int depth;
	final byte[] states = new byte[64];
	final StringBuilder captured = new StringBuilder();
	Reader upstream;
	int readPos;

	ReaderSnapshot(JsonReader owner) {
		this.owner = owner;
	}

	@Override
	public final int read(char[] cbuf, int off, int len) throws IOException {
		if (len == 0) return 0;

		int left = captured.length() - readPos;

		if (left <= 0) return upstream.read(cbuf, off, len);

		int count = Math.min(left, len);
		captured.getChars(readPos, readPos + count, cbuf, off);
		readPos += count;

		return count;
	}

	@Override
	public final void close() throws IOException {
		if (upstream != null) upstream.close();
	}
}
