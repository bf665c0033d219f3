package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

import example.versions.VersionServer;
import net.minecraftforge.common.MinecraftForge;

/**
 * Job 10: the mod container. An unsigned build stops at the signing check; what follows is tried
 * behind it, on an instance made without the constructor.
 */
public class ModContainerTest {
	@Test
	public void unsignedBuildStopsAtTheSigningCheck() {
		try {
			new MiterenModContainer();
			fail();
		} catch (Error e) {
			assertEquals("Corrupted Miteren jar, please re-download from http://downloads.example/", e.getMessage());
		}
	}

	@Test
	public void preInitPicksTheServerProxyAndSubscriberAndStartsTheVersionCheck() throws Exception {
		VersionCheckTest.hosts("127.0.0.1 versions.example\n");
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object u = unsafe.get(null);
		MiterenModContainer container = (MiterenModContainer) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, MiterenModContainer.class);

		VersionServer server = new VersionServer(59284, 2, 0, 0, null);
		try {
			container.onPreInit(null);
			assertTrue(MiterenModContainer.proxy instanceof ServerPlayerSource);
			Field f = MinecraftForge.EVENT_BUS.getClass().getDeclaredField("listeners");
			f.setAccessible(true);
			boolean registered = false;
			for (Object[] l : (List<Object[]>) f.get(MinecraftForge.EVENT_BUS)) {
				registered |= l[0] instanceof ForgeEventHandler;
			}
			assertTrue(registered);
			UpdateCheckState h = MiterenModContainer.handler;
			for (int i = 0; i < 100 && !h.checked; i++) {
				Thread.sleep(50);
			}
			assertEquals(VersionStatus.LATEST, h.status);
		} finally {
			server.close();
		}
	}
}
