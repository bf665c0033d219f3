package miteren;

/**
 * A local variable's debug entry: name, types and the labels of its range.
 */
public final class LocalVariableNode {

    public String name;
    public String desc;
    public String signature;
    public NodeReference start;
    public NodeReference end;
    public int index;

    public LocalVariableNode(String name, String desc, String signature, NodeReference start, NodeReference end, int index) {
        this.name = name;
        this.desc = desc;
        this.signature = signature;
        this.start = start;
        this.end = end;
        this.index = index;
    }
}
