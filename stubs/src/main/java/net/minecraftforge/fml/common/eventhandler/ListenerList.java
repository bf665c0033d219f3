// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.fml.common.eventhandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The listeners of one event type, per bus. */
public class ListenerList {
	private final Map<Integer, List<Object>> lists = new HashMap<>();

	public void register(int id, Object listener) {
		lists.computeIfAbsent(id, k -> new ArrayList<>()).add(listener);
	}

	public Object[] getListeners(int id) {
		List<Object> list = lists.get(id);
		return list == null ? new Object[0] : list.toArray();
	}
}
