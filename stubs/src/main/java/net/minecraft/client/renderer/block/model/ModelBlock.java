// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.model;

public class ModelBlock {
	public String field_178317_b = "";
}
