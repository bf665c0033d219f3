/*
 * Single-method interface for anything that reports a String name.
 */
package miteren;

public interface NamedItem
{
	String getName();
}
