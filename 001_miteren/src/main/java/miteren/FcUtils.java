package miteren;

public class FcUtils
{
	// ---- Block-state bit fields ----

	/**
	 * Values a bit field wide enough for count values can hold: the power of two at least count
	 * (1 for 1, 4 for 3).
	 */
	public static int alignedSize(int count)
	{
		return count <= 1 ? 1 : Integer.highestOneBit(count - 1) << 1;
	}
}
