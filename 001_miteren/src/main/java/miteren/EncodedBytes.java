package miteren;

/**
 * Byte data decoded once when the class is loaded
 */

public final class EncodedBytes
{
	/**
	 * Decoded once during class initialization; every reader shares this same array.
	 */
	public static final byte[] encodedData = MiscUtil.decode("`7<![*9<V$kf+&g-E@-w;_6=+5u4S)O<0?iB/pf1");
}
