// Stand-in for the host's class (the game): only the members the project's files call, plain bodies.
package net.minecraft.potion;

public class Potion {
}
