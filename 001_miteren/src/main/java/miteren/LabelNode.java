package miteren;

import java.util.Map;

/**
 * A label in an InsnList.
 */
public class LabelNode extends Insn {

    private Label label;

    public LabelNode() {
        super(-1);
    }

    public LabelNode(Label label) {
        super(-1);
        this.label = label;
    }

    @Override
    public int getType() {
        return 8;
    }

    /**
     * The label this node stands for, made on first use.
     */
    public Label getLabel() {
        if (label == null) {
            label = new Label();
        }
        return label;
    }

    @Override
    public void accept(MethodVisitor visitor) {
        visitor.visitLabel(getLabel());
    }

    @Override
    public Insn clone(Map labels) {
        return (Insn) labels.get(this);
    }
}
