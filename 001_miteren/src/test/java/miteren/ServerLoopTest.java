package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;

import net.minecraft.server.MinecraftServer;

import org.junit.Test;

/**
 * The server loop under ServerCompat.initServer: a tick every 50 ms, catching up after a slow tick.
 */
public class ServerLoopTest {
	/** A stand-in server that stops after a number of ticks and notes when each one started. */
	static class Server extends MinecraftServer {
		final long[] starts;
		int ticks;

		Server(int ticks) {
			starts = new long[ticks];
		}

		@Override
		public void func_71217_p() {
			starts[ticks++] = System.nanoTime();
		}

		@Override
		public boolean func_71278_l() {
			return ticks < starts.length;
		}

		long gapMillis(int i) {
			return (starts[i] - starts[i - 1]) / 1000000L;
		}
	}

	@Test
	public void ticksEvery50MsUntilTheServerStops() throws Exception {
		Server server = new Server(11);
		ServerCompat.initServer(server);
		assertEquals(11, server.ticks);
		// The first tick comes at once; the loop's ticks follow on the 50 ms schedule.
		long total = (server.starts[10] - server.starts[1]) / 1000000L;
		assertTrue(total + " ms", total >= 449 && total < 600);
		Field running = MinecraftServer.class.getDeclaredField("field_71296_Q");
		running.setAccessible(true);
		assertTrue(running.getBoolean(server));
	}

	@Test
	public void catchesUpAfterASlowTick() {
		Server server = new Server(41) {
			@Override
			public void func_71217_p() {
				super.func_71217_p();
				if (ticks == 5) {
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
			}
		};
		ServerCompat.initServer(server);
		// 400 ms behind, the loop pads each measured interval to 30 ms, and the interval after a
		// padded one is already 30 ms long: two ticks every 30 ms until it is back on schedule.
		assertTrue(server.gapMillis(5) + " ms", server.gapMillis(5) >= 400);
		long catchUp = (server.starts[13] - server.starts[5]) / 1000000L;
		assertTrue(catchUp + " ms", catchUp >= 100 && catchUp < 250);
		long total = (server.starts[40] - server.starts[1]) / 1000000L;
		assertTrue(total + " ms", total >= 1949 && total < 2100);
		long last = (server.starts[40] - server.starts[30]) / 1000000L;
		assertTrue(last + " ms", last >= 440);
	}

	@Test
	public void failuresLeaveTheLoopWithoutItsFrames() {
		final StackTraceElement[][] inTick = new StackTraceElement[1][];
		final IllegalStateException failure = new IllegalStateException("tick failed");
		Server server = new Server(3) {
			@Override
			public void func_71217_p() {
				super.func_71217_p();
				if (ticks == 2) {
					inTick[0] = ServerCompat.getStackTrace(Thread.currentThread());
					throw failure;
				}
			}
		};
		try {
			ServerCompat.initServer(server);
			fail();
		} catch (IllegalStateException e) {
			assertSame(failure, e);
			ServerCompat.reportCrash(null, "Ticking the server", e);
		}
		// The trace taken in the tick starts at the tick; neither it nor the crash's trace shows
		// the hook and the loop (dropped only with assertions on, as the tests run).
		assertEquals("func_71217_p", inTick[0][0].getMethodName());
		for (StackTraceElement[] trace : Arrays.asList(inTick[0], failure.getStackTrace())) {
			for (StackTraceElement e : trace) {
				assertTrue(e.toString(), !e.getClassName().equals("miteren.ServerCompat") && !e.getClassName().equals("miteren.FcCore"));
			}
			assertTrue(Arrays.toString(trace).contains("failuresLeaveTheLoopWithoutItsFrames"));
		}
	}
}
