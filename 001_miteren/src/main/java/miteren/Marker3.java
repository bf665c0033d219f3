/*
 * Empty interface that declares no methods or constants.
 */
package miteren;

public interface Marker3 {}
