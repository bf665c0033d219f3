/*
 * Routes each class's bytes by its untransformed name to a MiscUtil patch for certain
 * launchwrapper, Forge, game and ASM classes; all other classes pass through unchanged. Several of
 * these patches apply only when MiscUtil reports that assertions are off; otherwise the original
 * bytes are returned. The class also holds descriptor constants built from FieldOnlyAnnotation and
 * LaunchHelper, and it maps class names to themselves in both directions.
 */
package miteren;

import java.nio.ByteBuffer;

import miteren.launch.ClassOrigin;
import miteren.launch.ClassBytesTransformer;


public class TransformerRouter implements ClassBytesTransformer
{
    public static final boolean assertionsDisabled = !TransformerRouter.class.desiredAssertionStatus ();
    /**
     * This flag, from MiscUtil, is the one that gates the conditional patches in transform.
     */
    static final boolean assertionsOff = MiscUtil.areAssertionsOff ();

    @Override
    public final ByteBuffer transform (String transformedName, String name,
    ByteBuffer bytes, ClassOrigin phase)
    {
        // Classes with no bytes return null before name is looked at.
        if (bytes == null)
            return null;

        // Dispatch is on name, not transformedName.
        switch (name)
        {
        case "net.minecraft.launchwrapper.Launch":
            return MiscUtil.patchLaunch (bytes);
        case "net.minecraft.launchwrapper.IndevVanillaTweaker":
        case "net.minecraft.launchwrapper.VanillaTweaker":
        case "net.minecraft.launchwrapper.AlphaVanillaTweaker":
            return MiscUtil.patchVanillaTweaker (bytes);
        case "net.minecraft.launchwrapper.ITweaker":
            return MiscUtil.patchTweakerInterface (bytes);
        case "net.minecraft.launchwrapper.LaunchClassLoader":
            return MiscUtil.patchLaunchClassLoader (bytes);
        case "net.minecraftforge.fml.relauncher.CoreModManager":
            return MiscUtil.patchCoreModManager (bytes);
        case "net.minecraftforge.fml.common.asm.transformers.ModAccessTransformer":
            return MiscUtil.patchModAccessTransformer (bytes);
        case "net.minecraftforge.fml.common.Loader":
            return MiscUtil.patchLoader (bytes);
        case "net.minecraftforge.common.util.EnumHelper":
            // With assertions enabled, EnumHelper and the cases below it are left as loaded.
            if (assertionsOff)
                return MiscUtil.patchEnumHelper (bytes);
            return bytes;
        case "net.minecraftforge.registries.ObjectHolderRef$FinalFieldHelper":
            if (assertionsOff)
                return MiscUtil.patchFinalFieldHelper (bytes);
            return bytes;
        case "net.minecraftforge.registries.ObjectHolderRegistry":
            if (assertionsOff)
                return MiscUtil.patchObjectHolderRegistry (bytes);
            return bytes;
        case "net.minecraftforge.fml.common.asm.transformers.BlamingTransformer$VersionVisitor":
            if (assertionsOff)
                return MiscUtil.patchVersionVisitor (bytes);
            return bytes;
        case "net.minecraft.init.Blocks":
        case "net.minecraft.init.Items":
            if (assertionsOff)
                return MiscUtil.patchInitClass (bytes);
            return bytes;
        case "org.objectweb.asm.ClassWriter":
            // Passes patchMethods a single method name, getCommonSuperClass.
            return MiscUtil.patchMethods (bytes, new String[]
            {
                "getCommonSuperClass"
            });
        }
        return bytes;
    }

    /**
     * Descriptor of annotation type FieldOnlyAnnotation, the same type isMarkedField checks.
     */
    public static final String MARKER_ANNOTATION_DESC = "Lmiteren/FieldOnlyAnnotation;";
    /**
     * "miteren.LaunchHelper" becomes "miteren/LaunchHelper"; HOOKS_DESC wraps it
     * as "L...;".
     */
    public static final String HOOKS_NAME = LaunchHelper.class.getName ().replace ('.', '/');
    public static final String HOOKS_DESC = "L" + HOOKS_NAME + ";";

    /**
     * Class names are mapped to themselves, both here and in unmapClassName.
     */
    @Override
    public final String mapClassName (String name)
    {
        return name;
    }

    @Override
    public final String unmapClassName (String name)
    {
        return name;
    }
}
