package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects visited values into `values`. When `name` is non-null, each value is preceded by its
 * key, so the list alternates key and value.
 */
public class ValueCollector extends ChainedVisitor {

    public String name;
    public List values;
    
    public ValueCollector(String name) {
        // Only the exact class may use this constructor; a subclass makes it throw.
        this(393216, name);

        if(this.getClass() != ValueCollector.class) {
            throw new IllegalStateException();
        }
    }

    public ValueCollector(List values) {
        super(393216);
        this.values = values;
    }

    /**
     * The api argument is not stored; the super constructor always receives 393216.
     */
    public ValueCollector(int api, String name) {
        super(393216);
        this.name = name;
    }

    @Override
    public final void visitValue(String key, Object value) {
        if(this.values == null) {
            // The list is created on first use. It starts with room for a key and value pair when
            // keys are kept, or for one value otherwise.
            this.values = new ArrayList(this.name != null?2:1);
        }

        if(this.name != null) {
            this.values.add(key);
        }

        // Primitive arrays are stored through `boxArray`; all other values are stored as given.
        if(value instanceof byte[]) {
            this.values.add(MiscUtil.boxArray((byte[])value));
        } else if(value instanceof boolean[]) {
            this.values.add(MiscUtil.boxArray((boolean[])value));
        } else if(value instanceof short[]) {
            this.values.add(MiscUtil.boxArray((short[])value));
        } else if(value instanceof char[]) {
            this.values.add(MiscUtil.boxArray((char[])value));
        } else if(value instanceof int[]) {
            this.values.add(MiscUtil.boxArray((int[])value));
        } else if(value instanceof long[]) {
            this.values.add(MiscUtil.boxArray((long[])value));
        } else if(value instanceof float[]) {
            this.values.add(MiscUtil.boxArray((float[])value));
        } else if(value instanceof double[]) {
            this.values.add(MiscUtil.boxArray((double[])value));
        } else {
            this.values.add(value);
        }
    }

    @Override
    public final void visitTriple(String key, String first, String second) {
        if(this.values == null) {
            this.values = new ArrayList(this.name != null?2:1);
        }

        if(this.name != null) {
            this.values.add(key);
        }

        // The two strings are stored together as one two-element array.
        this.values.add(new String[]{first, second});
    }

    @Override
    public final ChainedVisitor visitSub(String key, String subName) {
        if(this.values == null) {
            this.values = new ArrayList(this.name != null?2:1);
        }

        if(this.name != null) {
            this.values.add(key);
        }

        // The nested collector is stored in this list before it is returned, so its later values
        // stay reachable from here.
        ValueCollector child = new ValueCollector(subName);
        this.values.add(child);
        return child;
    }

    @Override
    public final ChainedVisitor visitChild(String key) {
        if(this.values == null) {
            this.values = new ArrayList(this.name != null?2:1);
        }

        if(this.name != null) {
            this.values.add(key);
        }

        // Child entries go into a fresh list through a collector with a null name, so they are
        // stored without keys.
        ArrayList list = new ArrayList();
        this.values.add(list);
        return new ValueCollector(list);
    }
    
    @Override
    public final void visitEnd() {
    }

}
