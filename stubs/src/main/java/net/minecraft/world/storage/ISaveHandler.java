// Stand-in for the host's type (the game's world save handler): named by World's constructor only.
package net.minecraft.world.storage;

public interface ISaveHandler {
}
