// Stand-in for the host's Forge BlamingTransformer (Forge cannot be had): it changes no class and
// records the classes its VersionVisitor blames for a class version above Java 8's.
package net.minecraftforge.fml.common.asm.transformers;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.launchwrapper.IClassTransformer;

public class BlamingTransformer implements IClassTransformer {
	public static final Set<String> blamed = ConcurrentHashMap.newKeySet();

	@Override
	public byte[] transform(String name, String transformedName, byte[] basicClass) {
		return basicClass;
	}

	public static void blame(String name) {
		blamed.add(name);
	}

	public static class VersionVisitor {
		public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
			if ((version & 0xFFFF) > 52) blame(name);
		}
	}
}
