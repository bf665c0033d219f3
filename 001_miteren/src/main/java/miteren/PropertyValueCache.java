package miteren;

import java.util.Collections;
import java.util.Map;

/**
 * Allowed values of each property, as arrays in the property's order. Readers use the map
 * without locking; FcCore.computeAllowedValues replaces it with a larger copy.
 */
public class PropertyValueCache
{
	public static volatile Map values = Collections.emptyMap();
}
