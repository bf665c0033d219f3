// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.util.registry.IRegistry;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ModelBakeEvent extends Event {
	private final ModelManager modelManager;
	private final IRegistry<ModelResourceLocation, IBakedModel> modelRegistry;
	private final ModelLoader modelLoader;

	public ModelBakeEvent(ModelManager modelManager, IRegistry<ModelResourceLocation, IBakedModel> modelRegistry, ModelLoader modelLoader) {
		this.modelManager = modelManager;
		this.modelRegistry = modelRegistry;
		this.modelLoader = modelLoader;
	}

	public IRegistry<ModelResourceLocation, IBakedModel> getModelRegistry() {
		return modelRegistry;
	}
}
