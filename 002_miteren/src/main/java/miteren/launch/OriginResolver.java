/*
 * Maps a class name and its current origin to the origin to report instead.
 */
package miteren.launch;

public interface OriginResolver {
	ClassOrigin resolve(ClassOrigin origin, String className);
}
