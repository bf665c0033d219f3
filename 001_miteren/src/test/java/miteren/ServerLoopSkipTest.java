package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.LaunchArgs;

import net.minecraft.server.MinecraftServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server loop's skip rule. It needs the loop to fall more than 100 s behind, so this test
 * takes 100 s.
 */
public class ServerLoopSkipTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void skipsToA1000TickBacklogPast100SecondsBehind() throws Exception {
		// The report interval comes from the settings (lagWarningInterval, 10 s by default).
		if (FcBootstrap.getInstance() == null) {
			LaunchArgs args = new LaunchArgs();
			args.args = Arrays.asList("--gameDir", tmp.getRoot().toString());
			FcBootstrap.init(args);
		}
		// No report is due, so the skipped ticks and their time add up in TimeState.
		TimeState.lastTime = System.nanoTime() + (Long.MAX_VALUE >> 2);
		TimeState.counter = 0;
		TimeState.totalTime = 0;
		final long[] starts = new long[4];
		MinecraftServer server = new MinecraftServer() {
			int ticks;

			@Override
			public void func_71217_p() {
				starts[ticks] = System.nanoTime();
				if (++ticks == 2) {
					try {
						Thread.sleep(100500);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
			}

			@Override
			public boolean func_71278_l() {
				return ticks < starts.length;
			}
		};
		ServerCompat.initServer(server);
		assertTrue(TimeState.reportInterval >= 0);
		// 100.5 s after the schedule's start, 2009 ticks are due and one ran: 1000 stay due.
		assertTrue(String.valueOf(TimeState.counter), TimeState.counter >= 1008 && TimeState.counter <= 1012);
		assertEquals(TimeState.counter * 50000000L, TimeState.totalTime);
		// Still behind after the skip, the next ticks keep the 30 ms pace.
		assertTrue((starts[3] - starts[2]) / 1000000L < 45);
	}
}
