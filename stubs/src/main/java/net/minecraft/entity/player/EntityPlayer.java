// Stand-in for the host's class (the game's player).
package net.minecraft.entity.player;

public abstract class EntityPlayer {
}
