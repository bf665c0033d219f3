// Stand-in for the host's Forge ModAccessTransformer (Forge cannot be had): it changes no class.
package net.minecraftforge.fml.common.asm.transformers;

import net.minecraft.launchwrapper.IClassTransformer;

public class ModAccessTransformer implements IClassTransformer {
	public ModAccessTransformer() {
		System.out.println("forge: ModAccessTransformer constructed");
	}

	@Override
	public byte[] transform(String name, String transformedName, byte[] basicClass) {
		return basicClass;
	}
}
