/*
 * Replaces LWJGL's Display calls with commands encoded on the current RenderState's BufferChain.
 * Calls that need an answer then block on GL.readReply or GL.awaitResult until the reply arrives.
 * createContext installs the returned GlCapabilities. The window-state getters read their status
 * object, so they depend on createContext having succeeded, and isInitialized is the check that
 * tolerates missing capabilities. Desktop mode, current mode and drawable are read straight from
 * Display.
 */
package miteren;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.Drawable;
import org.lwjgl.opengl.PixelFormat;

@RuntimeMarker
public class DisplayCalls {

   public static boolean isSupported() {
      return true;
   }

   public static void createContext(PixelFormat format) throws LWJGLException {
      RenderState state = GL.currentState();
      BufferChain owner = state.owner;
      // 39 bytes are reserved for a 35-byte payload: eight ints (32 bytes) followed by three
      // one-byte flags for stereo, floating point and sRGB.
      ByteBuffer buf = GL.beginCommand(owner, GLCommand.DISPLAY_CREATE, 39);
      buf.putInt(format.getBitsPerPixel());
      buf.putInt(format.getAlphaBits());
      buf.putInt(format.getDepthBits());
      buf.putInt(format.getStencilBits());
      buf.putInt(format.getSamples());
      buf.putInt(format.getAuxBuffers());
      buf.putInt(format.getAccumulationBitsPerPixel());
      buf.putInt(format.getAccumulationAlpha());
      buf.put((byte)(format.isStereo() ? 1 : 0));
      buf.put((byte)(format.isFloatingPoint() ? 1 : 0));
      buf.put((byte)(format.isSRGB() ? 1 : 0));

      try {
         // Blocks until the reply arrives. The capabilities are installed before syncState runs,
         // so the status getters below can use them from this point on.
         GlCapabilities caps = (GlCapabilities)GL.readReply(owner).get();
         GL.setCapabilities(caps);
         GL.syncState(state);
      } catch (Exception ex) {
         // A failure arrives as the cause of the caught exception: an LWJGLException cause is
         // rethrown as it is, and anything else is wrapped in a RuntimeException; the two other
         // waiting calls below handle failures the same way.
         if (ex.getCause() instanceof LWJGLException) {
            throw (LWJGLException)ex.getCause();
         } else {
            throw new RuntimeException(ex);
         }
      }
   }

   public static void destroy() {
      // Capabilities are dropped before the destroy command is queued, and no reply is waited for.
      GL.setCapabilities(null);
      GL.emit(GL.currentState().owner, GLCommand.DISPLAY_DESTROY);
   }

   public static DisplayMode getDesktopDisplayMode() {
      return Display.getDesktopDisplayMode();
   }

   public static DisplayMode getDisplayMode() {
      return Display.getDisplayMode();
   }

   public static DisplayMode[] getAvailableDisplayModes() throws LWJGLException {
      BufferChain owner = GL.currentState().owner;
      // No payload is written after the 4 reserved bytes; the reply itself is the DisplayMode
      // array.
      GL.beginCommand(owner, GLCommand.DISPLAY_GET_AVAILABLE_DISPLAY_MODES, 4);

      try {
         return (DisplayMode[])GL.readReply(owner).get();
      } catch (Exception ex) {
         if (ex.getCause() instanceof LWJGLException) {
            throw (LWJGLException)ex.getCause();
         } else {
            throw new RuntimeException(ex);
         }
      }
   }

   public static int getWidth() {
      // Size and the other flags come from the cached capabilities' status object, not from
      // Display.
      return GL.currentCapabilities().status.width;
   }

   public static int getHeight() {
      return GL.currentCapabilities().status.height;
   }

   public static boolean isCreated() {
      return GL.currentCapabilities().status.created;
   }

   public static boolean isInitialized() {
      return GL.currentCapabilities() != null;
   }

   public static boolean isFocused() {
      return GL.currentCapabilities().status.focused;
   }

   public static boolean isVisible() {
      return GL.currentCapabilities().status.visible;
   }

   public static boolean isCloseRequested() {
      return GL.currentCapabilities().status.closeRequested;
   }

   public static boolean wasResized() {
      return GL.currentCapabilities().status.resized;
   }

   public static boolean isFullscreen() {
      return GL.currentCapabilities().status.fullscreen;
   }

