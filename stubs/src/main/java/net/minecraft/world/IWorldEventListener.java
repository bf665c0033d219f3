// Stand-in for the host's interface (a world's change listener): only what the project's files name.
package net.minecraft.world;

public interface IWorldEventListener {
}
