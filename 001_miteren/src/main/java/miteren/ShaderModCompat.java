/*
 * Runs checks for optional mods when the class loads. It records whether ShadersMod is loaded and,
 * if so, looks up isShadowPass on its Shaders class by reflection. When NotEnoughIds is loaded, it
 * also calls FcUtils.getField for block16BArray on ExtendedBlockStorage.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public final class ShaderModCompat {

    static final boolean shadersModLoaded;
    public static final int shaderFlags = FcCore.getMaxBlockId();
    /**
     * Static initializers run in text order, so shadersModLoaded is assigned here before the
     * static block runs. The field is null when ShadersMod is absent.
     */
    public static final Field shadowPassField =
            (shadersModLoaded = FcUtils.isModLoaded(KnownMod.ShadersMod)) ?
                    FcUtils.findField("shadersmodcore.client.Shaders",
                            "isShadowPass") : null;

    static {
        if (FcUtils.isModLoaded(KnownMod.NotEnoughIds)) {
            FcUtils.getField(ExtendedBlockStorage.class, "block16BArray", false);
        }
    }

}