   public static void processMessages() {
      // The command is queued only when the Minecraft client's func_152345_ab returns true;
      // otherwise the call does nothing.
      if (Minecraft.func_71410_x().func_152345_ab()) {
         GL.emit(GL.currentState().owner, GLCommand.DISPLAY_PROCESS_MESSAGES);
      }
   }

   public static void setDisplayMode(DisplayMode mode) throws LWJGLException {
      BufferChain owner = GL.currentState().owner;
      // 21 bytes are reserved for a 17-byte payload: width, height, bits per pixel and frequency
      // as ints, plus one fullscreen-capable byte.
      ByteBuffer buf = GL.beginCommand(owner, GLCommand.DISPLAY_SET_DISPLAY_MODE, 21);
      buf.putInt(mode.getWidth());
      buf.putInt(mode.getHeight());
      buf.putInt(mode.getBitsPerPixel());
      buf.putInt(mode.getFrequency());
      buf.put((byte)(mode.isFullscreenCapable() ? 1 : 0));

      try {
         // The reply value is discarded; waiting on it is what lets a failed mode change surface
         // here as an LWJGLException.
         GL.readReply(owner).get();
      } catch (Exception ex) {
         if (ex.getCause() instanceof LWJGLException) {
            throw (LWJGLException)ex.getCause();
         } else {
            throw new RuntimeException(ex);
         }
      }
   }

   public static void setFullscreen(boolean fullscreen) {
      GL.emit(GL.currentState().owner, GLCommand.DISPLAY_SET_FULLSCREEN, fullscreen);
   }

   public static void setResizable(boolean resizable) {
      GL.emit(GL.currentState().owner, GLCommand.DISPLAY_SET_RESIZABLE, resizable);
   }

   public static int setIcon(ByteBuffer[] icons) {
      RenderState state = GL.currentState();
      // Example: two icons with 64 and 1024 remaining bytes give 4 + (4 + 64) + (4 + 1024) = 1100,
      // and 1104 bytes are reserved below.
      int size = 4;
      ByteBuffer[] array = icons;
      int count = icons.length;

      for(int index = 0; index < count; ++index) {
         ByteBuffer icon = array[index];
         size += 4 + icon.remaining();
      }

      BufferChain owner = state.owner;
      ByteBuffer buf = GL.beginCommand(owner, GLCommand.DISPLAY_SET_ICON, size + 4);
      buf.putInt(icons.length);
      array = icons;
      count = icons.length;

      for(int index = 0; index < count; ++index) {
         ByteBuffer icon = array[index];
         buf.putInt(icon.remaining());
         // Only the bytes between position and limit are sent; put advances the icon, so its
         // position is restored and the caller's buffers look unread.
         int pos = icon.position();
         buf.put(icon);
         icon.position(pos);
      }

      return (Integer)GL.awaitResult(GL.readReply(owner));
   }

   public static void setSyncRate(int rate) {
      GL.emitInt(GL.currentState().owner, GLCommand.DISPLAY_SYNC, rate);
   }

   public static void setTitle(String title) {
      BufferChain owner = GL.currentState().owner;
      // Each char takes two bytes, so a 5-character title reserves 4 + 10 = 14 bytes; the text is
      // sent as raw UTF-16 code units.
      ByteBuffer buf = GL.beginCommand(owner, GLCommand.DISPLAY_SET_TITLE, 4 + (title.length() << 1));
      buf.putInt(title.length());

      for(int i = 0; i < title.length(); ++i) {
         buf.putChar(title.charAt(i));
      }

      // A command started with beginCommand ends either with this call or with a reply read; this
      // one expects no answer.
      BufferChain.writeSegmentLength(owner);
   }

   public static void setVsyncEnabled(boolean enabled) {
      GL.emit(GL.currentState().owner, GLCommand.DISPLAY_SET_VSYNC_ENABLED, enabled);
   }

   public static void update() {
      // First queues the update without waiting. It then sends a frame-state request and blocks on
      // its reply, so update returns only after that request has been answered.
      GL.emit(GL.currentState().owner, GLCommand.DISPLAY_UPDATE);
      BufferChain owner = GL.currentState().owner;
      GL.beginCommand(owner, GLCommand.DISPLAY_UPDATE_FRAMESTATE, 4);
      GL.awaitResult(GL.readReply(owner));
   }

   public static Drawable getDrawable() {
      return Display.getDrawable();
   }
}
