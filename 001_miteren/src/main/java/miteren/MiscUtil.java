package miteren;

import java.util.ListIterator;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared helpers of the core.
 */
public final class MiscUtil
{
	// math

	/**
	 * The largest int not above the value.
	 */
	public static int floor(double value)
	{
		int i = (int) value;
		return value < i ? i - 1 : i;
	}

	/**
	 * The smallest int not below the value.
	 */
	public static int ceil(double value)
	{
		int i = (int) value;
		return value > i ? i + 1 : i;
	}

	public static int square(int value)
	{
		return value * value;
	}

	// logging: records go to every registered sink that takes their level

	private static final List<LogSink> sinks = new CopyOnWriteArrayList<LogSink>();

	public static void register(LogSink sink)
	{
		sinks.add(sink);
	}

	/**
	 * The message is formatted with the arguments; a Throwable as the last argument is passed on
	 * as the record's error.
	 */
	private static void log(LogLevel level, NamedItem tag, String format, Object[] args)
	{
		Throwable error = args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
		String message = null;
		long now = System.currentTimeMillis();

		for (LogSink sink : sinks)
		{
			if (!sink.isEnabled(level))
			{
				continue;
			}
			if (message == null)
			{
				message = args.length == 0 ? format : String.format(format, args);
			}
			sink.logMessage(now, level, tag, message, null, error);
		}
	}

	public static void logError(NamedItem tag, String format, Object... args)
	{
		log(LogLevel.ERROR, tag, format, args);
	}

	public static void logWarn(NamedItem tag, String format, Object... args)
	{
		log(LogLevel.WARN, tag, format, args);
	}

	public static void logInfo(NamedItem tag, String format, Object... args)
	{
		log(LogLevel.INFO, tag, format, args);
	}

	public static void log(NamedItem tag, String format, Object... args)
	{
		log(LogLevel.DEBUG, tag, format, args);
	}

	// bytecode kit: node lists and labels (the list operations themselves are in FcUtils)

	public static List toList(Object[] values)
	{
		return FcUtils.toList(values);
	}

	public static int opcodeOf(Insn insn)
	{
		return FcUtils.opcodeOf(insn);
	}

	public static Label toLabel(NodeReference node)
	{
		return node.getLabel();
	}

	public static Label resolveIndex(NodeReference node)
	{
		return node.getLabel();
	}

	/**
	 * The node's counterpart in a clone's label map.
	 */
	public static NodeReference remapRef(NodeReference node, Map labels)
	{
		return (NodeReference) labels.get(node);
	}

	public static NodeReference remapReference(NodeReference node, Map labels)
	{
		return remapRef(node, labels);
	}

	public static NodeReference[] remapAll(List nodes, Map labels)
	{
		NodeReference[] copies = new NodeReference[nodes.size()];
		for (int i = 0; i < copies.length; i++)
		{
			copies[i] = remapRef((NodeReference) nodes.get(i), labels);
		}
		return copies;
	}

	public static void acceptAnnotations(Insn insn, MethodVisitor visitor)
	{
		FcUtils.acceptAnnotations(insn, visitor);
	}

	public static void visitInsnTail(Insn insn, MethodVisitor visitor)
	{
		FcUtils.acceptAnnotations(insn, visitor);
	}

	public static void writeMember(Insn insn, MethodVisitor visitor)
	{
		FcUtils.acceptAnnotations(insn, visitor);
	}

	public static void emitInsn(Insn insn, MethodVisitor visitor)
	{
		FcUtils.acceptAnnotations(insn, visitor);
	}

	public static void writeSourceLine(Insn insn, MethodVisitor visitor)
	{
		FcUtils.acceptAnnotations(insn, visitor);
	}

	public static <T extends Insn> T cloneAnnotations(T copy, Insn source)
	{
		return FcUtils.cloneAnnotations(copy, source);
	}

	public static <T extends Insn> T remapInsn(T copy, Insn source)
	{
		return FcUtils.cloneAnnotations(copy, source);
	}

	public static <T extends Insn> T substitute(T copy, Insn source)
	{
		return FcUtils.cloneAnnotations(copy, source);
	}

	public static <T extends Insn> T copyInsn(T copy, Insn source)
	{
		return FcUtils.cloneAnnotations(copy, source);
	}

	public static <T extends Insn> T copySourceLine(T copy, Insn source)
	{
		return FcUtils.cloneAnnotations(copy, source);
	}

