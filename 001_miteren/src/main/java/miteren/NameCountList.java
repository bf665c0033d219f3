package miteren;

import java.util.List;

/**
 * Mutable holder of a label, a count and a list of items.
 */
public final class NameCountList {
    
    public String label;
    public int count;
    public List items;
    
    public NameCountList(String label, int count, List items) {
        this.label = label;
        this.count = count;
        this.items = items;
    }
    
}
