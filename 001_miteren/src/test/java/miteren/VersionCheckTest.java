package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import example.versions.VersionServer;
import net.minecraft.client.Minecraft;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

/**
 * The version check against the stand-in server (versions.example is mapped to this
 * machine by the hosts file that -Djdk.net.hosts.file names), its reply parsing, the BBCode
 * notices and the F3 line.
 */
public class VersionCheckTest {
	@Before
	public void mapHost() throws Exception {
		hosts("127.0.0.1 versions.example\n");
	}

	/** Also stops the lookups being cached, so each check reads the file. */
	static void hosts(String text) throws Exception {
		java.security.Security.setProperty("networkaddress.cache.ttl", "0");
		java.security.Security.setProperty("networkaddress.cache.negative.ttl", "0");
		Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), text.getBytes(StandardCharsets.UTF_8));
	}

	static UpdateCheckState check() {
		UpdateCheckState h = new UpdateCheckState();
		FcCore.runVersionCheck(h);
		return h;
	}

	@Test
	public void latestForTheCurrentVersionOutdatedForAnOlderOne() throws Exception {
		VersionServer server = new VersionServer(59284, 2, 0, 0, null);
		try {
			UpdateCheckState h = check();
			assertEquals(VersionStatus.LATEST, h.status);
			assertTrue(h.checked);
			// a dedicated server's test build: both distribution bits
			assertEquals(3, server.lastFlags);
		} finally {
			server.close();
		}
		server = new VersionServer(59284, 2, 1, 0, null);
		try {
			assertEquals(VersionStatus.OUTDATED, check().status);
		} finally {
			server.close();
		}
	}

	@Test
	public void nonceRounds() throws Exception {
		VersionServer server = new VersionServer(59284, 2, 0, 2, null);
		try {
			assertEquals(VersionStatus.LATEST, check().status);
			assertEquals(3, server.requests);
			assertTrue(server.lastNonce != 0);
		} finally {
			server.close();
		}
		// after three nonce rounds the check gives up
		server = new VersionServer(59284, 2, 0, 3, null);
		try {
			assertEquals(VersionStatus.NO_RESPONSE, check().status);
		} finally {
			server.close();
		}
	}

	@Test
	public void unsignedMessageFailsItsCheck() throws Exception {
		VersionServer server = new VersionServer(59284, 2, 0, 0, "[b]hello[/b]");
		try {
			UpdateCheckState h = check();
			assertEquals(VersionStatus.INVALID_SIGNATURE, h.status);
			assertNull(h.listeners);
		} finally {
			server.close();
		}
	}

	@Test
	public void unknownHostAndTimeout() throws Exception {
		hosts("");
		assertEquals(VersionStatus.UNKNOWN_HOST, check().status);
		hosts("127.0.0.1 versions.example\n");
		VersionServer server = new VersionServer(59284, 2, 0, 0, null);
		server.silent = true;
		try {
			UpdateCheckState h = check();
			assertEquals(VersionStatus.TIMEOUT, h.status);
			assertEquals(2, server.requests);
		} finally {
			server.close();
		}
	}

	/** Answers one request with the given bytes and gives the check's status. */
	static int replyWith(int... values) throws Exception {
		byte[] reply = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			reply[i] = (byte) values[i];
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 59284))) {
			Thread t = new Thread(() -> {
				try {
					DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
					socket.receive(p);
					socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				} catch (Exception e) {
				}
			});
			t.start();
			UpdateCheckState h = check();
			t.join();
			// every answer counts as checked, one cut short or of bad data too
			assertTrue(h.checked);
			return h.status;
		}
	}

	@Test
	public void replyParsing() throws Exception {
		int[] magic = { 0xC8, 0xB8, 0xFA, 0x2C };
		assertEquals(VersionStatus.TRUNCATED, replyWith(magic[0], magic[1], magic[2], magic[3]));
		assertEquals(VersionStatus.INVALID_DATA, replyWith(1, 2, 3, 4, 0));
		assertEquals(VersionStatus.INVALID_TYPE, replyWith(magic[0], magic[1], magic[2], magic[3], 9));
		// Info with the server's version cut short, then Info naming the current version 2.0
		assertEquals(VersionStatus.TRUNCATED, replyWith(magic[0], magic[1], magic[2], magic[3], 2, 2));
		assertEquals(VersionStatus.LATEST, replyWith(magic[0], magic[1], magic[2], magic[3], 2, 2, 0, 0));
		assertEquals(VersionStatus.OUTDATED, replyWith(magic[0], magic[1], magic[2], magic[3], 2, 2, 0, 1));
	}

	static ITextComponent bbcode(String text) throws Exception {
		Class<?> type = Class.forName("miteren.BBCodeNode");
		java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		Object root = c.newInstance();
		Method parse = FcCore.class.getDeclaredMethod("parseBBCode", type, String.class);
		parse.setAccessible(true);
		parse.invoke(null, root, text);
		Method convert = FcCore.class.getDeclaredMethod("toTextComponent", type, ITextComponent.class);
		convert.setAccessible(true);
		return (ITextComponent) convert.invoke(null, root, null);
	}

	static Object style(ITextComponent c, String field) throws Exception {
		Field f = c.func_150256_b().getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(c.func_150256_b());
	}

	@Test
	public void bbcodeNoticeBecomesChatText() throws Exception {
		ITextComponent c = bbcode("Get [color=f55]the [b]new[/b] build[/color] at [url=http://downloads.example/]the site[/url] \\[b]now");
		assertEquals("Get the new build at the site \\[b]now", c.func_150260_c());
		List<ITextComponent> parts = new ArrayList<>(c.func_150253_a());
		assertEquals(TextFormatting.values()[12], style(parts.get(1), "color"));
		assertEquals(true, style(parts.get(1).func_150253_a().get(1), "bold"));
		Object click = style(parts.get(3), "clickEvent");
		assertTrue(String.valueOf(click), click != null);
		// an unknown tag keeps its text, unstyled; an unclosed one stays text
		assertEquals("x [i]y", bbcode("[q]x[/q] [i]y").func_150260_c());
	}

	@Test
	public void f3TextGainsTheVersionLine() {
		new Minecraft().field_71474_y.field_74330_P = true;
		MiterenModContainer.handler = new UpdateCheckState();
		MiterenModContainer.handler.status = VersionStatus.OUTDATED;
		MiterenModContainer.handler.checked = true;
		RenderGameOverlayEvent.Text event = new RenderGameOverlayEvent.Text();
		FcCore.addRenderOverlay(event);
		assertEquals("[null, Miteren 2.0.158, (test build), (update available)]", event.getRight().toString());
	}
}
