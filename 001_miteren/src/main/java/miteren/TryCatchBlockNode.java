package miteren;

import java.util.List;

/**
 * A try-catch block of a method: the labels where it starts and ends and of its handler, and the
 * caught type; the type annotation lists stay null until assigned.
 */
public final class TryCatchBlockNode
{
	public LabelNode start;
	public LabelNode end;
	public LabelNode handler;
	public String type;
	public List visibleTypeAnnotations;
	public List invisibleTypeAnnotations;

	public TryCatchBlockNode(LabelNode start, LabelNode end, LabelNode handler, String type)
	{
		this.start = start;
		this.end = end;
		this.handler = handler;
		this.type = type;
	}
}
