// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.util.text.event;

public class ClickEvent {
	private final Action action;
	private final String value;

	public ClickEvent(Action action, String value) {
		this.action = action;
		this.value = value;
	}

	public enum Action {
		OPEN_URL
	}
}
