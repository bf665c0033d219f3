/*
 * Empty class marked with RuntimeMarker, declaring no fields or methods.
 */
package miteren;

@RuntimeMarker
public class ReloadExempt2 {
}
