/*
 * Holds the state of a JSON parse whose logic lives in LauncherUtils: the source reader, a
 * 64-entry state stack, the line number, a capture buffer and up to two look-ahead characters.
 * Construction pushes state 2 onto the stack, and a JsonException thrown there is rethrown
 * unchecked. Closing closes the underlying reader. NULL_SINK discards all text appended to it.
 */
package miteren.launch;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Parser state lives in public fields used by LauncherUtils; depth, peekChar and peekChar2
 * start at -1.
 */
public final class JsonReader implements Closeable {
	public final byte[] states = new byte[64];
	public Reader reader;

	public int lineNumber;
	public int depth = -1;

	public ReaderSnapshot snapshot;
	public boolean capturing;
	public StringBuilder scratch;
	public int peekChar = -1;
	public int peekChar2 = -1;
	/**
	 * Holds the path given to the path constructor; it is null when the reader was built from a
	 * Reader.
	 */
	public final Path source;

	public JsonReader(Path path) throws IOException {
		this(Files.newBufferedReader(path, StandardCharsets.UTF_8), path);
	}

	public JsonReader(Reader reader) {
		this(reader, null);
	}

	private JsonReader(Reader reader, Path path) {
		source = path;
		this.reader = reader;

		try {
			LauncherUtils.pushState(this, (byte) 2);
		} catch (JsonException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final void close() throws IOException {
		reader.close();
	}

	public static final Appendable NULL_SINK = new NullAppendable();
}
