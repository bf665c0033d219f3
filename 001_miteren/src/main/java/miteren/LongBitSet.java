/*
 * A bit set stored in 64-bit long words, with lastIndex starting at -1. Two sets are equal when
 * their lastIndex values match and their words agree up to the word that holds lastIndex.
 */
package miteren;

public class LongBitSet
{
    public LongBitSet(int bits)
    {
        if (bits >= 0)
        {
            // The sized constructor allocates ceilDiv(bits, 64) words, so 65 bits need 2 words; a
            // negative size is rejected.
            words = new long[MiscUtil.ceilDiv(bits, 64)];
        }
        else
        {
            throw new IllegalArgumentException("negative size");
        }
    }

    public LongBitSet()
    {
        // The no-argument constructor shares one static zero-length array instead of allocating a
        // new one.
        words = EMPTY_WORDS;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof LongBitSet))
        {
            return false;
        }
        LongBitSet other = (LongBitSet)o;
        if (lastIndex != other.lastIndex)
        {
            return false;
        }
        int lastWord = MiscUtil.wordIndex(lastIndex);
        // Only words up to the one holding lastIndex are compared, so differences in words beyond
        // it do not affect equality.
        for (int i = 0; i <= lastWord; i++)
        {
            if (words[i] != other.words[i])
            {
                return false;
            }
        }
        return true;
    }

    static final boolean assertionsOff;
    private static long EMPTY_WORDS[];
    public long words[];
    public int lastIndex = -1;

    static
    {
        assertionsOff = !(LongBitSet.class).desiredAssertionStatus();
        EMPTY_WORDS = new long[0];
    }
}
