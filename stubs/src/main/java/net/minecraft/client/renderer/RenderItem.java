// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer;

/** The game's item renderer; the core replaces its model drawing (func_191967_a). */
public class RenderItem {
}
