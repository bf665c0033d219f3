/*
 * Three map overloads taking one, two or three strings, each returning a string.
 */
package miteren;

public interface Remapper {
	String map(String owner, String name, String desc);

	String map(String owner, String name);

	String map(String objectName);
}
