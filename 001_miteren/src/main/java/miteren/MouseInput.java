/*
 * Front end for the mouse. Every query forwards straight to LWJGL's Mouse and reads its local
 * state. The calls that change state are instead encoded as commands on the current state's owner
 * chain. Only setNativeCursor waits for a reply.
 */
package miteren;

import org.lwjgl.input.Cursor;
import org.lwjgl.input.Mouse;

@RuntimeMarker
public class MouseInput
{
    /**
     * Advances to the next buffered event; the getEvent methods read that event, while getX, getY
     * and isButtonDown read the live state.
     */
    public static boolean next()
    {
        return Mouse.next();
    }

    public static long getEventNanoseconds()
    {
        return Mouse.getEventNanoseconds();
    }

    public static int getEventButton()
    {
        return Mouse.getEventButton();
    }

    public static boolean getEventButtonState()
    {
        return Mouse.getEventButtonState();
    }

    public static boolean hasWheel()
    {
        return Mouse.hasWheel();
    }

    public static int getEventDWheel()
    {
        return Mouse.getEventDWheel();
    }

    /**
     * Each call returns the wheel movement since the previous call, so a second caller in the same
     * frame sees zero; getDX and getDY behave the same way.
     */
    public static int getDWheel()
    {
        return Mouse.getDWheel();
    }

    public static boolean isInsideWindow()
    {
        return Mouse.isInsideWindow();
    }

    public static int getEventX()
    {
        return Mouse.getEventX();
    }

    public static int getX()
    {
        return Mouse.getX();
    }

    public static int getEventY()
    {
        return Mouse.getEventY();
    }

    public static int getY()
    {
        return Mouse.getY();
    }

    public static int getEventDX()
    {
        return Mouse.getEventDX();
    }

    public static int getDX()
    {
        return Mouse.getDX();
    }

    public static int getEventDY()
    {
        return Mouse.getEventDY();
    }

    public static int getDY()
    {
        return Mouse.getDY();
    }

    public static boolean isCreated()
    {
        return Mouse.isCreated();
    }

    public static boolean isButtonDown(int button)
    {
        return Mouse.isButtonDown(button);
    }

    public static boolean isGrabbed()
    {
        return Mouse.isGrabbed();
    }

    public static void setGrabbed(boolean grab)
    {
        // Sends the flag as a command rather than changing the grab here; isGrabbed still reads
        // Mouse itself.
        GL.emit(GL.currentState().owner, GLConstants.MOUSE_SET_GRABBED, grab);
    }

    public static void setCursorPosition(int x, int y)
    {
        GL.emit(GL.currentState().owner, GLConstants.MOUSE_SET_CURSOR_POSITION, x, y);
    }

    /**
     * Sends the cursor as an int handle from GL.cursorHandle and returns the Cursor object carried
     * back in the reply.
     */
    public static Cursor setNativeCursor(final Cursor newCursor)
    {
        BufferChain chain = GL.currentState().owner;
        GL.beginCommand(chain, GLConstants.MOUSE_SET_NATIVE_CURSOR, 8)
                .putInt(GL.cursorHandle(newCursor));
        return (Cursor) GL.awaitResult(GL.readReply(chain));
    }
}
