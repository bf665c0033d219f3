package miteren;

/**
 * Mutable pair of a name and an index.
 */
public final class ParameterNode {

    public String name;
    public int index;

    public ParameterNode(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
