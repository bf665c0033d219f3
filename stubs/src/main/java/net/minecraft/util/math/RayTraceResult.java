package net.minecraft.util.math;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class RayTraceResult {
}
