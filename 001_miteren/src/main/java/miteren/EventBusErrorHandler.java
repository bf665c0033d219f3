package miteren;

import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;

/**
 * Put in place of an event bus's own exception handler: a failing subscriber is logged with its
 * event and method.
 */
final class EventBusErrorHandler implements SubscriberExceptionHandler
{
	EventBusErrorHandler(byte b)
	{
	}

	@Override
	public void handleException(Throwable exception, SubscriberExceptionContext context)
	{
		MiscUtil.logError(LogTags.MAIN, "Exception thrown by subscriber method %s on event %s", context.getSubscriberMethod(), context.getEvent(), exception);
	}
}
