package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The core's logging: records reach the console sink in the core's format, split by level.
 */
public class LogFormatTest {
	@Test
	public void consoleSinkFormatsAndSplitsByLevel() throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream stdout = new ByteArrayOutputStream(), stderr = new ByteArrayOutputStream();
		System.setOut(new PrintStream(stdout, true));
		System.setErr(new PrintStream(stderr, true));
		try {
			MiscUtil.register(LogBootstrap.createSink());
			MiscUtil.logInfo(LogTags.MAIN, "%s %d", "loaded", 3);
			MiscUtil.log(LogTags.MAIN, "not shown");
			MiscUtil.logError(LogTags.GENERAL, "failed %s", "here", new IllegalStateException("boom"));
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String o = stdout.toString(), e = stderr.toString();
		assertTrue(o, o.matches("\\[\\d\\d:\\d\\d:\\d\\d\\] \\[INFO\\] \\[Miteren\\]: loaded 3\\R"));
		assertTrue(e, e.matches("(?s)\\[\\d\\d:\\d\\d:\\d\\d\\] \\[ERROR\\] \\[General\\]: failed here\\R\\Rjava.lang.IllegalStateException: boom\\R\\s+at .*"));
		try {
			new LevelSplitAppender(LogLevel.WARN, LogLevel.INFO);
			org.junit.Assert.fail();
		} catch (IllegalArgumentException ex) {
			assertEquals("stderr level needs to be higher than stdout", ex.getMessage());
		}
	}
}
