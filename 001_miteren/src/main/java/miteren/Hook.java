/*
 * Empty interface that declares no methods for implementors to provide.
 */
package miteren;

interface Hook {
}
