package miteren;

/**
 * Mutable pair of a name and an index.
 */
public final class NameIndexPair {

    public String name;
    public int index;

    public NameIndexPair(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
