// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the @SubscribeEvent methods (one event parameter) of the registered objects and calls,
 * on post, those whose parameter takes the event, by priority.
 */
public class EventBus {
	private static int maxID;
	private final int busID = maxID++;
	private final List<Object[]> listeners = new ArrayList<>();

	public void register(Object target) {
		for (Method m : target.getClass().getMethods()) {
			SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
			if (s != null && m.getParameterCount() == 1) {
				listeners.add(new Object[] { target, m, s.priority() });
				// The event type's listener list (where it has one) learns of the listener on this bus.
				try {
					java.lang.reflect.Field list = m.getParameterTypes()[0].getDeclaredField("LISTENER_LIST");
					list.setAccessible(true);
					((ListenerList) list.get(null)).register(busID, target);
				} catch (ReflectiveOperationException e) {
					// no listener list of its own
				}
			}
		}
		listeners.sort(Comparator.comparing(l -> (EventPriority) l[2]));
	}

	public boolean post(Event event) {
		for (Object[] l : new ArrayList<>(listeners)) {
			Method m = (Method) l[1];
			if (m.getParameterTypes()[0].isInstance(event)) {
				try {
					m.invoke(l[0], event);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
				}
			}
		}
		return event.isCanceled();
	}
}
