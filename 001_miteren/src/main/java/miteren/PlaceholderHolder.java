/*
 * Declares an empty public class with no fields or methods.
 */
package miteren;

public class PlaceholderHolder
{
}
