/*
 * IOException whose message is the reader's position description followed by the message. With no
 * arguments, the one-argument constructor is chosen, so a '%' in the message stays literal and is
 * not formatted.
 */
package miteren.launch;

import java.io.IOException;

public final class JsonException extends IOException {
	public JsonException(JsonReader reader, String message) {
		super(LauncherUtils.describePosition(reader).concat(message));
	}

	public JsonException(JsonReader reader, String message, Object... args) {
		super(LauncherUtils.describePosition(reader).concat(String.format(message, args)));
	}
}
