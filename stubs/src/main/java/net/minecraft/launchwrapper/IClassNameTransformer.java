// Stand-in for the host's launchwrapper IClassNameTransformer (the game's launcher library, which cannot be had).
package net.minecraft.launchwrapper;

public interface IClassNameTransformer {
	String unmapClassName(String name);

	String remapClassName(String name);
}
