/*
 * Exposes a model stored as raw bytes in a ResourceState as a Forge IModel. Dependency names are
 * parsed straight from those bytes. Retexturing, texture collection and baking are handed to
 * ClientHooks together with the model path. Texture collection and baking also pass the per-thread
 * state from BakedModelHooks.threadState. A bake IOException is logged and answered with
 * BakedModelHooks.currentModel, while a texture collection IOException is rethrown unchecked.
 */
package miteren;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelRotation;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.model.IModelState;

final class CustomModel implements IModel {
	private ResourceState sourceModel;
	private String modelPath;

	@Override
	public final Collection getDependencies() {
		byte[] data;
		// A model with no bytes reports no dependencies.
		if ((data = this.sourceModel.bytes) == null) {
			return Collections.emptyList();
		}

		List<ResourceLocation> dependencies = new ArrayList<>();

		ByteBuffer buffer = ByteBuffer.wrap(data);

		// Each entry starts with an unsigned short giving the position of its name
		do {
			// The short is masked to 0..65535 and used as an absolute position, so a stored 0x8000
			// seeks to 32768, not -32768. The next short is read from wherever readString leaves
			// the position, and the loop ends once no bytes remain.
			buffer.position(buffer.getShort() & 65535);
			String location = ClientHooks.readString(buffer);

			dependencies.add(new ResourceLocation(location));
		}
		while(buffer.hasRemaining());

		return dependencies;
	}

	@Override
	public final IModel retexture(ImmutableMap textures) {
		IModel result;
		
		// An empty map returns this same model without building a new state.
		if (textures.isEmpty()) {
			result = this;
		}
		else {
			ResourceState retextured = new ResourceState(this.sourceModel);

			Iterator iterator = textures.entrySet().iterator();

			// A do-while is fine here because the map is known to be non-empty.
			do {
				Map.Entry entry;
				String key = ((String)(entry = ((Map.Entry)iterator.next())).getKey());
				String value = ((String)entry.getValue());

				if((key.startsWith("#"))) {
					MiscUtil.log(LogTags.MODEL, "Retexturing %s with key %s is a no-op (extra # prefix).",  this.modelPath, key);
					// The stripped key is stored only when the value is empty and the map has no
					// unprefixed key of that name. For example, {"#all": ""} stores "all" with "",
					// while {"#all": "x"} stores nothing.
					if(!value.isEmpty() || textures.containsKey(key = key.substring(1))) {
						continue;
					}
				}

				ClientHooks.putTexture(retextured, key, value);
			}
			while(iterator.hasNext());

			result = ClientHooks.createModel(retextured, this.modelPath);
		}

		return result;
	}

	@Override
	public final Collection getTextures() {
		Set<String> textures = new ObjectHashSet();

		try {
			ClientHooks.collectTextures(BakedModelHooks.threadState.get(), this.sourceModel, this.modelPath, textures);
			if(!textures.isEmpty()) {
				List<ResourceLocation> modelList = new ArrayList<>(textures.size());
		
				for(Object texture : textures) {
					modelList.add(new ResourceLocation(((String)texture)));
				}
		
				return modelList;
			}
		
		}catch (IOException e) {
			throw new RuntimeException(e);
		}

		return Collections.emptyList();
	}

	public CustomModel(ResourceState sourceModel, String modelPath) {
		super();
		this.sourceModel = sourceModel;
		this.modelPath = modelPath;
	}

	@Override
	public final IBakedModel bake(IModelState state, VertexFormat format, Function textureGetter) {
		Function getter = textureGetter;

		// The match is by reference, so only Forge's default getter instance is swapped for null
		// and any other getter is passed on as is.
		if(getter == ModelLoader.defaultTextureGetter()) {
			getter = null;
		}

		try {
			return ClientHooks.bakeModel(BakedModelHooks.threadState.get(), this.sourceModel, this.modelPath, getter);
		}
		catch (IOException e) {
			MiscUtil.log(LogTags.MODEL, "Error processing IModel %s", this.modelPath, e.getMessage());
			return BakedModelHooks.currentModel;
		}
	}

	@Override
	public final IModelState getDefaultState() {
		return ModelRotation.X0_Y0;
	}
}
