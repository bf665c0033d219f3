/*
 * Class visitor that passes every class-level name through mapper before forwarding to the output
 * visitor: class, super and interface types, signatures, field and method names and descriptors,
 * annotation descriptors, outer, inner and nest types, and field constant values. Field, method
 * and annotation visitors returned by the output are wrapped so their contents are mapped too, and
 * a null from the output comes back as null. visitClassHeader must come first, since it records
 * the unmapped class name used as owner when member names are mapped.
 */
package miteren;

public class RemappingVisitor
extends                      ClassVisitorBase
{
	public final NameRemapper mapper;

	private String currentName;

	@Override
	public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String descriptor, boolean visible)
	{
		ChainedVisitor output = super.visitTypeAnnotation(typeRef, typePath, MiscUtil.mapDesc(this.mapper, descriptor), visible);
		if (output ==  null)
		    return null;
		return MiscUtil.wrapAnnotationVisitor(this, output);
	}

	public MethodVisitor wrapMethodVisitor(MethodVisitor mv)
	{
		// Overridable hook; the method visitor gets this.api and the same mapper.
		return new RemappingMethodVisitor(this.api, mv, this.mapper);
	}
	@Override
	public final       FieldVisitor  visitFieldDecl(int mask, String name, String desc, String sig, Object constVal)
	{
		FieldVisitor fv;
		if ((fv =
		    super.   visitFieldDecl(mask, 
		        this.mapper.mapFieldName(this.currentName, name),
		        MiscUtil.mapDesc(this.mapper, desc),
		        MiscUtil.mapSignature(this.mapper, sig, true),
		        MiscUtil.mapValue(this.mapper, constVal)))
		==  null)
			return null;
		
		return MiscUtil.wrapFieldVisitor(this, fv);
	}
	
	@Override
	public final void visitOuterClass(String owner, String name, String descriptor)
	{
		// The owner is mapped as a type, but the method name is looked up with the unmapped owner
		// and descriptor; a null name or descriptor stays null.
		super.visitOuterClass(MiscUtil.mapType(this.mapper, owner),
				name  == null?null:this.mapper.mapMethodName(owner, name, descriptor),
				descriptor  == null?null:MiscUtil.mapMethodDesc(this.mapper, descriptor));
	}
	
	@Override
	public final MethodVisitor visitMethodDecl(int mask, String name, String desc, String sig, String[] thrown)
	{
		String mappedDesc = MiscUtil.mapMethodDesc(this.mapper, desc);
		MethodVisitor mv;
		// The name is looked up with the unmapped descriptor, while the mapped descriptor is the
		// one forwarded.
		if ((mv =
		    super.   visitMethodDecl(mask,
		        this.mapper.mapMethodName(this.currentName, name, desc),
		        mappedDesc,
		        MiscUtil.mapSignature(this.mapper, sig, false),
		        thrown == null? null : MiscUtil.mapTypes(this.mapper, thrown)))
		==  null)
			return null;
		
		return this.wrapMethodVisitor(mv);
	}
	
	@Override
	public final void visitClassHeader(int version, int mask, String className, String sig, String supType, String[] ifaceTypes)
    {
		this.currentName = className;
		super.visitClassHeader(version, mask,
				 MiscUtil.mapType(this.mapper, className),
				MiscUtil.mapSignature(this.mapper, sig, false),
				MiscUtil.mapType(   this.mapper,  supType),
				ifaceTypes == null? null : MiscUtil.mapTypes(   this.mapper, ifaceTypes));
    }
	
	@Override
	public final ChainedVisitor visitAnnotation(String descriptor, boolean visible)
	{
		ChainedVisitor output = super.visitAnnotation(
			MiscUtil.mapDesc(this.mapper, descriptor), visible);
		if (output == null) return null;
		return MiscUtil.wrapAnnotationVisitor(this, output);
	}
	
	@Override
	public final void visitAttribute(NamedEntry  attribute)
	{
		// Attributes pass through unmapped.
		super.   visitAttribute(attribute);
	}
	@Override
	public final  ModuleEntryVisitor visitModule      (String name,   int access, String version)
	{
		ModuleEntryVisitor output;
		// The module name is only normalized, not passed through mapper.
		if ((output = super.visitModule(MiscUtil.normalizeName(name), access, version)) == null)
			return null;
		return MiscUtil.wrapForwardingVisitor(this, output);
	}
	@Override
	public final void visitInnerClass (String name, String outerName, String innerName, int access)
	{
		// innerName, the simple name, is forwarded unchanged; outerName can be null for local and
		// anonymous classes and is then left null.
		name = MiscUtil.mapType(this.mapper, name);
		
		if (outerName != null)
		{
			outerName = MiscUtil.mapType(this.mapper, outerName);
		}
		super.visitInnerClass (name, outerName, innerName, access);
	}

	@Override public final void visitNestMember(String nestMember)
	{
		super.visitNestMember(MiscUtil.mapType(this.mapper, nestMember));
	}

	// Delegate to the given output visitor
	
	public RemappingVisitor(ClassVisitorBase output, NameRemapper remapper)
	{
		super(393216, output);
		this.mapper = remapper;
	}
	
	@Override
	public final void visitNestHost(String nestHost)
	{
	    super.visitNestHost(MiscUtil.mapType(this.mapper, nestHost));
	}
}
