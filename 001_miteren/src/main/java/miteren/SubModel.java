/*
 * Forge IModel for one model path within a VariantRecord. It delegates dependency collection,
 * texture collection and baking to ClientHooks. Dependencies and textures are gathered as strings
 * into a set, then converted to ResourceLocations. Baking succeeds only through
 * ClientHooks.bakeModel when no texture getter, or the default one, is supplied.
 */
package miteren;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.model.ModelRotation;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.model.IModelState;

final class SubModel implements IModel {
	private String resourcePath;
	private VariantRecord source;
	private boolean bakeable;

	public SubModel(final VariantRecord variants, final String path) {
		source = variants;
		resourcePath = path;
		bakeable = true;
	}

	public final IModelState getDefaultState() {
		return ModelRotation.X0_Y0;
	}

	@Override
	public final Collection getDependencies() {
		final Set<String> dependencies = new ObjectHashSet();
		try {
			// indexOf(35) finds '#'. "a:b#inventory" passes "inventory"; without '#', -1 + 1 gives
			// 0 and the whole path is passed.
			ClientHooks.collectDependencies(source, resourcePath.substring(resourcePath.indexOf(35) + 1), dependencies);
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
		// Drops the model's own path so it never lists itself as a dependency.
		dependencies.remove(resourcePath.toString());
		if (dependencies.isEmpty())
			return Collections.emptyList();

		final List<ResourceLocation> result = new ArrayList<>(dependencies.size());
		for (final String location : dependencies) {
			// Plain locations become ResourceLocation, and those carrying '#' a variant
			// ModelResourceLocation.
			if (location.indexOf(35) == -1) {
				result.add(new ResourceLocation(location));
			} else {
				result.add(new ModelResourceLocation(location));
			}
		}
		return result;
	}

	@Override
	public final IBakedModel bake(final IModelState x, final VertexFormat y, Function z) {
		// The default getter is treated like null, so both reach bakeModel. Any other getter
		// throws, and the state and vertex format are ignored.
		if (z == ModelLoader.defaultTextureGetter()) {
			z = null;
		}
		if (bakeable && z == null)
			return ClientHooks.bakeModel(resourcePath);
		throw new UnsupportedOperationException();
	}

	@Override
	public final Collection getTextures() {
		final Set<String> textures = new ObjectHashSet();
		try {
			// Unlike getDependencies, the full path is passed, together with the current thread's
			// BakedModelHooks state.
			ClientHooks.collectTextures(source, resourcePath, BakedModelHooks.threadState.get(), textures);
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
		// An empty set yields the shared empty list rather than a new ArrayList.
		if (textures.isEmpty())
			return Collections.emptyList();

		final List<ResourceLocation> result = new ArrayList<>(textures.size());
		for (final String texture : textures) {
			result.add(new ResourceLocation(texture));
		}
		return result;
	}
}
