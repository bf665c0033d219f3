/*
 * Maps PassType ordinals to codes in reverse order: THIRD is 1, SECOND is 2, FIRST is 3, and any
 * other constant stays 0.
 */
package miteren;

/**
 * Lookup indexes for the PassType enum constants
 */

final class IndexMap
{
	public static final int[] ordinalIndex = new int[PassType.getValues().length];
	
	
	static
	{
		// If the constant is missing, its slot stays 0.
		try {ordinalIndex[PassType.THIRD.ordinal()] = 1;} catch (NoSuchFieldError fielderror) {}
		try {ordinalIndex[PassType.SECOND.ordinal()] = 2;} catch (NoSuchFieldError fielderror) {}
		try {ordinalIndex[PassType.FIRST.ordinal()] = 3;} catch (NoSuchFieldError fielderror) {}
	}
}
