package miteren;

import java.util.List;

/**
 * Groups three shader stage references with a program name; attributes and uniforms stay null
 * until assigned.
 */
public final class ProgramInfo
{
	public NodeReference vertexShader;
	public NodeReference fragmentShader;
	public NodeReference geometryShader;
	public String name;
	public List attributes;
	public List uniforms;

	public ProgramInfo(NodeReference vertex, NodeReference fragment, NodeReference geometry, String name)
	{
		vertexShader = vertex;
		fragmentShader = fragment;
		geometryShader = geometry;
		this.name = name;
	}
}
