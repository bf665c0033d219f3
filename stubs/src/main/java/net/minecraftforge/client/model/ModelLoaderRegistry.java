// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client.model;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.LoaderException;

public class ModelLoaderRegistry {
	private static final Set<ICustomModelLoader> loaders = new HashSet<>();

	/** The model of the location, from the loader that accepts it; the stand-in has none. */
	public static IModel getModel(ResourceLocation location) throws Exception {
		throw new LoaderException("no suitable loader found for the model " + location + ", skipping");
	}
}
