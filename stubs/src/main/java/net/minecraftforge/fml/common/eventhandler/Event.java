// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
	private boolean canceled;

	public void setCanceled(boolean cancel) {
		canceled = cancel;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
