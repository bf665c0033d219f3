/*
 * A Handle that can also hand out an Object value.
 */
package miteren;

public interface ObjectSupplier extends Handle
{
    public abstract Object getValue();
}
