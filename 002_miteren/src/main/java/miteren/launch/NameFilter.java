/*
 * Test on a name string: matches returns whether the name is accepted.
 */
package miteren.launch;

public interface NameFilter {
	boolean matches(String name);
}
