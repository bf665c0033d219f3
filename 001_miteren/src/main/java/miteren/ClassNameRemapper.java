/*
 * Converts class names between dotted and slash form around RemapConfig lookups, forwards field
 * and method lookups to RemapConfig, and rewrites whole class files. transform reads the bytes
 * with ClassFileReader, sends them through a WrappingRemapper that uses the shared
 * DevMappingRemapper, and returns the bytes collected by ClassFileWriter. Static setup asks
 * Launcher.hasWorld once whether mapping tables are needed; when it says no, mappedNames and
 * unmappedNames stay null and RemapConfig.load is not called.
 */
package miteren;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.launchwrapper.IClassNameTransformer;
import net.minecraft.launchwrapper.IClassTransformer;

/**
 * Maps class, field and method names through RemapConfig and rewrites class bytes through the
 * shared remapper.
 */
public final class ClassNameRemapper implements IClassNameTransformer, IClassTransformer, Remapper, TransformerHook
{
    public static final Map unmappedNames;
    public static final Map  mappedNames;
	
	public static final ConcurrentMap cache;
	
	
    public static final Map ownerMap;
    
    public static final boolean mapsEnabled;
	
    @Override
    public final String unmapClassName(String obfName)
	{
		String qualName, mappedName;
		// The identity check relies on RemapConfig.unmap returning the same String instance when
		// it has no mapping; then the caller's dotted name comes back untouched, otherwise the
		// result is turned back into dotted form, so "a.B" is looked up as "a/B".
		return ((mappedName = RemapConfig.unmap(
				qualName = obfName.replace('.','/')))
				== qualName? obfName
		    :mappedName.replace('/','.'));
	}
	
	@Override
    public final String remapClassName(String qualName)
	{
	    final String obfName, mappedName;
		return ((mappedName = RemapConfig.map(
				obfName = qualName.replace('.','/')))
				== obfName? qualName
			:mappedName.replace('/','.'));
    }
	
	public static final Map seenClasses = new ArrayHashMap();
	
	@Override
    public final boolean accepts(String reqClass, miteren.launch.ClassOrigin phase, boolean trivial)
    {
        // Both the registry decision for this class and phase and the trivial flag must be true.
        return TransformerRegistry.shouldTransform(reqClass, phase)
            && trivial;
    }
	
	public static final ClassNameRemapper INSTANCE = new ClassNameRemapper();
	
	static
	{
		// The game is deobfuscated when it holds net.minecraft.world.World, as the launcher probes.
		mapsEnabled = miteren.launch.Launcher.hasWorld();
		mappedNames = mapsEnabled? new ArrayHashMap() : null;
		unmappedNames
					= mapsEnabled? new ArrayHashMap() : null; 
		
		cache = new ConcurrentHashMap();
		ownerMap = new ConcurrentHashMap();
		if (mapsEnabled)
			RemapConfig.load();
	}
	
	@Override
	public final String map(String obfName, String desc)
	{
		return RemapConfig.mapField( obfName, desc );
	}
	
	@Override
	public final String map(String ownerType, String obfName, String obfDesc)
	{
		return RemapConfig.mapMethod( ownerType, obfName, obfDesc );
	}
	
	@Override
	public final String map(String mappedName)
	{
		return RemapConfig.map( mappedName );
	}
	
	
	public static final DevMappingRemapper remapper = new DevMappingRemapper((byte) 0);
	
	@Override
	public final ClassVisitorBase remapResult(String targetName, ClassVisitorBase output)
	{
	    return new WrappingRemapper(output, remapper);
	}
	
	
	public static final String[] EMPTY_STRINGS = {};
	
	static final boolean assertionsOff = !ClassNameRemapper.class.desiredAssertionStatus();
	
	public final @Override byte[] transform(String srcType, String mappedType, byte[] origCode)
	{
	    // A missing class body passes through as null instead of reaching the reader.
	    if (origCode == null)
	        return null;
		
		final ClassFileReader reader = new ClassFileReader(origCode);
		final ClassFileWriter writer = new ClassFileWriter();
		
		MiscUtil.accept(reader,
			this.remapResult(
			     mappedType, writer
			), 0);
		
		return MiscUtil.toByteArray(writer);
	}
}
