/*
 * Empty public class with no members; it carries no state or behaviour of its own.
 */
package miteren;

public class Marker2 {
}