	// bytecode kit: annotation array values are kept as lists

	public static List boxArray(byte[] a)
	{
		List list = new ArrayList(a.length);
		for (byte v : a) list.add(v);
		return list;
	}

	public static List boxArray(boolean[] a)
	{
		List list = new ArrayList(a.length);
		for (boolean v : a) list.add(v);
		return list;
	}

	public static List boxArray(short[] a)
	{
		List list = new ArrayList(a.length);
		for (short v : a) list.add(v);
		return list;
	}

	public static List boxArray(char[] a)
	{
		List list = new ArrayList(a.length);
		for (char v : a) list.add(v);
		return list;
	}

	public static List boxArray(int[] a)
	{
		List list = new ArrayList(a.length);
		for (int v : a) list.add(v);
		return list;
	}

	public static List boxArray(long[] a)
	{
		List list = new ArrayList(a.length);
		for (long v : a) list.add(v);
		return list;
	}

	public static List boxArray(float[] a)
	{
		List list = new ArrayList(a.length);
		for (float v : a) list.add(v);
		return list;
	}

	public static List boxArray(double[] a)
	{
		List list = new ArrayList(a.length);
		for (double v : a) list.add(v);
		return list;
	}

	// bytecode kit: type paths (a length byte, then two bytes per step: kind and argument)

	public static int entryCount(ByteSpan path)
	{
		return path.bytes[path.offset];
	}

	public static int entryKind(ByteSpan path, int i)
	{
		return path.bytes[path.offset + 2 * i + 1];
	}

	public static int entryName(ByteSpan path, int i)
	{
		return path.bytes[path.offset + 2 * i + 2];
	}

	// bytecode kit: reading, replaying and writing classes

	/**
	 * Parses the class and passes it to the visitor; the flags are ClassFileBridge.read's.
	 */
	public static void accept(ClassFileReader reader, DelegatingVisitor2 visitor, int flags)
	{
		ClassFileBridge.read(reader.data, visitor, flags);
	}

	public static byte[] toByteArray(ClassFileWriter writer)
	{
		return writer.toByteArray();
	}

	public static byte[] toBytes(ClassFileWriter writer)
	{
		return writer.toByteArray();
	}

