package net.minecraftforge.fml.relauncher;

/** Stand-in for the host's class (Forge): only the members the project's files call, plain bodies. */
public enum Side {
	CLIENT, SERVER
}
