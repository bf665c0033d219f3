package miteren;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.util.EnumFacing;

/**
 * Fluid rendering constants, captured once at class initialization.
 */
public class FluidConstants {

    public static final int TINT_COLOR;
    public static final TextureAtlasSprite LAVA_FLOW;
    public static final TextureAtlasSprite WATER_STILL;
    public static final TextureAtlasSprite WATER_FLOW;
    public static final float BRIGHTNESS;
    public static final int DOWN_FACE_MASK;
    public static final TextureAtlasSprite WATER_OVERLAY;
    public static final double SQRT_2;
    public static final TextureAtlasSprite LAVA_STILL;
    public static final int UP_FACE_MASK;
    static final boolean assertionsOff = !FluidConstants.class.desiredAssertionStatus();
    /**
     * The threshold is 1/64 (0.015625) when fluids are fully optimized, and 1/1000 otherwise. It
     * is fixed when the class loads, so later flag changes have no effect.
     */
    public static final double EPSILON = FeatureFlags.fullyOptimizeFluids ? 1 / 64.0D : 1 / 1000.0D;
    public static final float OPACITY;
    
    static {
        // Each mask sets one bit at the facing's ordinal, so the masks can be OR-ed into one face
        // set.
        DOWN_FACE_MASK = 1 << EnumFacing.DOWN.ordinal();
        UP_FACE_MASK = 1 << EnumFacing.UP.ordinal();
        // All three colour channels use `tintColors[0]`, which gives a grey tint at full alpha.
        TINT_COLOR = ClientHooks.packColor(ClientRenderState.tintColors[0], ClientRenderState.tintColors[0], ClientRenderState.tintColors[0], 1.0F);
        OPACITY = ClientRenderState.tintColors[2];
        BRIGHTNESS = ClientRenderState.tintColors[1];
        SQRT_2 = Math.sqrt(2.0D);
        // The sprites are looked up once here. This class must not be initialized before the
        // client and its texture map are available.
        TextureMap map = Minecraft.func_71410_x().func_147117_R();
        WATER_STILL = map.func_110572_b("minecraft:blocks/water_still");
        WATER_FLOW = map.func_110572_b("minecraft:blocks/water_flow");
        WATER_OVERLAY = map.func_110572_b("minecraft:blocks/water_overlay");
        LAVA_STILL = map.func_110572_b("minecraft:blocks/lava_still");
        LAVA_FLOW = map.func_110572_b("minecraft:blocks/lava_flow");
    }
}
