/*
 * Static pass-through to the LWJGL Keyboard class: every method forwards its argument and result
 * unchanged. The event accessors describe the event selected by the most recent nextEvent call,
 * which wraps Keyboard.next, so nextEvent must be called before reading an event's key, state or
 * character.
 */
package miteren;

import org.lwjgl.input.Keyboard;

@RuntimeMarker
public class KeyboardHelper
{
	public static boolean isCreated()
	{
		return Keyboard.isCreated();
	}

	public static boolean isRepeatEvent()
	{
		return Keyboard.isRepeatEvent();
	}

	public static boolean areRepeatEventsEnabled()
	{
		return Keyboard.areRepeatEventsEnabled();
	}

	public static boolean getEventKeyState()
	{
		return Keyboard.getEventKeyState();
	}

	public static char getEventCharacter()
	{
		return Keyboard.getEventCharacter();
	}

	public static String getKeyName(int key)
	{
		return Keyboard.getKeyName(key);
	}

	public static boolean nextEvent()
	{
		return Keyboard.next();
	}

	public static void enableRepeatEvents(boolean enable)
	{
		Keyboard.enableRepeatEvents(enable);
	}

	public static boolean isKeyDown(int key)
	{
		return Keyboard.isKeyDown(key);
	}

	public static int getEventKey()
	{
		return Keyboard.getEventKey();
	}
}
