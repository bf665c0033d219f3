/*
 * Empty class whose only content is the RuntimeMarker annotation.
 */
package miteren;

@RuntimeMarker
public class Marker
{
}
