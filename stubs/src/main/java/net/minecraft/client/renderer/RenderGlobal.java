// Stand-in for the host's class (the game's world renderer): only what the project's files name.
package net.minecraft.client.renderer;

public class RenderGlobal {
}
