/*
 * Reports classes from a forge-tagged entry as minecraft unless their name starts with
 * net.minecraftforge. Every other origin is returned unchanged.
 */
package miteren.launch;

final class ForgeOriginRedirect implements OriginResolver {
	@Override
	public final ClassOrigin resolve(ClassOrigin origin, String className) {
		if (origin == ClassOrigin.forge && !className.startsWith("net.minecraftforge.")) {
			return ClassOrigin.minecraft;
		}

		return origin;
	}
}
