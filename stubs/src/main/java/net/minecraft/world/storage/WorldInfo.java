// Stand-in for the host's class (the game's world info): named by World's constructor only.
package net.minecraft.world.storage;

public class WorldInfo {
}
