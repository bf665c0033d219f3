/*
 * Rewrites classes through MappingTable.sideOnlyFilter on two paths: as a TransformerHook stage,
 * where remapResult wraps a visitor, and as a launchwrapper IClassTransformer, where transform
 * reads the bytes, filters them and writes new bytes. SIDE_NAME holds the running side, CLIENT or
 * SERVER, chosen once through Launcher.isClient.
 */
package miteren;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import miteren.launch.ClassOrigin;
import miteren.launch.Launcher;

public class SideOnlyTransformer
    implements TransformerHook, IClassTransformer
{

    public SideOnlyTransformer()
    {
    }

    public final ClassVisitorBase remapResult(String s, ClassVisitorBase visitor)
    {
        return MappingTable.sideOnlyFilter(s, visitor);
    }

    public final boolean accepts(String s, ClassOrigin classloadphase, boolean flag)
    {
        if (TransformerRegistry.shouldTransform(s, classloadphase) && flag)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public byte[] transform(String s, String s1, byte bytes[])
    {
        // Null input means there is no class data, so null is returned instead of being parsed.
        if (bytes == null)
        {
            return null;
        } else
        {
            ClassFileReader bytecodereader = new ClassFileReader(bytes);
            ClassFileWriter bytecodewriter = new ClassFileWriter();
            // The filter receives s1, the transformed name in the IClassTransformer signature, not
            // the raw name s.
            MiscUtil.accept(bytecodereader, MappingTable.sideOnlyFilter(s1, bytecodewriter), 0);
            return MiscUtil.toBytes(bytecodewriter);
        }
    }

    /**
     * Builds the descriptor for SideOnly: Lnet/minecraftforge/fml/relauncher/SideOnly;
     */
    public static final String SIDE_ONLY_DESCRIPTOR = (new StringBuilder("L")).append(SideOnly.class.getName().replace('.', '/')).append(";").toString();
    public static final String SIDE_NAME;

    static 
    {
        SIDE_NAME = (Launcher.isClient() ? Side.CLIENT : Side.SERVER).name();
    }
}
