// Stand-in for the host's launchwrapper IClassTransformer (the game's launcher library, which cannot be had).
package net.minecraft.launchwrapper;

public interface IClassTransformer {
	byte[] transform(String name, String transformedName, byte[] basicClass);
}
