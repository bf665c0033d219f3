/*
 * Converts TriState values to and from lower-case names. Locale.ENGLISH keeps the case mapping
 * fixed whatever the default locale is.
 */
package miteren;

import java.util.Locale;

final class TriStateConverter
    implements Converter<TriState>
{

    public final CharSequence toChars(Object obj)
    {
        return ((TriState)obj).name().toLowerCase(Locale.ENGLISH);
    }

    public final Object fromChars(CharSequence charsequence)
    {
        // valueOf throws IllegalArgumentException for text that names no constant.
        return TriState.valueOf(charsequence.toString().toUpperCase(Locale.ENGLISH));
    }

    public TriStateConverter()
    {
    }
}