	/**
	 * Replays a recorded class to the visitor. ClassBuilder keeps the header's version in access
	 * and its flags in version, and the outer class's owner in enclosingMethodName and its name
	 * in enclosingClass, so they go back in the order they came.
	 */
	public static void acceptClass(ClassBuilder c, DelegatingVisitor2 visitor)
	{
		visitor.visitClassHeader(c.access, c.version, c.name, c.signature, c.superName, (String[]) c.interfaces.toArray(new String[c.interfaces.size()]));
		if (c.sourceFile != null || c.sourceDebug != null)
		{
			visitor.visitAttribute(c.sourceFile, c.sourceDebug);
		}
		if (c.enclosingMethod != null)
		{
			acceptModule(c.enclosingMethod, visitor.visitMethodRef(c.enclosingMethod.name, c.enclosingMethod.access, c.enclosingMethod.version));
		}
		if (c.nestHost != null)
		{
			visitor.visitSource(c.nestHost);
		}
		if (c.enclosingClass != null)
		{
			visitor.visitInnerEntry(c.enclosingMethodName, c.enclosingClass, c.enclosingDesc);
		}
		for (int v = 0; v < 2; v++)
		{
			List annotations = v == 0 ? c.visibleAnnotations : c.invisibleAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				ValueCollector an = (ValueCollector) annotations.get(i);
				FcUtils.acceptAnnotation(an, visitor.visitTypeAnnotation(an.name, v == 0));
			}
			annotations = v == 0 ? c.visibleTypeAnnotations : c.invisibleTypeAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				TypeAnnotationVisitor an = (TypeAnnotationVisitor) annotations.get(i);
				FcUtils.acceptAnnotation(an, visitor.visitAnnotationEntry(an.typeRef, an.typePath, an.name, v == 0));
			}
		}
		for (int i = 0; c.attributes != null && i < c.attributes.size(); i++)
		{
			visitor.visitTypeInfo((NamedEntry) c.attributes.get(i));
		}
		for (int i = 0; c.nestMembers != null && i < c.nestMembers.size(); i++)
		{
			visitor.visitNest((String) c.nestMembers.get(i));
		}
		for (Object o : c.innerClasses)
		{
			MemberInfo3 inner = (MemberInfo3) o;
			visitor.visitMemberRef(inner.name, inner.owner, inner.descriptor, inner.tag);
		}
		for (Object o : c.fields)
		{
			acceptField((FieldNode) o, visitor);
		}
		for (Object o : c.methods)
		{
			MethodNode m = (MethodNode) o;
			MethodVisitor mv = visitor.visitMethodDecl(m.access, m.name, m.desc, m.signature, (String[]) m.exceptions.toArray(new String[m.exceptions.size()]));
			if (mv != null)
			{
				acceptMethod(m, mv);
			}
		}
		visitor.visitEnd();
	}

	private static void acceptModule(EnclosingMethodNode module, ForwardingVisitor visitor)
	{
		if (visitor == null)
		{
			return;
		}
		if (module.mainClass != null)
		{
			visitor.visitLabel(module.mainClass);
		}
		for (Object p : module.packages)
		{
			visitor.visitName((String) p);
		}
		for (Object r : module.requires)
		{
			MemberInfo require = (MemberInfo) r;
			visitor.visitField(require.name, require.access, require.descriptor);
		}
		for (Object e : module.exports)
		{
			Object[] export = (Object[]) e;
			visitor.visitAnnotation((String) export[0], (Integer) export[1], (String[]) export[2]);
		}
		for (Object o : module.opens)
		{
			Object[] open = (Object[]) o;
			visitor.visitMethod((String) open[0], (Integer) open[1], (String[]) open[2]);
		}
		for (Object u : module.uses)
		{
			visitor.visitType((String) u);
		}
		for (Object p : module.provides)
		{
			Object[] provide = (Object[]) p;
			visitor.visitArray((String) provide[0], (String[]) provide[1]);
		}
		visitor.visitEnd();
	}

	public static void acceptField(FieldNode f, DelegatingVisitor2 visitor)
	{
		FieldVisitor fv = visitor.visitFieldDecl(f.access, f.name, f.descriptor, f.signature, f.value);
		if (fv == null)
		{
			return;
		}
		for (int v = 0; v < 2; v++)
		{
			List annotations = v == 0 ? f.visibleAnnotations : f.invisibleAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				ValueCollector an = (ValueCollector) annotations.get(i);
				FcUtils.acceptAnnotation(an, fv.visitAnnotation(an.name, v == 0));
			}
			annotations = v == 0 ? f.visibleTypeAnnotations : f.invisibleTypeAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				TypeAnnotationVisitor an = (TypeAnnotationVisitor) annotations.get(i);
				FcUtils.acceptAnnotation(an, fv.visitTypeAnnotation(an.typeRef, an.typePath, an.name, v == 0));
			}
		}
		for (int i = 0; f.attrs != null && i < f.attrs.size(); i++)
		{
			fv.visitAttribute((NamedEntry) f.attrs.get(i));
		}
		fv.visitEnd();
	}

	/**
	 * Replays a recorded method to the visitor, its code as the nodes now stand.
	 */
	public static void acceptMethod(MethodNode m, MethodVisitor mv)
	{
		for (int i = 0; m.parameters != null && i < m.parameters.size(); i++)
		{
			NameIndexPair p = (NameIndexPair) m.parameters.get(i);
			mv.visitParameter(p.name, p.index);
		}
		if (m.annotationDefault != null)
		{
			ChainedVisitor av = mv.visitAnnotationDefault();
			if (av != null)
			{
				FcUtils.acceptValue(av, null, m.annotationDefault);
				av.visitEnd();
			}
		}
		for (int v = 0; v < 2; v++)
		{
			List annotations = v == 0 ? m.visibleAnnotations : m.invisibleAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				ValueCollector an = (ValueCollector) annotations.get(i);
				FcUtils.acceptAnnotation(an, mv.visitAnnotation(an.name, v == 0));
			}
			annotations = v == 0 ? m.visibleTypeAnnotations : m.invisibleTypeAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				TypeAnnotationVisitor an = (TypeAnnotationVisitor) annotations.get(i);
				FcUtils.acceptAnnotation(an, mv.visitTypeAnnotation(an.typeRef, an.typePath, an.name, v == 0));
			}
			int count = v == 0 ? m.visibleAnnotableParameterCount : m.invisibleAnnotableParameterCount;
			if (count > 0)
			{
				mv.visitAnnotableParameterCount(count, v == 0);
			}
			List[] parameters = v == 0 ? m.visibleParameterAnnotations : m.invisibleParameterAnnotations;
			for (int p = 0; parameters != null && p < parameters.length; p++)
			{
				for (int i = 0; parameters[p] != null && i < parameters[p].size(); i++)
				{
					ValueCollector an = (ValueCollector) parameters[p].get(i);
					FcUtils.acceptAnnotation(an, mv.visitParameterAnnotation(p, an.name, v == 0));
				}
			}
		}
		for (int i = 0; m.attributes != null && i < m.attributes.size(); i++)
		{
			mv.visitAttribute((NamedEntry) m.attributes.get(i));
		}
		if (FcUtils.listSize(m.instructions) > 0)
		{
			mv.visitCode();
			for (Object o : m.tryCatchBlocks)
			{
				ProgramInfo block = (ProgramInfo) o;
				mv.visitTryCatchBlock(block.vertexShader.getLabel(), block.fragmentShader.getLabel(), block.geometryShader.getLabel(), block.name);
				for (int v = 0; v < 2; v++)
				{
					List annotations = v == 0 ? block.attributes : block.uniforms;
					for (int i = 0; annotations != null && i < annotations.size(); i++)
					{
						TypeAnnotationVisitor an = (TypeAnnotationVisitor) annotations.get(i);
						FcUtils.acceptAnnotation(an, mv.visitTryCatchAnnotation(an.typeRef, an.typePath, an.name, v == 0));
					}
				}
			}
			for (Insn insn = m.instructions.first; insn != null; insn = insn.next)
			{
				insn.accept(mv);
			}
			for (int i = 0; m.localVariables != null && i < m.localVariables.size(); i++)
			{
				LocalVariableNode lv = (LocalVariableNode) m.localVariables.get(i);
				mv.visitLocalVariable(lv.name, lv.desc, lv.signature, lv.start.getLabel(), lv.end.getLabel(), lv.index);
			}
			for (int v = 0; v < 2; v++)
			{
				List annotations = v == 0 ? m.visibleLocalVariableAnnotations : m.invisibleLocalVariableAnnotations;
				for (int i = 0; annotations != null && i < annotations.size(); i++)
				{
					ExtendedMember an = (ExtendedMember) annotations.get(i);
					Label[] start = new Label[an.typeRefs.size()];
					Label[] end = new Label[an.parameterRefs.size()];
					int[] index = new int[an.intValues.size()];
					for (int j = 0; j < start.length; j++)
					{
						start[j] = ((NodeReference) an.typeRefs.get(j)).getLabel();
						end[j] = ((NodeReference) an.parameterRefs.get(j)).getLabel();
						index[j] = (Integer) an.intValues.get(j);
					}
					FcUtils.acceptAnnotation(an, mv.visitLocalVariableAnnotation(an.typeRef, an.typePath, start, end, index, an.name, v == 0));
				}
			}
			mv.visitMaxs(m.maxStack, m.maxLocals);
		}
		mv.visitEnd();
	}

	// tables: open-addressing sizing, and the slots of ObjectHashSet2 (linear probing, null marks an empty slot)

	/**
	 * Power of two at least n, so a hash can be masked into the table.
	 */
	public static int tableSize(int n)
	{
		return n <= 2 ? 2 : Integer.highestOneBit(n - 1) << 1;
	}

	/**
	 * Slots needed for a count given in sixteenths at loadFactor sixteenths per slot, rounded up:
	 * 160 (10 entries) at factor 10 needs 16 slots.
	 */
	public static int minCapacity(int count16, int loadFactor)
	{
		return (count16 + loadFactor - 1) / loadFactor;
	}

	private static int homeSlot(Object o, int length)
	{
		int h = o.hashCode();
		return (h ^ h >>> 16) & length - 1;
	}

	/**
	 * The slot holding o, or the empty slot where o belongs.
	 */
	public static int findSetSlot(ObjectHashSet2 set, Object o)
	{
		Object[] table = set.table;
		int mask = table.length - 1;
		int slot = homeSlot(o, table.length);
		Object e;
		while ((e = table[slot]) != null && e != o && !e.equals(o))
			slot = slot + 1 & mask;
		return slot;
	}

	/**
	 * Doubles the table and puts every element back in its new slot.
	 */
	public static void rehashSet(ObjectHashSet2 set)
	{
		Object[] old = set.table;
		set.table = new Object[old.length << 1];
		for (Object e : old)
			if (e != null)
				set.table[findSetSlot(set, e)] = e;
	}

	/**
	 * Empties the slot and moves later elements of its probe run back, so no lookup stops short.
	 * Returns false for an empty slot.
	 */
	public static boolean removeSetSlot(ObjectHashSet2 set, int slot)
	{
		Object[] table = set.table;
		if (table[slot] == null)
			return false;
		int mask = table.length - 1;
		int hole = slot;
		Object e;
		for (int i = slot + 1 & mask; (e = table[i]) != null; i = i + 1 & mask)
		{
			int home = homeSlot(e, table.length);
			// e may fill the hole unless its home lies cyclically in (hole, i].
			if (hole <= i ? home <= hole || home > i : home <= hole && home > i)
			{
				table[hole] = e;
				hole = i;
			}
		}
		table[hole] = null;
		set.count--;
		return true;
	}

	public static Object nextNode(NodeIterator it)
	{
		Object[] table = it.source.table;
		if (it.slot >= table.length)
			throw new NoSuchElementException();
		Object e = table[it.slot];
		it.slot = AbstractNodeIterator.nextOccupied(table, it.slot + 1);
		return e;
	}

	// reflection: fields read by type or name, a null instance for static ones

	/**
	 * Value of the first field declared in owner with exactly the given type; a null instance reads
	 * a static field.
	 */
	public static Object getFieldOfType(Class owner, Class type, Object instance)
	{
		for (Field field : owner.getDeclaredFields())
		{
			if (field.getType() == type)
			{
				try
				{
					field.setAccessible(true);
					return field.get(instance);
				}
				catch (IllegalAccessException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		throw new RuntimeException("no field of type " + type.getName() + " in " + owner.getName());
	}

	/**
	 * Value of the named int field declared in owner; a null instance reads a static field.
	 */
	public static int getIntField(Class owner, String name, Object instance)
	{
		try
		{
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field.getInt(instance);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	// GL recorders

	/**
	 * Nothing needs preparing before host fields are read by name.
	 */
	public static void init()
	{
	}

	public static boolean getBooleanField(Class owner, String name)
	{
		try
		{
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field.getBoolean(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void pushInt(IntList list, int value)
	{
		FcUtils.add(list, value);
	}

	/**
	 * Adds the name to the set; true when it was not there before.
	 */
	public static boolean trackName(IntList names, int name)
	{
		return FcUtils.add(names, name);
	}

	public static boolean isKnownName(IntList names, int name)
	{
		return FcUtils.contains(names, name);
	}

	public static boolean isStateEnabled(IntList states, int state)
	{
		return FcUtils.contains(states, state);
	}

	public static void logWarning(NamedItem tag, String format, Object[] args)
	{
		logWarn(tag, format, args);
	}

	/**
	 * value rounded up to a multiple of alignment (a power of two).
	 */
	public static int alignUp(int value, int alignment)
	{
		return (value + alignment - 1) & -alignment;
	}

	// reflection and environment for the server hooks and the chunk list: fields found in the
	// class or its superclasses, set by name

	/**
	 * Called before work on the server and collision paths and before the signing check. What it
	 * should check is not known from its callers, so it checks nothing.
	 */
	public static void checkEnvironment()
	{
	}

	/**
	 * The first field, declared in owner or one of its superclasses, whose type is type or a
	 * subtype of it, made accessible.
	 */
	public static Field findFieldOfType(Class owner, Class type)
	{
		for (Class c = owner; c != null; c = c.getSuperclass())
		{
			for (Field field : c.getDeclaredFields())
			{
				if (type.isAssignableFrom(field.getType()))
				{
					field.setAccessible(true);
					return field;
				}
			}
		}
		throw new RuntimeException("no field of type " + type.getName() + " in " + owner.getName());
	}

	public static Object getFieldValue(Field field, Object instance)
	{
		try
		{
			return field.get(instance);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static Object readStaticField(Class owner, String name)
	{
		return getFieldValue(getDeclaredField(owner, name), null);
	}

	/**
	 * Sets the boolean field name, declared in owner, to true on instance.
	 */
	public static void setFlag(Class owner, String name, Object instance)
	{
		try
		{
			getDeclaredField(owner, name).setBoolean(instance, true);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static Field getDeclaredField(Class owner, String name)
	{
		try
		{
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
	}

	// bytecode kit: remapping names, descriptors, signatures and constants through a NameRemapper

	public static String mapType(NameRemapper mapper, String internalName)
	{
		return internalName == null ? null : ClassFileBridge.remapper(mapper).mapType(internalName);
	}

	public static String[] mapTypes(NameRemapper mapper, String[] internalNames)
	{
		return ClassFileBridge.remapper(mapper).mapTypes(internalNames);
	}

	public static String mapDesc(NameRemapper mapper, String desc)
	{
		return desc == null ? null : ClassFileBridge.remapper(mapper).mapDesc(desc);
	}

	public static String mapMethodDesc(NameRemapper mapper, String desc)
	{
		return desc == null ? null : ClassFileBridge.remapper(mapper).mapMethodDesc(desc);
	}

	/**
	 * Maps the class names in a generic signature; typeSignature tells a field's or local's type
	 * signature from a class's or method's.
	 */
	public static String mapSignature(NameRemapper mapper, String signature, boolean typeSignature)
	{
		return ClassFileBridge.mapSignature(mapper, signature, typeSignature);
	}

	/**
	 * Maps types, method handles and dynamic constants; other constants pass unchanged.
	 */
	public static Object mapValue(NameRemapper mapper, Object value)
	{
		return ClassFileBridge.fromAsm(ClassFileBridge.remapper(mapper).mapValue(ClassFileBridge.toAsm(value)));
	}

	public static ChainedVisitor wrapAnnotationVisitor(RemappingVisitor owner, ChainedVisitor av)
	{
		return new RemappingAnnotationVisitor(owner.api, av, owner.mapper);
	}

	public static FieldVisitor wrapFieldVisitor(RemappingVisitor owner, FieldVisitor fv)
	{
		return new RemappingWrapper(owner.api, fv, owner.mapper);
	}

	/**
	 * Module declarations: the service and main class names are mapped, packages and module
	 * names are not.
	 */
	public static ForwardingVisitor wrapForwardingVisitor(final RemappingVisitor owner, ForwardingVisitor mv)
	{
		return new ForwardingVisitor(393216, mv)
		{
			@Override
			public void visitLabel(String mainClass)
			{
				super.visitLabel(mapType(owner.mapper, mainClass));
			}

			@Override
			public void visitType(String service)
			{
				super.visitType(mapType(owner.mapper, service));
			}

			@Override
			public void visitArray(String service, String... providers)
			{
				super.visitArray(mapType(owner.mapper, service), mapTypes(owner.mapper, providers));
			}
		};
	}

	/**
	 * The kit's remapping leaves module names as they are: they are not class names.
	 */
	public static String normalizeName(String name)
	{
		return name;
	}

	// bytecode kit: types and the data-flow analysis

	public static Type2 getObjectType(String internalName)
	{
		return internalName.charAt(0) == '[' ? new Type2(9, internalName, 0, internalName.length()) : new Type2(12, internalName, 0, internalName.length());
	}

	public static Type2 getDescriptorType(String desc)
	{
		return FcUtils.typeOf(desc, 0, desc.length());
	}

	public static Type2 getReturnType(String methodDesc)
	{
		return FcUtils.typeOf(methodDesc, methodDesc.indexOf(')') + 1, methodDesc.length());
	}

	public static String getDescriptor(Type2 type)
	{
		return FcUtils.describe(type);
	}

	/**
	 * The kind of value a type makes: null for void, EMPTY for no type (an unset local).
	 */
	public static BasicValue basicValueOf(Type2 type)
	{
		if (type == null)
		{
			return BasicValue.EMPTY;
		}
		switch (type.sort)
		{
			case 0:
				return null;
			case 1: case 2: case 3: case 4: case 5:
				return BasicValue.INT;
			case 6:
				return BasicValue.FLOAT;
			case 7:
				return BasicValue.LONG;
			case 8:
				return BasicValue.DOUBLE;
			case 9: case 10: case 12:
				return BasicValue.REFERENCE;
			default:
				throw new AssertionError();
		}
	}

	/**
	 * The value an instruction with no operands pushes.
	 */
	public static BasicValue newOperation(Insn insn) throws TypeMismatchException
	{
		int opcode = insn.opcode;
		switch (opcode)
		{
			case 1: // ACONST_NULL
				return basicValueOf(BytecodeTypeInterpreter.NULL_TYPE);
			case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 16: case 17:
				return BasicValue.INT;
			case 9: case 10:
				return BasicValue.LONG;
			case 11: case 12: case 13:
				return BasicValue.FLOAT;
			case 14: case 15:
				return BasicValue.DOUBLE;
			case 18: // LDC
				Object cst = ((ConstantInsn) insn).cst;
				if (cst instanceof Integer)
				{
					return BasicValue.INT;
				}
				if (cst instanceof Float)
				{
					return BasicValue.FLOAT;
				}
				if (cst instanceof Long)
				{
					return BasicValue.LONG;
				}
				if (cst instanceof Double)
				{
					return BasicValue.DOUBLE;
				}
				if (cst instanceof CallKey)
				{
					return basicValueOf(getDescriptorType(((CallKey) cst).name));
				}
				if (cst instanceof String || cst instanceof Type2 || cst instanceof MemberReference)
				{
					return BasicValue.REFERENCE;
				}
				throw new TypeMismatchException(insn, "Illegal LDC value " + cst);
			case 168: // JSR
				return BasicValue.ARRAY;
			case 178: // GETSTATIC
				return basicValueOf(getDescriptorType(((MethodRefNode) insn).descriptor));
			case 187: // NEW
				return basicValueOf(getObjectType(((LdcStringNode) insn).value));
			default:
				throw new AssertionError();
		}
	}

	/**
	 * Two different kinds merge to EMPTY, an unusable value.
	 */
	public static BasicValue merge(BasicValue a, BasicValue b)
	{
		return a.equals(b) ? a : BasicValue.EMPTY;
	}

	public static void analyze(RenderState3 analyzer, String owner, MethodNode method) throws TypeMismatchException
	{
		AnalysisBridge.analyze(analyzer, owner, method);
	}

	/**
	 * One line per instruction: its index, the frame before it (locals, then the stack) and the
	 * instruction; instructions never reached have no frame.
	 */
	public static void printAnalysis(MethodNode method, RenderState3 analyzer, PrintWriter out)
	{
		out.println(method.name + method.desc);
		int i = 0;
		for (Insn insn = method.instructions.first; insn != null; insn = insn.next, i++)
		{
			ArrayHolder frame = analyzer.slots != null && i < analyzer.slots.length ? analyzer.slots[i] : null;
			out.println(i + " " + (frame == null ? "?" : frame.toString()) + " : " + (insn.opcode >= 0 ? "opcode " + insn.opcode : "kind " + insn.getType()));
		}
		out.println();
	}

	// bytecode kit: node list operations and descriptors under the names the patches call

	public static void append(InsnList list, Insn insn)
	{
		FcUtils.append(list, insn);
	}

	public static void addInstruction(InsnList list, Insn insn)
	{
		FcUtils.append(list, insn);
	}

	public static void insertBefore(InsnList list, Insn location, Insn insn)
	{
		FcUtils.insertBefore(list, location, insn);
	}

	public static void insertAfter(InsnList list, Insn location, Insn insn)
	{
		FcUtils.insertAfter(list, location, insn);
	}

	public static void replaceInsn(InsnList list, Insn insn, InsnList replacement)
	{
		FcUtils.replaceWith(list, insn, replacement);
	}

	public static void clearInsns(InsnList list)
	{
		FcUtils.clearInstructions(list);
	}

	public static void clearInstructions(InsnList list)
	{
		FcUtils.clearInstructions(list);
	}

	public static int instructionCount(InsnList list)
	{
		return FcUtils.listSize(list);
	}

	public static Insn nextInsn(Insn insn)
	{
		return insn.next;
	}

	public static int opcode(Insn insn)
	{
		return insn.opcode;
	}

	public static void setOpcode(MethodInsn insn, int opcode)
	{
		insn.opcode = opcode;
	}

	public static ListIterator instructionIterator(InsnList list)
	{
		return FcUtils.instructionIterator(list);
	}

	public static ListIterator insnIterator(InsnList list)
	{
		return FcUtils.instructionIterator(list);
	}

	public static ListIterator iteratorOf(InsnList list)
	{
		return FcUtils.instructionIterator(list);
	}

	public static ListIterator listIterator(InsnList list)
	{
		return FcUtils.instructionIterator(list);
	}

	public static ListIterator listIterator(InsnList list, int index)
	{
		return FcUtils.iteratorAt(list, index);
	}

	public static Type2[] argumentTypes(String desc)
	{
		return FcUtils.argumentTypes(desc);
	}

	/**
	 * The descriptor of a method descriptor's return type.
	 */
	public static String returnTypeOf(String methodDesc)
	{
		return methodDesc.substring(methodDesc.indexOf(')') + 1);
	}

	public static Insn returnInsn(String desc)
	{
		return FcUtils.returnInsn(desc);
	}

	/**
	 * Pushes the zero value of the descriptor's type: 0, 0L, 0.0f, 0.0 or null.
	 */
	public static Insn defaultValueInsn(String desc)
	{
		switch (desc.charAt(0))
		{
			case 'J': return new InsnNode(9);
			case 'F': return new InsnNode(11);
			case 'D': return new InsnNode(14);
			case 'L': case '[': return new InsnNode(1);
			default: return new InsnNode(3);
		}
	}

	public static int slotSize(String desc)
	{
		return FcUtils.argumentSize(desc);
	}

	public static int sizeOf(Type2 type)
	{
		return FcUtils.sizeOf(type);
	}

	public static int sortOf(Type2 type)
	{
		return FcUtils.sortOf(type);
	}

	/**
	 * The load opcode for a value of the type sort.
	 */
	public static int loadOpcodeFor(int sort)
	{
		switch (sort)
		{
			case 6: return 23;
			case 7: return 22;
			case 8: return 24;
			case 9: case 10: case 12: return 25;
			default: return 21;
		}
	}

	/**
	 * The local slots the arguments take, and this unless the method is static.
	 */
	public static int computeLocals(MethodNode method)
	{
		int locals = (method.access & 8) == 0 ? 1 : 0;
		for (Type2 arg : FcUtils.argumentTypes(method.desc))
		{
			locals += FcUtils.sizeOf(arg);
		}
		return locals;
	}

	/**
	 * INVOKESTATIC of "owner/name" (split at the last '/') with the descriptor.
	 */
	public static MethodInsn staticCall(String ownerAndName, String desc)
	{
		int slash = ownerAndName.lastIndexOf('/');
		return new MethodInsn(184, ownerAndName.substring(0, slash), ownerAndName.substring(slash + 1), desc, false);
	}

	public static MethodInsn newStaticCall(String ownerAndName, String desc)
	{
		return staticCall(ownerAndName, desc);
	}

	public static MethodInsn newMethodCall(String ownerAndName, String desc)
	{
		return staticCall(ownerAndName, desc);
	}

	// bytecode kit: frames for FrameComputer

	/**
	 * The frame on entry: this (unless static) and the arguments.
	 */
	public static FrameState newFrame(int access, String owner, String name, String desc)
	{
		List locals = new ArrayList();
		if ((access & 8) == 0)
		{
			locals.add(BasicValue.REFERENCE);
		}
		for (Type2 arg : FcUtils.argumentTypes(desc))
		{
			addSlots(locals, basicValueOf(arg));
		}
		return new FrameState(locals.toArray(), FrameComputer.EMPTY_LOCALS);
	}

	private static void addSlots(List slots, Sized value)
	{
		slots.add(value);
		if (value != null && value.size() == 2)
		{
			slots.add(BasicValue.EMPTY);
		}
	}

	/**
	 * Fills the computer's frames, one per instruction (null where none is reached); the locals
	 * end at the last one set.
	 */
	public static void analyze(FrameComputer computer, MethodNode method)
	{
		RenderState3 analysis = new RenderState3(new BytecodeTypeInterpreter());
		try
		{
			AnalysisBridge.analyze(analysis, "java/lang/Object", method, true);
		}
		catch (TypeMismatchException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		for (int i = 0; i < analysis.slots.length; i++)
		{
			ArrayHolder frame = analysis.slots[i];
			if (frame == null)
			{
				continue;
			}
			int used = 0;
			for (int l = 0; l < FcUtils.fixedCount(frame); l++)
			{
				Sized value = FcUtils.fixedAt(frame, l);
				if (value != null && value != BasicValue.EMPTY)
				{
					used = l + value.size();
				}
			}
			List stack = new ArrayList();
			for (int s = 0; s < FcUtils.elementCount(frame); s++)
			{
				addSlots(stack, FcUtils.elementAt(frame, s));
			}
			Object[] locals = new Object[used];
			System.arraycopy(frame.elements, 0, locals, 0, used);
			computer.frames[i] = new FrameState(locals, stack.toArray());
		}
	}
}
