package miteren;

import java.util.List;

/**
 * A try-catch block of a method: the labels where it starts and ends and of its handler, and the
 * caught type; the type annotation lists stay null until assigned.
 */
public final class ProgramInfo
{
	public NodeReference start;
	public NodeReference end;
	public NodeReference handler;
	public String type;
	public List visibleTypeAnnotations;
	public List invisibleTypeAnnotations;

	public ProgramInfo(NodeReference start, NodeReference end, NodeReference handler, String type)
	{
		this.start = start;
		this.end = end;
		this.handler = handler;
		this.type = type;
	}
}
