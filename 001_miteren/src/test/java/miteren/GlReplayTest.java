package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.PixelFormat;

/**
 * GL calls recorded on the game thread replay on the GL thread, which holds a real LWJGL
 * context (run under Xvfb). All recorder calls go through one game thread, as in the game.
 */
public class GlReplayTest
{
	private static ExecutorService game;

	/** Points LWJGL at its natives, before any test of this JVM first touches it. */
	static void natives() throws Exception
	{
		if (System.getProperty("org.lwjgl.librarypath") != null) return;
		File natives = Files.createTempDirectory("lwjgl").toFile();
		for (String name : new String[] {"liblwjgl64.so", "liblwjgl.so"})
		{
			InputStream in = GlReplayTest.class.getResourceAsStream("/" + name);
			Files.copy(in, new File(natives, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			in.close();
		}
		System.setProperty("org.lwjgl.librarypath", natives.getAbsolutePath());
	}

	@BeforeClass
	public static void createContext() throws Exception
	{
		natives();
		game = Executors.newSingleThreadExecutor();
		onGameThread(new Callable<Object>()
		{
			@Override
			public Object call() throws Exception
			{
				DisplayCalls.setDisplayMode(new DisplayMode(64, 64));
				DisplayCalls.createContext(new PixelFormat());
				return null;
			}
		});
	}

	/**
	 * The display goes once the GL thread has replayed its destroy, before the next test's.
	 */
	static void awaitDisplayDestroyed() throws InterruptedException
	{
		for (int i = 0; i < 500 && Display.isCreated(); i++)
		{
			Thread.sleep(10);
		}
	}

	@AfterClass
	public static void destroy() throws Exception
	{
		onGameThread(new Callable<Object>()
		{
			@Override
			public Object call()
			{
				DisplayCalls.destroy();
				return null;
			}
		});
		game.shutdown();
	}

	private static <T> T onGameThread(Callable<T> body) throws Exception
	{
		return game.submit(body).get(60, TimeUnit.SECONDS);
	}

	private static FloatBuffer floats(float... values)
	{
		FloatBuffer buffer = BufferUtils.createFloatBuffer(values.length);
		buffer.put(values).flip();
		return buffer;
	}

	private static void quad(float x, float y)
	{
		GL11Recorder.begin(GL11.GL_QUADS);
		GL11Recorder.vertex2f(x, y);
		GL11Recorder.vertex2f(x + 8, y);
		GL11Recorder.vertex2f(x + 8, y + 8);
		GL11Recorder.vertex2f(x, y + 8);
		GL11Recorder.end();
	}

	/** RGBA bytes as one int in the little-endian order of the read-back buffer. */
	private static int rgba(int r, int g, int b, int a)
	{
		return r | g << 8 | b << 16 | a << 24;
	}

	@Test
	public void recordedSequenceReplaysOnTheGlThread() throws Exception
	{
		IntBuffer pixels = onGameThread(new Callable<IntBuffer>()
		{
			@Override
			public IntBuffer call()
			{
				// A 16x16 texture bound to a framebuffer is the target.
				int target = GL11Recorder.genTexture();
				GL11Recorder.bindTexture(GL11.GL_TEXTURE_2D, target);
				GL11Recorder.texParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
				GL11Recorder.texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, 16, 16, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE,
						(ByteBuffer)null);
				GL11Recorder.bindTexture(GL11.GL_TEXTURE_2D, 0);
				int framebuffer = GL30Calls.genFramebuffer();
				GL30Calls.bindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
				GL30Calls.framebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, target, 0);
				assertEquals(GL30.GL_FRAMEBUFFER_COMPLETE, GL30Calls.checkFramebufferStatus(GL30.GL_FRAMEBUFFER));

				GL11Recorder.viewport(0, 0, 16, 16);
				GL11Recorder.clearColor(0, 0, 1, 1);
				GL11Recorder.clear(GL11.GL_COLOR_BUFFER_BIT);
				GL11Recorder.matrixMode(GL11.GL_PROJECTION);
				GL11Recorder.loadIdentity();
				GL11Recorder.ortho(0, 16, 0, 16, -1, 1);
				GL11Recorder.matrixMode(GL11.GL_MODELVIEW);
				GL11Recorder.loadIdentity();

				// Lower left: a quad from client arrays, textured red. The 64 KB texture takes a
				// chain buffer of its own.
				int texture = GL11Recorder.genTexture();
				GL11Recorder.bindTexture(GL11.GL_TEXTURE_2D, texture);
				GL11Recorder.texParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
				GL11Recorder.texParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
				ByteBuffer red = BufferUtils.createByteBuffer(128 * 128 * 4);
				while (red.hasRemaining()) red.putInt(rgba(255, 0, 0, 255));
				red.flip();
				GL11Recorder.texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, 128, 128, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, red);
				GL11Recorder.enable(GL11.GL_TEXTURE_2D);
				// One interleaved buffer (x, y, s, t), as the game's vertex buffers are.
				ByteBuffer vertices = BufferUtils.createByteBuffer(4 * 16);
				vertices.asFloatBuffer().put(new float[] {0, 0, 0, 0, 8, 0, 1, 0, 8, 8, 1, 1, 0, 8, 0, 1});
				GL11Recorder.vertexPointer(2, GL11.GL_FLOAT, 16, vertices);
				vertices.position(8);
				GL11Recorder.texCoordPointer(2, GL11.GL_FLOAT, 16, vertices);
				vertices.position(0);
				GL11Recorder.enableClientState(GL11.GL_VERTEX_ARRAY);
				GL11Recorder.enableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
				GL11Recorder.drawArrays(GL11.GL_QUADS, 0, 4);
				GL11Recorder.disableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
				GL11Recorder.disableClientState(GL11.GL_VERTEX_ARRAY);
				GL11Recorder.disable(GL11.GL_TEXTURE_2D);

				// Lower right: a display list that moves and draws green; the shadow matrix follows
				// the call.
				int list = GL11Recorder.genLists(1);
				GL11Recorder.newList(list, GL11.GL_COMPILE);
				GL11Recorder.translatef(8, 0, 0);
				GL11Recorder.color4f(0, 1, 0, 1);
				quad(0, 0);
				GL11Recorder.endList();
				GL11Recorder.callList(list);
				FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
				GL11Recorder.getFloatv(GL11.GL_MODELVIEW_MATRIX, matrix);
				assertEquals(8, matrix.get(12), 0);
				GL11Recorder.loadIdentity();

				// Upper left: a VBO drawn yellow.
				int vbo = VboCalls.genBuffer();
				VboCalls.bindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
				VboCalls.bufferDataFloats(GL15.GL_ARRAY_BUFFER, floats(0, 8, 8, 8, 8, 16, 0, 16), GL15.GL_STATIC_DRAW);
				GL11Recorder.vertexPointerOffset(2, GL11.GL_FLOAT, 0, 0);
				GL11Recorder.enableClientState(GL11.GL_VERTEX_ARRAY);
				GL11Recorder.color4f(1, 1, 0, 1);
				GL11Recorder.drawArrays(GL11.GL_QUADS, 0, 4);
				GL11Recorder.disableClientState(GL11.GL_VERTEX_ARRAY);
				VboCalls.bindBuffer(GL15.GL_ARRAY_BUFFER, 0);

				// Upper right: a compiled and linked shader draws magenta.
				int shader = Gl20Calls.createShader(GL20.GL_FRAGMENT_SHADER);
				Gl20Calls.shaderSource(shader, "void main() { gl_FragColor = vec4(1.0, 0.0, 1.0, 1.0); }");
				Gl20Calls.compileShader(shader);
				assertEquals(Gl20Calls.getShaderInfoLog(shader, 1024), GL11.GL_TRUE,
						Gl20Calls.getShaderParameter(shader, GL20.GL_COMPILE_STATUS));
				int program = Gl20Calls.createProgram();
				Gl20Calls.attachShader(program, shader);
				Gl20Calls.linkProgram(program);
				assertEquals(GL11.GL_TRUE, Gl20Calls.getProgramParameter(program, GL20.GL_LINK_STATUS));
				Gl20Calls.useProgram(program);
				quad(8, 8);
				Gl20Calls.useProgram(0);

				GL30Calls.bindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
				// The draw buffer reaches the GL thread with its mode.
				GL11Recorder.drawBuffer(GL11.GL_FRONT);
				assertEquals(GL11.GL_FRONT, GL11Recorder.getInteger(GL11.GL_DRAW_BUFFER));
				GL11Recorder.drawBuffer(GL11.GL_BACK);
				assertTrue(GL11Recorder.getInteger(GL11.GL_MAX_TEXTURE_SIZE) >= 128);
				assertEquals(0, GL11Recorder.getError());

				GL11Recorder.bindTexture(GL11.GL_TEXTURE_2D, target);
				IntBuffer read = BufferUtils.createIntBuffer(16 * 16);
				GL11Recorder.getTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, read);
				GL11Recorder.bindTexture(GL11.GL_TEXTURE_2D, 0);
				return read;
			}
		});
		assertEquals("client arrays, textured", Integer.toHexString(rgba(255, 0, 0, 255)), Integer.toHexString(pixels.get(4 * 16 + 4)));
		assertEquals("display list", Integer.toHexString(rgba(0, 255, 0, 255)), Integer.toHexString(pixels.get(4 * 16 + 12)));
		assertEquals("VBO", Integer.toHexString(rgba(255, 255, 0, 255)), Integer.toHexString(pixels.get(12 * 16 + 4)));
		assertEquals("shader", Integer.toHexString(rgba(255, 0, 255, 255)), Integer.toHexString(pixels.get(12 * 16 + 12)));
	}

	@Test
	public void errorsAreKeptUntilGetErrorReadsThem() throws Exception
	{
		onGameThread(new Callable<Object>()
		{
			@Override
			public Object call()
			{
				// Inside glBegin..glEnd: the mask check comes first, and the first error is kept.
				GL11Recorder.begin(GL11.GL_TRIANGLES);
				GL11Recorder.clear(GL11.GL_COLOR_BUFFER_BIT);
				GL11Recorder.enable(GL11.GL_BLEND);
				GL11Recorder.end();
				assertEquals(GL11.GL_INVALID_OPERATION, GL11Recorder.getError());
				assertEquals(GL11.GL_NO_ERROR, GL11Recorder.getError());
				assertTrue(!GL11Recorder.isEnabled(GL11.GL_BLEND));

				GL11Recorder.begin(GL11.GL_TRIANGLES);
				GL11Recorder.clear(0x8000);
				GL11Recorder.end();
				assertEquals(GL11.GL_INVALID_VALUE, GL11Recorder.getError());

				GL11Recorder.vertex3f(0, 0, 0);
				assertEquals(GL11.GL_INVALID_OPERATION, GL11Recorder.getError());

				// A bad GL_RGB_SCALE is reported with its float value.
				GL11Recorder.texEnvf(GL11.GL_TEXTURE_ENV, 34163, 3);
				assertEquals(GL11.GL_INVALID_VALUE, GL11Recorder.getError());
				assertEquals(GL11.GL_NO_ERROR, GL11Recorder.getError());

				// A draw the recorder can't encode throws half written; the chain goes on.
				GL11Recorder.vertexPointer(2, GL11.GL_FLOAT, 8, BufferUtils.createByteBuffer(64));
				GL11Recorder.enableClientState(GL11.GL_VERTEX_ARRAY);
				try
				{
					GL11Recorder.drawArrays(GL11.GL_TRIANGLES, 1, 3);
					throw new AssertionError("client arrays from a first above 0 are not encoded");
				}
				catch (UnsupportedOperationException expected)
				{
				}
				GL11Recorder.lineWidth(2);
				assertEquals(2, GL11Recorder.getFloat(GL11.GL_LINE_WIDTH), 0);
				GL11Recorder.lineWidth(1);
				GL11Recorder.disableClientState(GL11.GL_VERTEX_ARRAY);
				return null;
			}
		});
	}

	@Test
	public void matrixStackIsTrackedLocally() throws Exception
	{
		onGameThread(new Callable<Object>()
		{
			@Override
			public Object call()
			{
				FloatBuffer m = BufferUtils.createFloatBuffer(16);
				GL11Recorder.matrixMode(GL11.GL_MODELVIEW);
				GL11Recorder.loadIdentity();
				GL11Recorder.translatef(1, 2, 3);
				GL11Recorder.pushMatrix();
				GL11Recorder.rotatef(90, 0, 0, 1);
				GL11Recorder.scale(2, 2, 2);
				GL11Recorder.getFloatv(GL11.GL_MODELVIEW_MATRIX, m);
				assertEquals(0, m.get(0), 1e-6);
				assertEquals(2, m.get(1), 1e-6);
				assertEquals(-2, m.get(4), 1e-6);
				assertEquals(3, m.get(14), 1e-6);
				assertEquals(2, GL11Recorder.getInteger(GL11.GL_MODELVIEW_STACK_DEPTH));
				GL11Recorder.popMatrix();
				GL11Recorder.getFloatv(GL11.GL_MODELVIEW_MATRIX, m);
				assertEquals(1, m.get(0), 1e-6);
				assertEquals(2, m.get(13), 1e-6);
				assertEquals(1, GL11Recorder.getInteger(GL11.GL_MODELVIEW_STACK_DEPTH));

				GL11Recorder.popMatrix();
				assertEquals(GL11.GL_STACK_UNDERFLOW, GL11Recorder.getError());
				for (int depth = 1; depth < 32; depth++) GL11Recorder.pushMatrix();
				assertEquals(GL11.GL_NO_ERROR, GL11Recorder.getError());
				GL11Recorder.pushMatrix();
				assertEquals(GL11.GL_STACK_OVERFLOW, GL11Recorder.getError());
				for (int depth = 1; depth < 32; depth++) GL11Recorder.popMatrix();

				// gluPerspective goes through the recorder too.
				GL11Recorder.matrixMode(GL11.GL_PROJECTION);
				GL11Recorder.loadIdentity();
				PerspectiveCalls.setPerspective(90, 1, 1, 3);
				GL11Recorder.getFloatv(GL11.GL_PROJECTION_MATRIX, m);
				assertEquals(1, m.get(0), 1e-6);
				assertEquals(-2, m.get(10), 1e-6);
				assertEquals(-1, m.get(11), 1e-6);
				assertEquals(-3, m.get(14), 1e-6);
				GL11Recorder.loadIdentity();

				// The texture matrix is per unit and follows the active one.
				GL11Recorder.matrixMode(GL11.GL_TEXTURE);
				GLTextureUnits.activeTexture(0x84C1);
				GL11Recorder.translatef(5, 0, 0);
				GLTextureUnits.activeTexture(0x84C0);
				GL11Recorder.getFloatv(GL11.GL_TEXTURE_MATRIX, m);
				assertEquals(0, m.get(12), 0);
				GLTextureUnits.activeTexture(0x84C1);
				GL11Recorder.getFloatv(GL11.GL_TEXTURE_MATRIX, m);
				assertEquals(5, m.get(12), 0);
				GL11Recorder.loadIdentity();
				GLTextureUnits.activeTexture(0x84C0);
				GL11Recorder.matrixMode(GL11.GL_MODELVIEW);
				GL11Recorder.loadIdentity();
				return null;
			}
		});
	}

	@Test
	public void trackedStateIsAnsweredWithoutRoundTrip() throws Exception
	{
		onGameThread(new Callable<Object>()
		{
			@Override
			public Object call()
			{
				GL11Recorder.bindTexture(GL11.GL_TEXTURE_2D, 7);
				GL11Recorder.viewport(1, 2, 3, 4);
				GL11Recorder.enable(GL11.GL_BLEND);
				int replies = BufferChain.idCounter.get();
				assertEquals(7, GL11Recorder.getInteger(GL11.GL_TEXTURE_BINDING_2D));
				assertTrue(GL11Recorder.isEnabled(GL11.GL_BLEND));
				assertTrue(GL11Recorder.getBoolean(GL11.GL_BLEND));
				IntBuffer viewport = BufferUtils.createIntBuffer(16);
				GL11Recorder.getIntegerv(GL11.GL_VIEWPORT, viewport);
				assertEquals(3, viewport.get(2));
				assertNotNull(GL11Recorder.getString(GL11.GL_RENDERER));
				// glPopAttrib puts the pushed caps back in the shadow state too.
				GL11Recorder.pushAttrib(GL11.GL_ENABLE_BIT);
				GL11Recorder.enable(GL11.GL_DEPTH_TEST);
				GL11Recorder.disable(GL11.GL_BLEND);
				GL11Recorder.popAttrib();
				assertTrue(!GL11Recorder.isEnabled(GL11.GL_DEPTH_TEST));
				assertTrue(GL11Recorder.isEnabled(GL11.GL_BLEND));
				assertEquals(replies, BufferChain.idCounter.get());

				// Untracked state is asked of the GL thread.
				assertEquals(1, GL11Recorder.getFloat(GL11.GL_LINE_WIDTH), 0);
				assertEquals(replies + 1, BufferChain.idCounter.get());
				GL11Recorder.disable(GL11.GL_BLEND);
				GL11Recorder.bindTexture(GL11.GL_TEXTURE_2D, 0);
				return null;
			}
		});
	}

	@Test
	public void displayCommandsReachTheDisplay() throws Exception
	{
		onGameThread(new Callable<Object>()
		{
			@Override
			public Object call() throws Exception
			{
				DisplayCalls.setTitle("replayed");
				DisplayCalls.setDisplayMode(new DisplayMode(96, 48));
				DisplayCalls.update();
				assertEquals("replayed", Display.getTitle());
				assertEquals(96, DisplayCalls.getWidth());
				assertEquals(48, DisplayCalls.getHeight());
				assertTrue(DisplayCalls.isCreated() && !DisplayCalls.isFullscreen() && !DisplayCalls.isCloseRequested());

				DisplayCalls.setDisplayMode(DisplayCalls.getDesktopDisplayMode());
				DisplayCalls.setFullscreen(true);
				DisplayCalls.update();
				assertTrue(DisplayCalls.isFullscreen());
				DisplayCalls.setFullscreen(false);
				DisplayCalls.setDisplayMode(new DisplayMode(64, 64));
				DisplayCalls.update();
				assertTrue(!DisplayCalls.isFullscreen());
				assertEquals(64, DisplayCalls.getWidth());
				return null;
			}
		});
	}

	@Test
	public void mouseChangesAreQueuedToTheGlThread() throws Exception
	{
		onGameThread(new Callable<Object>()
		{
			@Override
			public Object call()
			{
				MouseInput.setCursorPosition(10, 20);
				MouseInput.setGrabbed(true);
				assertEquals(null, MouseInput.setNativeCursor(null));
				assertTrue(MouseInput.isGrabbed());
				assertEquals(10, MouseInput.getX());
				assertEquals(20, MouseInput.getY());
				MouseInput.setGrabbed(false);
				DisplayCalls.update();
				assertTrue(!MouseInput.isGrabbed());
				return null;
			}
		});
	}
}
