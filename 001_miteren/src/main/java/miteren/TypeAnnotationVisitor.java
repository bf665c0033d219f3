/*
 * Collects one type annotation, adding its type reference and type path to the ValueCollector's
 * name and values.
 */
package miteren;

public class TypeAnnotationVisitor extends ValueCollector
{
    public int typeRef;
    public ByteSpan typePath;

    public TypeAnnotationVisitor(int typeRef, ByteSpan typePath, String name, byte unused)
    {
        super(393216, name);
        this.typeRef = typeRef;
        this.typePath = typePath;
    }

    public TypeAnnotationVisitor(int typeRef, ByteSpan typePath, String name)
    {
        this(typeRef, typePath, name, (byte) 0);

        // Rejects subclasses, so only exact instances may use this constructor.
        if(getClass() != TypeAnnotationVisitor.class)
        {
            throw new IllegalStateException();
        }
    }
}
