package miteren;

/**
 * A local variable's debug entry: name, types and the labels of its range.
 */
public final class LocalVariableNode {

    public String name;
    public String desc;
    public String signature;
    public LabelNode start;
    public LabelNode end;
    public int index;

    public LocalVariableNode(String name, String desc, String signature, LabelNode start, LabelNode end, int index) {
        this.name = name;
        this.desc = desc;
        this.signature = signature;
        this.start = start;
        this.end = end;
        this.index = index;
    }
}
