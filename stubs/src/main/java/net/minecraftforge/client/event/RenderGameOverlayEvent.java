// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {
	public static class Text extends RenderGameOverlayEvent {
		private final ArrayList<String> left = new ArrayList<>();
		private final ArrayList<String> right = new ArrayList<>();

		public ArrayList<String> getLeft() {
			return left;
		}

		public ArrayList<String> getRight() {
			return right;
		}
	}
}
