package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared helpers of the core.
 */
public final class MiscUtil
{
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
}
