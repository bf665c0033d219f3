package miteren;

import java.util.IdentityHashMap;
import java.util.Map;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.ByteVector;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.ConstantDynamic;
import org.objectweb.asm.Handle;
import org.objectweb.asm.ModuleVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;
import org.objectweb.asm.commons.Remapper;
import org.objectweb.asm.signature.SignatureReader;
import org.objectweb.asm.signature.SignatureVisitor;

/**
 * Joins the kit's visitors to the ASM library (relocated into the core's jar), which does the
 * parsing of class files and the writing, with maxs and stack map frames computed. The kit's
 * values are turned into ASM's on the way out and back on the way in: labels per method,
 * Type2/Type, MemberReference/Handle, CallKey/ConstantDynamic, ByteSpan/TypePath and
 * NamedEntry/Attribute.
 */
final class ClassFileBridge
{
	static final int ASM_API = Opcodes.ASM9;

	private ClassFileBridge()
	{
	}

	/**
	 * Parses the class and passes it to the visitor. The flags are the reader's: 1 skip code,
	 * 2 skip debug information, 4 skip frames, 8 expand frames.
	 */
	static void read(byte[] data, ClassVisitorBase visitor, int flags)
	{
		new ClassReader(data).accept(new FromAsmClass(visitor), flags);
	}

	// values: kit -> ASM

	static Object toAsm(Object value)
	{
		if (value instanceof Type2)
		{
			return Type.getType(FcUtils.describe((Type2) value));
		}
		if (value instanceof MemberReference)
		{
			MemberReference ref = (MemberReference) value;
			return new Handle(ref.tag, ref.owner, ref.name, ref.desc, ref.isInterface);
		}
		if (value instanceof CallKey)
		{
			CallKey key = (CallKey) value;
			return new ConstantDynamic(key.owner, key.name, (Handle) toAsm(key.handle), toAsm(key.args));
		}
		return value;
	}

	static Object[] toAsm(Object[] values)
	{
		Object[] copy = new Object[values.length];
		for (int i = 0; i < values.length; i++)
		{
			copy[i] = toAsm(values[i]);
		}
		return copy;
	}

	static TypePath toAsm(ByteSpan path)
	{
		return path == null ? null : TypePath.fromString(path.toString());
	}

	// values: ASM -> kit

	static Object fromAsm(Object value)
	{
		if (value instanceof Type)
		{
			String desc = ((Type) value).getDescriptor();
			return FcUtils.typeOf(desc, 0, desc.length());
		}
		if (value instanceof Handle)
		{
			Handle h = (Handle) value;
			return new MemberReference(h.getTag(), h.getOwner(), h.getName(), h.getDesc(), h.isInterface());
		}
		if (value instanceof ConstantDynamic)
		{
			ConstantDynamic c = (ConstantDynamic) value;
			Object[] args = new Object[c.getBootstrapMethodArgumentCount()];
			for (int i = 0; i < args.length; i++)
			{
				args[i] = fromAsm(c.getBootstrapMethodArgument(i));
			}
			return new CallKey(c.getName(), c.getDescriptor(), (MemberReference) fromAsm(c.getBootstrapMethod()), args);
		}
		return value;
	}

	static Object[] fromAsm(Object[] values)
	{
		Object[] copy = new Object[values.length];
		for (int i = 0; i < values.length; i++)
		{
			copy[i] = fromAsm(values[i]);
		}
		return copy;
	}

	static ByteSpan fromAsm(TypePath path)
	{
		if (path == null)
		{
			return null;
		}
		byte[] bytes = new byte[1 + 2 * path.getLength()];
		bytes[0] = (byte) path.getLength();
		for (int i = 0; i < path.getLength(); i++)
		{
			bytes[1 + 2 * i] = (byte) path.getStep(i);
			bytes[2 + 2 * i] = (byte) path.getStepArgument(i);
		}
		return new ByteSpan(bytes, 0);
	}

	/**
	 * A non-standard attribute written back as its raw bytes.
	 */
	static final class RawAttribute extends Attribute
	{
		private final byte[] data;

		RawAttribute(NamedEntry entry)
		{
			super(entry.name);
			this.data = entry.data;
		}

		@Override
		protected ByteVector write(ClassWriter classWriter, byte[] code, int codeLength, int maxStack, int maxLocals)
		{
			return new ByteVector(data.length).putByteArray(data, 0, data.length);
		}
	}

