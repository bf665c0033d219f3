package miteren;

/**
 * A position in a method's code, compared by identity. node is the tree's label node for it,
 * once one was made.
 */
public class Label {

    public LabelNode node;
}
