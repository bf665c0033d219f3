package net.minecraft.util;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class ResourceLocation {
}
