// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.world;

public enum EnumSkyBlock {
	SKY(15), BLOCK(0);

	public final int field_77198_c;

	EnumSkyBlock(int defaultLight) {
		field_77198_c = defaultLight;
	}
}
