// Stand-in for the host's type of the same name: a sprite's "animation" section, reduced to its frame
// time (frames are the image's square tiles, top to bottom).
package net.minecraft.client.resources.data;

public class AnimationMetadataSection implements IMetadataSection {
	private final int field_110473_c;

	public AnimationMetadataSection(int frameTime) {
		field_110473_c = frameTime;
	}

	public int func_110469_d() {
		return field_110473_c;
	}
}
