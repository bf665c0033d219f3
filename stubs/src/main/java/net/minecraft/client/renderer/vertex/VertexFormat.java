// Stand-in for the host's class (a vertex layout): only what the project's files name.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
