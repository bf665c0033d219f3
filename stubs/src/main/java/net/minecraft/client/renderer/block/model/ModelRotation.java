// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.model;

import java.util.Optional;
import net.minecraftforge.common.model.IModelPart;
import net.minecraftforge.common.model.IModelState;
import net.minecraftforge.common.model.TRSRTransformation;

public enum ModelRotation implements IModelState {
	X0_Y0;

	@Override
	public Optional<TRSRTransformation> apply(Optional<? extends IModelPart> part) {
		return Optional.of(TRSRTransformation.identity());
	}
}
