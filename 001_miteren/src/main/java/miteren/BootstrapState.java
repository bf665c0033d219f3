package miteren;

import miteren.bootstrap.FcBootstrap;

import java.util.Arrays;
import java.util.concurrent.Future;

import net.minecraft.client.renderer.RenderGlobal;

public final class BootstrapState {

    public static final long STAMP_A;
    public static final LongBitSet SHADER_FLAGS;
    public static Future pendingTask;
    /**
     * Field initializers run in textual order, so handle 55 is looked up before handle 59 in the
     * static block.
     */
    public static final long STAMP_B = ClientHooks.lookupHandle(55);
    static final boolean assertionsOff;

    public BootstrapState() {
    }

    static {
        STAMP_A = ClientHooks.lookupHandle(59);
        // The buffer length is shaderFlags × 16.
        ClientHooks.registerBuffer(SHADER_FLAGS = new LongBitSet(ShaderModCompat.shaderFlags << 4));
        // True only when ShaderModCompat's flag is false and the config asks for assertions to be
        // disabled.
        assertionsOff = !ShaderModCompat.shadersModLoaded && FcBootstrap.getInstance().config.disableAssertions;
        FcBootstrap.getInstance();
        Arrays.asList(new RenderGlobal[0]);
    }
}