	// reading: ASM's events to the kit's visitors

	static final class FromAsmClass extends ClassVisitor
	{
		private final ClassVisitorBase cv;

		FromAsmClass(ClassVisitorBase cv)
		{
			super(ASM_API);
			this.cv = cv;
		}

		@Override
		public void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
		{
			cv.visitClassHeader(version, access, name, signature, superName, interfaces);
		}

		@Override
		public void visitSource(String source, String debug)
		{
			cv.visitSource(source, debug);
		}

		@Override
		public ModuleVisitor visitModule(String name, int access, String version)
		{
			ModuleEntryVisitor mv = cv.visitModule(name, access, version);
			return mv == null ? null : new FromAsmModule(mv);
		}

		@Override
		public void visitNestHost(String nestHost)
		{
			cv.visitNestHost(nestHost);
		}

		@Override
		public void visitOuterClass(String owner, String name, String descriptor)
		{
			cv.visitOuterClass(owner, name, descriptor);
		}

		@Override
		public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
		{
			return FromAsmAnnotation.of(cv.visitAnnotation(descriptor, visible));
		}

		@Override
		public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
		{
			return FromAsmAnnotation.of(cv.visitTypeAnnotation(typeRef, fromAsm(typePath), descriptor, visible));
		}

		@Override
		public void visitNestMember(String nestMember)
		{
			cv.visitNestMember(nestMember);
		}

		@Override
		public void visitInnerClass(String name, String outerName, String innerName, int access)
		{
			cv.visitInnerClass(name, outerName, innerName, access);
		}

		@Override
		public org.objectweb.asm.FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value)
		{
			FieldVisitor fv = cv.visitFieldDecl(access, name, descriptor, signature, value);
			return fv == null ? null : new FromAsmField(fv);
		}

