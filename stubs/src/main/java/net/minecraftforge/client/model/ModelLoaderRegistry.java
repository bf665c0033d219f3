// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client.model;

import java.util.HashSet;
import java.util.Set;

public class ModelLoaderRegistry {
	private static final Set<ICustomModelLoader> loaders = new HashSet<>();
}
