// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.model;

import net.minecraftforge.common.model.IModelPart;

public class ItemCameraTransforms {
	public static final ItemCameraTransforms field_178357_a = new ItemCameraTransforms();
	private final ItemTransformVec3f[] transforms;

	private ItemCameraTransforms() {
		this(ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a, ItemTransformVec3f.field_178366_a);
	}

	public ItemCameraTransforms(ItemTransformVec3f thirdPersonLeft, ItemTransformVec3f thirdPersonRight, ItemTransformVec3f firstPersonLeft, ItemTransformVec3f firstPersonRight, ItemTransformVec3f head, ItemTransformVec3f gui, ItemTransformVec3f ground, ItemTransformVec3f fixed) {
		this.transforms = new ItemTransformVec3f[] { thirdPersonLeft, thirdPersonRight, firstPersonLeft, firstPersonRight, head, gui, ground, fixed };
	}

	public ItemTransformVec3f func_181688_b(TransformType type) {
		return type == TransformType.NONE ? ItemTransformVec3f.field_178366_a : transforms[type.ordinal() - 1];
	}

	public enum TransformType implements IModelPart {
		NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED
	}
}
