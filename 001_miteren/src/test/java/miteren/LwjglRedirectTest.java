package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import miteren.launch.ClassOrigin;
import net.minecraft.client.Minecraft;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.ARBShaderObjects;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;
import org.lwjgl.util.glu.GLU;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * The LWJGL redirect: where a host class's LWJGL calls go as the class loads (the launch
 * itself is in LaunchIT).
 */
public class LwjglRedirectTest
{
	public static class Caller
	{
		public static void calls(IntBuffer buffer) throws Exception
		{
			GL11.glClearColor(0, 0, 0, 1);
			GL11.glGetInteger(GL11.GL_VIEWPORT, buffer);
			ARBShaderObjects.glUniform1iARB(1, 2);
			Display.create(new PixelFormat());
			Display.sync(60);
			Keyboard.next();
			Mouse.next();
			GL11.glRasterPos2f(0, 0);
			GL11.glRasterPos2f(1, 1);
		}
	}

	/** The owner and name of each call in Caller.calls. */
	static List<String> calls(ByteBuffer bb)
	{
		byte[] bytes = new byte[bb.remaining()];
		bb.duplicate().get(bytes);
		final List<String> ret = new ArrayList<String>();
		new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM5)
		{
			@Override
			public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
			{
				return !name.equals("calls") ? null : new MethodVisitor(Opcodes.ASM5)
				{
					@Override
					public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf)
					{
						ret.add(owner + "." + name);
					}
				};
			}
		}, 0);
		return ret;
	}

	@Test
	public void hostClassesCallTheRecordersAsTheyLoad() throws Exception
	{
		final List<String> logged = new ArrayList<String>();
		MiscUtil.register(new LogSink()
		{
			@Override
			public boolean isEnabled(LogLevel level)
			{
				return true;
			}

			@Override
			public void logMessage(long timestamp, LogLevel level, NamedItem marker, CharSequence message, CharSequence details, Throwable error)
			{
				if (marker == LogTags.LWJGL) logged.add(message.toString());
			}
		});
		String name = Caller.class.getName();
		ByteBuffer in = ByteBuffer.wrap(KitRoundTripTest.classBytes(Caller.class));
		ByteBuffer out = new TransformerChain().transform(name, name, in, ClassOrigin.minecraft);
		// Named by the rule, by the table, the table's Keyboard name left to the rule on Mouse, and a
		// call with no recorder kept.
		assertEquals(Arrays.asList("miteren/GL11Recorder.clearColor", "miteren/GL11Recorder.getIntegerv", "miteren/GlShaderHelper.uniform1i",
				"org/lwjgl/opengl/PixelFormat.<init>", "miteren/DisplayCalls.createContext", "miteren/DisplayCalls.setSyncRate",
				"miteren/KeyboardHelper.nextEvent", "miteren/MouseInput.next", "org/lwjgl/opengl/GL11.glRasterPos2f", "org/lwjgl/opengl/GL11.glRasterPos2f"),
				calls(out));
		assertEquals(Arrays.asList("unhandled call: org/lwjgl/opengl/GL11/glRasterPos2f(FF)V"), logged);

		// LWJGL itself and the recorders make the real calls; the core's classes that call LWJGL on
		// the game's thread are routed.
		LwjglRedirect redirect = new LwjglRedirect();
		assertFalse(redirect.accepts("org.lwjgl.opengl.Display", ClassOrigin.library, true));
		assertFalse(redirect.accepts("miteren.GL11Recorder", ClassOrigin.miteren, true));
		assertTrue(redirect.accepts("miteren.GlInfoTask", ClassOrigin.miteren, true));
	}

	/** Runs inside the launcher's loader: a game class first, so Perspective's LWJGL calls are recorded. */
	public static class Job implements Callable<List<?>>
	{
		@Override
		public List<?> call() throws Exception
		{
			Minecraft.class.getName();
			return Perspective.draw();
		}
	}

	public static class Perspective
	{
		/** A quad at z = -2, outside the identity projection's depth range, inside gluPerspective's. */
		static List<?> draw() throws Exception
		{
			Display.setDisplayMode(new DisplayMode(16, 16));
			Display.create(new PixelFormat());
			try
			{
				GL11.glMatrixMode(GL11.GL_PROJECTION);
				GLU.gluPerspective(90, 1, 1, 3);
				GL11.glMatrixMode(GL11.GL_MODELVIEW);
				GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
				GL11.glBegin(GL11.GL_QUADS);
				GL11.glVertex3f(-1, -1, -2);
				GL11.glVertex3f(1, -1, -2);
				GL11.glVertex3f(1, 1, -2);
				GL11.glVertex3f(-1, 1, -2);
				GL11.glEnd();
				IntBuffer pixel = BufferUtils.createIntBuffer(1);
				GL11.glReadPixels(8, 8, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
				return Arrays.asList(pixel.get(0) & 255);
			}
			finally
			{
				Display.destroy();
			}
		}
	}

	@Test
	public void gluPerspectiveOnTheGamesThreadSetsTheReplayedProjection() throws Exception
	{
		GlReplayTest.natives();
		assertEquals("[255]", PatchTableTest.runInLaunchersLoader(Job.class).toString());
		GlReplayTest.awaitDisplayDestroyed();
	}
}
