/*
 * Binds a configuration node to a value once: load turns source into value through
 * FcUtils.bindValue for the target field and type, then drops those inputs.
 */
package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class ConfigBinding
{
    public Field targetField;
    public Type valueType;
    public Object value;
    public volatile boolean loaded;
    public NamedNode source = new NamedNode();

    /**
     * The method is synchronized and the flag is volatile, so later calls return at once. If
     * bindValue throws, loaded stays false and the inputs remain in place.
     */
    public final synchronized void load()
    {
        if(loaded)
        {
            return;
        }

        if(source == null || valueType == null)
        {
            throw new IllegalStateException("config not loaded/applied");
        }

        value = FcUtils.bindValue(source, value, valueType, targetField);
        source = null;
        valueType = null;
        targetField = null;
        loaded = true;
    }
}