		@Override
		public org.objectweb.asm.MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions)
		{
			MethodVisitor mv = cv.visitMethodDecl(access, name, descriptor, signature, exceptions);
			return mv == null ? null : new FromAsmMethod(mv);
		}

		@Override
		public void visitEnd()
		{
			cv.visitEnd();
		}
	}

	static final class FromAsmModule extends ModuleVisitor
	{
		private final ModuleEntryVisitor mv;

		FromAsmModule(ModuleEntryVisitor mv)
		{
			super(ASM_API);
			this.mv = mv;
		}

		@Override
		public void visitMainClass(String mainClass)
		{
			mv.visitLabel(mainClass);
		}

		@Override
		public void visitPackage(String packaze)
		{
			mv.visitName(packaze);
		}

		@Override
		public void visitRequire(String module, int access, String version)
		{
			mv.visitField(module, access, version);
		}

		@Override
		public void visitExport(String packaze, int access, String... modules)
		{
			mv.visitAnnotation(packaze, access, modules);
		}

		@Override
		public void visitOpen(String packaze, int access, String... modules)
		{
			mv.visitMethod(packaze, access, modules);
		}

		@Override
		public void visitUse(String service)
		{
			mv.visitType(service);
		}

		@Override
		public void visitProvide(String service, String... providers)
		{
			mv.visitArray(service, providers);
		}

		@Override
		public void visitEnd()
		{
			mv.visitEnd();
		}
	}

	static final class FromAsmAnnotation extends AnnotationVisitor
	{
		private final ChainedVisitor av;

		private FromAsmAnnotation(ChainedVisitor av)
		{
			super(ASM_API);
			this.av = av;
		}

		static AnnotationVisitor of(ChainedVisitor av)
		{
			return av == null ? null : new FromAsmAnnotation(av);
		}

		@Override
		public void visit(String name, Object value)
		{
			av.visitValue(name, fromAsm(value));
		}

		@Override
		public void visitEnum(String name, String descriptor, String value)
		{
			av.visitTriple(name, descriptor, value);
		}

		@Override
		public AnnotationVisitor visitAnnotation(String name, String descriptor)
		{
			return of(av.visitSub(name, descriptor));
		}

		@Override
		public AnnotationVisitor visitArray(String name)
		{
			return of(av.visitChild(name));
		}

		@Override
		public void visitEnd()
		{
			av.visitEnd();
		}
	}

	static final class FromAsmField extends org.objectweb.asm.FieldVisitor
	{
		private final FieldVisitor fv;

		FromAsmField(FieldVisitor fv)
		{
			super(ASM_API);
			this.fv = fv;
		}

		@Override
		public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
		{
			return FromAsmAnnotation.of(fv.visitAnnotation2(descriptor, visible));
		}

		@Override
		public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
		{
			return FromAsmAnnotation.of(fv.visitTypeAnnotation(typeRef, fromAsm(typePath), descriptor, visible));
		}

		@Override
		public void visitEnd()
		{
			fv.visitEnd();
		}
	}

	static final class FromAsmMethod extends org.objectweb.asm.MethodVisitor
	{
		private final MethodVisitor mv;
		private final Map<org.objectweb.asm.Label, Label> labels = new IdentityHashMap<org.objectweb.asm.Label, Label>();

		FromAsmMethod(MethodVisitor mv)
		{
			super(ASM_API);
			this.mv = mv;
		}

		private Label label(org.objectweb.asm.Label label)
		{
			Label l = labels.get(label);
			if (l == null)
			{
				labels.put(label, l = new Label());
			}
			return l;
		}

		private Label[] labels(org.objectweb.asm.Label[] in)
		{
			Label[] out = new Label[in.length];
			for (int i = 0; i < in.length; i++)
			{
				out[i] = label(in[i]);
			}
			return out;
		}

		private Object[] frame(int n, Object[] values)
		{
			if (values == null)
			{
				return null;
			}
			Object[] out = new Object[n];
			for (int i = 0; i < n; i++)
			{
				out[i] = values[i] instanceof org.objectweb.asm.Label ? label((org.objectweb.asm.Label) values[i]) : values[i];
			}
			return out;
		}

		@Override
		public void visitParameter(String name, int access)
		{
			mv.visitParameter(name, access);
		}

		@Override
		public AnnotationVisitor visitAnnotationDefault()
		{
			return FromAsmAnnotation.of(mv.visitAnnotationDefault());
		}

		@Override
		public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
		{
			return FromAsmAnnotation.of(mv.visitMethodAnnotation(descriptor, visible));
		}

		@Override
		public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
		{
			return FromAsmAnnotation.of(mv.visitTypeAnnotation(typeRef, fromAsm(typePath), descriptor, visible));
		}

		@Override
		public void visitAnnotableParameterCount(int parameterCount, boolean visible)
		{
			mv.visitAnnotableParameterCount(parameterCount, visible);
		}

		@Override
		public AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible)
		{
			return FromAsmAnnotation.of(mv.visitParameterAnnotation(parameter, descriptor, visible));
		}

		@Override
		public void visitCode()
		{
			mv.visitCode();
		}

		@Override
		public void visitFrame(int type, int numLocal, Object[] local, int numStack, Object[] stack)
		{
			mv.visitFrame(type, numLocal, frame(numLocal, local), numStack, frame(numStack, stack));
		}

		@Override
		public void visitInsn(int opcode)
		{
			mv.visitInsn(opcode);
		}

		@Override
		public void visitIntInsn(int opcode, int operand)
		{
			mv.visitIntInsn(opcode, operand);
		}

		@Override
		public void visitVarInsn(int opcode, int var)
		{
			mv.visitVarInsn(opcode, var);
		}

		@Override
		public void visitTypeInsn(int opcode, String type)
		{
			mv.visitTypeInsn(opcode, type);
		}

		@Override
		public void visitFieldInsn(int opcode, String owner, String name, String descriptor)
		{
			mv.visitFieldInsn(opcode, owner, name, descriptor);
		}

		@Override
		public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface)
		{
			mv.visitMethodInsn(opcode, owner, name, descriptor, isInterface);
		}

		@Override
		public void visitInvokeDynamicInsn(String name, String descriptor, Handle bsm, Object... bsmArgs)
		{
			mv.visitInvokeDynamicInsn(name, descriptor, (MemberReference) fromAsm(bsm), fromAsm(bsmArgs));
		}

		@Override
		public void visitJumpInsn(int opcode, org.objectweb.asm.Label label)
		{
			mv.visitJumpInsn(opcode, label(label));
		}

		@Override
		public void visitLabel(org.objectweb.asm.Label label)
		{
			mv.visitLabel(label(label));
		}

		@Override
		public void visitLdcInsn(Object value)
		{
			mv.visitLdcInsn(fromAsm(value));
		}

		@Override
		public void visitIincInsn(int var, int increment)
		{
			mv.visitIincInsn(var, increment);
		}

		@Override
		public void visitTableSwitchInsn(int min, int max, org.objectweb.asm.Label dflt, org.objectweb.asm.Label... targets)
		{
			mv.visitTableSwitchInsn(min, max, label(dflt), labels(targets));
		}

		@Override
		public void visitLookupSwitchInsn(org.objectweb.asm.Label dflt, int[] keys, org.objectweb.asm.Label[] targets)
		{
			mv.visitLookupSwitchInsn(label(dflt), keys, labels(targets));
		}

		@Override
		public void visitMultiANewArrayInsn(String descriptor, int numDimensions)
		{
			mv.visitMultiANewArrayInsn(descriptor, numDimensions);
		}

		@Override
		public AnnotationVisitor visitInsnAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
		{
			return FromAsmAnnotation.of(mv.visitInsnAnnotation(typeRef, fromAsm(typePath), descriptor, visible));
		}

		@Override
		public void visitTryCatchBlock(org.objectweb.asm.Label start, org.objectweb.asm.Label end, org.objectweb.asm.Label handler, String type)
		{
			mv.visitTryCatchBlock(label(start), label(end), label(handler), type);
		}

		@Override
		public AnnotationVisitor visitTryCatchAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible)
		{
			return FromAsmAnnotation.of(mv.visitTryCatchAnnotation(typeRef, fromAsm(typePath), descriptor, visible));
		}

		@Override
		public void visitLocalVariable(String name, String descriptor, String signature, org.objectweb.asm.Label start, org.objectweb.asm.Label end, int index)
		{
			mv.visitLocalVariable(name, descriptor, signature, label(start), label(end), index);
		}

		@Override
		public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, TypePath typePath, org.objectweb.asm.Label[] start, org.objectweb.asm.Label[] end, int[] index, String descriptor, boolean visible)
		{
			return FromAsmAnnotation.of(mv.visitLocalVariableAnnotation(typeRef, fromAsm(typePath), labels(start), labels(end), index, descriptor, visible));
		}

		@Override
		public void visitLineNumber(int line, org.objectweb.asm.Label start)
		{
			mv.visitLineNumber(line, label(start));
		}

		@Override
		public void visitMaxs(int maxStack, int maxLocals)
		{
			mv.visitMaxs(maxStack, maxLocals);
		}

		@Override
		public void visitEnd()
		{
			mv.visitEnd();
		}
	}

	// writing: the kit's events to an ASM visitor

	static class ToAsmClass extends ClassVisitorBase
	{
		final ClassVisitor cv;

		ToAsmClass(ClassVisitor cv)
		{
			this.cv = cv;
		}

		@Override
		public void visitClassHeader(int version, int access, String name, String signature, String superName, String[] interfaces)
		{
			cv.visit(version, access, name, signature, superName, interfaces);
		}

		@Override
		public void visitSource(String source, String debug)
		{
			cv.visitSource(source, debug);
		}

		@Override
		public ModuleEntryVisitor visitModule(String name, int access, String version)
		{
			ModuleVisitor mv = cv.visitModule(name, access, version);
			return mv == null ? null : new ToAsmModule(mv);
		}

		@Override
		public void visitNestHost(String nestHost)
		{
			cv.visitNestHost(nestHost);
		}

		@Override
		public void visitOuterClass(String owner, String name, String descriptor)
		{
			cv.visitOuterClass(owner, name, descriptor);
		}

		@Override
		public ChainedVisitor visitAnnotation(String descriptor, boolean visible)
		{
			return ToAsmAnnotation.of(cv.visitAnnotation(descriptor, visible));
		}

		@Override
		public ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String descriptor, boolean visible)
		{
			return ToAsmAnnotation.of(cv.visitTypeAnnotation(typeRef, toAsm(typePath), descriptor, visible));
		}

		@Override
		public void visitAttribute(NamedEntry attribute)
		{
			cv.visitAttribute(new RawAttribute(attribute));
		}

		@Override
		public void visitNestMember(String nestMember)
		{
			cv.visitNestMember(nestMember);
		}

		@Override
		public void visitInnerClass(String name, String outerName, String innerName, int access)
		{
			cv.visitInnerClass(name, outerName, innerName, access);
		}

		@Override
		public FieldVisitor visitFieldDecl(int access, String name, String descriptor, String signature, Object value)
		{
			org.objectweb.asm.FieldVisitor fv = cv.visitField(access, name, descriptor, signature, value);
			return fv == null ? null : new ToAsmField(fv);
		}

		@Override
		public MethodVisitor visitMethodDecl(int access, String name, String descriptor, String signature, String[] exceptions)
		{
			org.objectweb.asm.MethodVisitor mv = cv.visitMethod(access, name, descriptor, signature, exceptions);
			return mv == null ? null : new ToAsmMethod(mv);
		}

		@Override
		public void visitEnd()
		{
			cv.visitEnd();
		}
	}

	static final class ToAsmModule extends ModuleEntryVisitor
	{
		private final ModuleVisitor mv;

		ToAsmModule(ModuleVisitor mv)
		{
			this.mv = mv;
		}

		@Override
		public void visitLabel(String mainClass)
		{
			mv.visitMainClass(mainClass);
		}

		@Override
		public void visitName(String packaze)
		{
			mv.visitPackage(packaze);
		}

		@Override
		public void visitField(String module, int access, String version)
		{
			mv.visitRequire(module, access, version);
		}

		@Override
		public void visitAnnotation(String packaze, int access, String... modules)
		{
			mv.visitExport(packaze, access, modules);
		}

		@Override
		public void visitMethod(String packaze, int access, String... modules)
		{
			mv.visitOpen(packaze, access, modules);
		}

		@Override
		public void visitType(String service)
		{
			mv.visitUse(service);
		}

		@Override
		public void visitArray(String service, String... providers)
		{
			mv.visitProvide(service, providers);
		}

		@Override
		public void visitEnd()
		{
			mv.visitEnd();
		}
	}

	static final class ToAsmAnnotation extends ChainedVisitor
	{
		private final AnnotationVisitor av;

		private ToAsmAnnotation(AnnotationVisitor av)
		{
			super(393216);
			this.av = av;
		}

		static ChainedVisitor of(AnnotationVisitor av)
		{
			return av == null ? null : new ToAsmAnnotation(av);
		}

		@Override
		public void visitValue(String name, Object value)
		{
			av.visit(name, toAsm(value));
		}

		@Override
		public void visitTriple(String name, String descriptor, String value)
		{
			av.visitEnum(name, descriptor, value);
		}

		@Override
		public ChainedVisitor visitSub(String name, String descriptor)
		{
			return of(av.visitAnnotation(name, descriptor));
		}

		@Override
		public ChainedVisitor visitChild(String name)
		{
			return of(av.visitArray(name));
		}

		@Override
		public void visitEnd()
		{
			av.visitEnd();
		}
	}

	static final class ToAsmField extends FieldVisitor
	{
		private final org.objectweb.asm.FieldVisitor fv;

		ToAsmField(org.objectweb.asm.FieldVisitor fv)
		{
			this.fv = fv;
		}

		@Override
		public ChainedVisitor visitAnnotation(String descriptor, boolean visible)
		{
			return ToAsmAnnotation.of(fv.visitAnnotation(descriptor, visible));
		}

		@Override
		public ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String descriptor, boolean visible)
		{
			return ToAsmAnnotation.of(fv.visitTypeAnnotation(typeRef, toAsm(typePath), descriptor, visible));
		}

		@Override
		public void visitAttribute(NamedEntry attribute)
		{
			fv.visitAttribute(new RawAttribute(attribute));
		}

		@Override
		public void visitEnd()
		{
			fv.visitEnd();
		}
	}

	static final class ToAsmMethod extends MethodVisitor
	{
		private final org.objectweb.asm.MethodVisitor mv;
		private final Map<Label, org.objectweb.asm.Label> labels = new IdentityHashMap<Label, org.objectweb.asm.Label>();

		ToAsmMethod(org.objectweb.asm.MethodVisitor mv)
		{
			super(393216);
			this.mv = mv;
		}

		private org.objectweb.asm.Label label(Label label)
		{
			org.objectweb.asm.Label l = labels.get(label);
			if (l == null)
			{
				labels.put(label, l = new org.objectweb.asm.Label());
			}
			return l;
		}

		private org.objectweb.asm.Label[] labels(Label[] in)
		{
			org.objectweb.asm.Label[] out = new org.objectweb.asm.Label[in.length];
			for (int i = 0; i < in.length; i++)
			{
				out[i] = label(in[i]);
			}
			return out;
		}

		private Object[] frame(int n, Object[] values)
		{
			if (values == null)
			{
				return null;
			}
			Object[] out = new Object[n];
			for (int i = 0; i < n; i++)
			{
				out[i] = values[i] instanceof Label ? label((Label) values[i]) : values[i];
			}
			return out;
		}

		@Override
		public void visitParameter(String name, int access)
		{
			mv.visitParameter(name, access);
		}

		@Override
		public ChainedVisitor visitAnnotationDefault()
		{
			return ToAsmAnnotation.of(mv.visitAnnotationDefault());
		}

		@Override
		public ChainedVisitor visitAnnotation(String descriptor, boolean visible)
		{
			return ToAsmAnnotation.of(mv.visitAnnotation(descriptor, visible));
		}

		@Override
		public ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String descriptor, boolean visible)
		{
			return ToAsmAnnotation.of(mv.visitTypeAnnotation(typeRef, toAsm(typePath), descriptor, visible));
		}

		@Override
		public void visitAnnotableParameterCount(int parameterCount, boolean visible)
		{
			mv.visitAnnotableParameterCount(parameterCount, visible);
		}

		@Override
		public ChainedVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible)
		{
			return ToAsmAnnotation.of(mv.visitParameterAnnotation(parameter, descriptor, visible));
		}

		@Override
		public void visitAttribute(NamedEntry attribute)
		{
			mv.visitAttribute(new RawAttribute(attribute));
		}

		@Override
		public void visitCode()
		{
			mv.visitCode();
		}

		@Override
		public void visitFrame(int type, int numLocal, Object[] local, int numStack, Object[] stack)
		{
			mv.visitFrame(type, numLocal, frame(numLocal, local), numStack, frame(numStack, stack));
		}

		@Override
		public void visitInsn(int opcode)
		{
			mv.visitInsn(opcode);
		}

		@Override
		public void visitIntInsn(int opcode, int operand)
		{
			mv.visitIntInsn(opcode, operand);
		}

		@Override
		public void visitVarInsn(int opcode, int var)
		{
			mv.visitVarInsn(opcode, var);
		}

		@Override
		public void visitTypeInsn(int opcode, String type)
		{
			mv.visitTypeInsn(opcode, type);
		}

		@Override
		public void visitFieldInsn(int opcode, String owner, String name, String descriptor)
		{
			mv.visitFieldInsn(opcode, owner, name, descriptor);
		}

		@Override
		public void visitMethodInsnItf(int opcode, String owner, String name, String descriptor, boolean isInterface)
		{
			mv.visitMethodInsn(opcode, owner, name, descriptor, isInterface);
		}

		@Override
		public void visitInvokeDynamicInsn(String name, String descriptor, MemberReference bsm, Object... bsmArgs)
		{
			mv.visitInvokeDynamicInsn(name, descriptor, (Handle) toAsm(bsm), toAsm(bsmArgs));
		}

		@Override
		public void visitJumpInsn(int opcode, Label label)
		{
			mv.visitJumpInsn(opcode, label(label));
		}

		@Override
		public void visitLabel(Label label)
		{
			mv.visitLabel(label(label));
		}

		@Override
		public void visitLdcInsn(Object value)
		{
			mv.visitLdcInsn(toAsm(value));
		}

		@Override
		public void visitIincInsn(int var, int increment)
		{
			mv.visitIincInsn(var, increment);
		}

		@Override
		public void visitTableSwitchInsn(int min, int max, Label dflt, Label... targets)
		{
			mv.visitTableSwitchInsn(min, max, label(dflt), labels(targets));
		}

		@Override
		public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] targets)
		{
			mv.visitLookupSwitchInsn(label(dflt), keys, labels(targets));
		}

		@Override
		public void visitMultiANewArrayInsn(String descriptor, int numDimensions)
		{
			mv.visitMultiANewArrayInsn(descriptor, numDimensions);
		}

		@Override
		public ChainedVisitor visitInsnAnnotation(int typeRef, ByteSpan typePath, String descriptor, boolean visible)
		{
			return ToAsmAnnotation.of(mv.visitInsnAnnotation(typeRef, toAsm(typePath), descriptor, visible));
		}

		@Override
		public void visitTryCatchBlock(Label start, Label end, Label handler, String type)
		{
			mv.visitTryCatchBlock(label(start), label(end), label(handler), type);
		}

		@Override
		public ChainedVisitor visitTryCatchAnnotation(int typeRef, ByteSpan typePath, String descriptor, boolean visible)
		{
			return ToAsmAnnotation.of(mv.visitTryCatchAnnotation(typeRef, toAsm(typePath), descriptor, visible));
		}

		@Override
		public void visitLocalVariable(String name, String descriptor, String signature, Label start, Label end, int index)
		{
			mv.visitLocalVariable(name, descriptor, signature, label(start), label(end), index);
		}

		@Override
		public ChainedVisitor visitLocalVariableAnnotation(int typeRef, ByteSpan typePath, Label[] start, Label[] end, int[] index, String descriptor, boolean visible)
		{
			return ToAsmAnnotation.of(mv.visitLocalVariableAnnotation(typeRef, toAsm(typePath), labels(start), labels(end), index, descriptor, visible));
		}

		@Override
		public void visitLineNumber(int line, Label start)
		{
			mv.visitLineNumber(line, label(start));
		}

		@Override
		public void visitMaxs(int maxStack, int maxLocals)
		{
			mv.visitMaxs(maxStack, maxLocals);
		}

		@Override
		public void visitEnd()
		{
			mv.visitEnd();
		}
	}

	// remapping: the kit's NameRemapper behind ASM's descriptor, signature and value mapping

	static Remapper remapper(final NameRemapper mapper)
	{
		return new Remapper()
		{
			@Override
			public String map(String internalName)
			{
				return mapper.mapClassName(internalName);
			}

			@Override
			public String mapFieldName(String owner, String name, String descriptor)
			{
				return mapper.mapFieldName(owner, name);
			}

			@Override
			public String mapMethodName(String owner, String name, String descriptor)
			{
				return mapper.mapMethodName(owner, name, descriptor);
			}
		};
	}

	// signatures: ASM's parser driving the kit's signature visitors

	/**
	 * Maps the class names in a generic signature through SignatureRemapper into a
	 * SignatureBuilder; typeSignature tells a field's or local's type signature from a class's or
	 * method's.
	 */
	static String mapSignature(NameRemapper mapper, String signature, boolean typeSignature)
	{
		if (signature == null)
		{
			return null;
		}
		SignatureBuilder out = new SignatureBuilder();
		FromAsmSignature in = new FromAsmSignature(new SignatureRemapper(out, mapper));
		if (typeSignature)
		{
			new SignatureReader(signature).acceptType(in);
		}
		else
		{
			new SignatureReader(signature).accept(in);
		}
		return out.toString();
	}

	static final class FromAsmSignature extends SignatureVisitor
	{
		private final BaseVisitor sv;

		FromAsmSignature(BaseVisitor sv)
		{
			super(ASM_API);
			this.sv = sv;
		}

		private SignatureVisitor of(BaseVisitor next)
		{
			return next == sv ? this : new FromAsmSignature(next);
		}

		@Override
		public void visitFormalTypeParameter(String name)
		{
			sv.visitFormalTypeParameter(name);
		}

		@Override
		public SignatureVisitor visitClassBound()
		{
			return of(sv.visitClassBound());
		}

		@Override
		public SignatureVisitor visitInterfaceBound()
		{
			return of(sv.visitInterfaceBound());
		}

		@Override
		public SignatureVisitor visitSuperclass()
		{
			return of(sv.visitSuperclass());
		}

		@Override
		public SignatureVisitor visitInterface()
		{
			return of(sv.visitInterfaceType());
		}

		@Override
		public SignatureVisitor visitParameterType()
		{
			return of(sv.visitParameterType());
		}

		@Override
		public SignatureVisitor visitReturnType()
		{
			return of(sv.visitReturnType());
		}

		@Override
		public SignatureVisitor visitExceptionType()
		{
			return of(sv.visitExceptionType());
		}

		@Override
		public void visitBaseType(char descriptor)
		{
			sv.visitBaseType(descriptor);
		}

		@Override
		public void visitTypeVariable(String name)
		{
			sv.visitTypeVariable(name);
		}

		@Override
		public SignatureVisitor visitArrayType()
		{
			return of(sv.visitArrayType());
		}

		@Override
		public void visitClassType(String name)
		{
			sv.visitClassType(name);
		}

		@Override
		public void visitInnerClassType(String name)
		{
			sv.visitInnerClassType(name);
		}

		@Override
		public void visitTypeArgument()
		{
			sv.visitTypeArgument();
		}

		@Override
		public SignatureVisitor visitTypeArgument(char wildcard)
		{
			return of(sv.visitTypeArgument(wildcard));
		}

		@Override
		public void visitEnd()
		{
			sv.visitEnd();
		}
	}
}
