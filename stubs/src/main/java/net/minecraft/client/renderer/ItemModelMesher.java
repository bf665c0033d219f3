// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer;

/** The game's item-to-model table; the core replaces its lookups and registrations. */
public class ItemModelMesher {
}
