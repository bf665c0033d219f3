package miteren;

public enum TriState
{
    TRUE, FALSE, AUTO;

    public static final Converter<TriState> SERIALIZER = new TriStateConverter ();
}
