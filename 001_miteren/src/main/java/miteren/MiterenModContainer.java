/*
 * Forge dummy mod container, built once from FcCore's metadata; a second construction throws.
 * Pre-init picks a side-specific proxy and event subscriber by reflection, logs the load line and
 * starts a version check into a shared UpdateCheckState. Mod-id mapping and server-about-to-start
 * both reinstall client hooks. registerBus swaps EventBus's exception handler by reflection before
 * subscribing.
 */
package miteren;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import miteren.launch.Main;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.LoadController;
import net.minecraftforge.fml.common.event.FMLModIdMappingEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.relauncher.Side;

public class MiterenModContainer extends DummyModContainer {
	private static MiterenModContainer instance;

	public static UpdateCheckState handler;

	public MiterenModContainer() {
		super(FcCore.loadMetadata());

		// The guard runs before instance is set, so the signing check below runs only for the
		// first container.
		if (instance != null)
			throw new IllegalStateException();

		instance = this;

		FcCore.verifySigningCertificate(this);
	}

	@Subscribe
	public void onPreInit(final FMLPreInitializationEvent event) {
		Bootstrap.ensureLoaded();
		// Parsed as (getSide() == CLIENT) == isClientSide(), so both side checks must agree; it is
		// checked only with assertions enabled.
		assert FMLCommonHandler.instance().getSide() == Side.CLIENT == FcUtils.isClientSide();

		try {
			// The proxy and the event subscriber are chosen by side. Any reflective failure is
			// rethrown unchecked and aborts pre-init. On the client, ClientEventHandler registers itself with the
			// Forge event bus in its constructor.
			if (FcUtils.isClientSide()) {
				proxy = (PlatformAccess) Class.forName("miteren.ClientPlatform").newInstance();
				Class.forName("miteren.ClientEventHandler").newInstance();
			} else {
				proxy = (PlatformAccess) Class.forName("miteren.ServerPlayerSource").newInstance();
				Class.forName("miteren.ForgeEventHandler").newInstance();
			}
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}

		FcUtils.isClientSide();
		MiscUtil.logInfo(LogTags.GENERAL, "%s %s%s loaded.", "Miteren", "2.0.158", " (test build)");

		// The state exists before startVersionCheck receives it, so the check writes into this
		// publicly reachable object.
		handler = new UpdateCheckState();

		FcCore.startVersionCheck(handler);
	}

	public File getSource() {
		// Points at the jar holding Main, or returns null when no jar path is found.
		final Path path = MiscUtil.getJarPath(Main.class);
		if (path != null)
			return path.toFile();
		return null;
	}

	public Set getRequirements() {
		return this.getMetadata().requiredMods;
	}

	public Certificate getSigningCertificate() {
		// Only exactly one certificate counts; a null array, none, or several give null.
		final Certificate[] certs = getClass().getProtectionDomain().getCodeSource().getCertificates();
		return certs != null && certs.length == 1 ? certs[0] : null;
	}

	public Object getMod() {
		return this;
	}

	public boolean matches(final Object mod) {
		// Matching is by identity only, consistent with getMod returning this.
		if (mod == this)
			return true;

		return false;
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onServerStarting(final FMLServerStartingEvent event) {
		// no op
	}

	@SuppressWarnings("unused")
	public List getDependencies() {
		return this.getMetadata().dependencies;
	}

	@Subscribe
	public void onModIdMapping(final FMLModIdMappingEvent event) {
		FcCore.installClientHooks();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onServerAboutToStart(final FMLServerAboutToStartEvent event) {
		Thread.currentThread();

		FcCore.installClientHooks();
	}

	@SuppressWarnings("unused")
	public boolean registerBus(final EventBus bus, final LoadController controller) {
		// When the field lookup yields null the bus keeps its own handler and registration still
		// proceeds.
		final Field f = FcUtils.getField(EventBus.class, "subscriberExceptionHandler", false);
		if (f != null) {
			FcUtils.setField(f, bus, new EventBusErrorHandler((byte) 0));
		}
		bus.register(this);
		// Returning true tells FML the container takes part in its events.
		return true;
	}

	/**
	 * Read by ClientEventHandler.onRenderWorldLast; nothing shown here sets it.
	 */
	public static boolean renderDebug = false;

	/**
	 * Set once in onPreInit by side; null before pre-init.
	 */
	public static PlatformAccess proxy;
}
