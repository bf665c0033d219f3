package miteren;

import java.util.List;
import java.util.Map;

/**
 * A LOOKUPSWITCH instruction: keys and their targets, and the default target.
 */
public final class TableSwitchInsn2 extends Insn {

    public NodeReference dflt;
    public List keys;
    public List labels;

    public TableSwitchInsn2(NodeReference dflt, int[] keys, NodeReference[] labels) {
        super(171);
        this.dflt = dflt;
        this.keys = FcUtils.toIntList(keys);
        this.labels = FcUtils.toList(labels);
    }

    @Override
    public final int getType() {
        return 12;
    }

    @Override
    public final void accept(MethodVisitor visitor) {
        int[] keyArray = new int[keys.size()];
        for (int i = 0; i < keyArray.length; i++) {
            keyArray[i] = (Integer) keys.get(i);
        }
        Label[] labelArray = new Label[labels.size()];
        for (int i = 0; i < labelArray.length; i++) {
            labelArray[i] = MiscUtil.toLabel((NodeReference) labels.get(i));
        }
        visitor.visitLookupSwitchInsn(MiscUtil.toLabel(dflt), keyArray, labelArray);
        FcUtils.acceptAnnotations(this, visitor);
    }

    @Override
    public final Insn clone(Map map) {
        TableSwitchInsn2 copy = new TableSwitchInsn2(MiscUtil.remapRef(dflt, map), null, MiscUtil.remapAll(labels, map));
        copy.keys.addAll(keys);
        return FcUtils.cloneAnnotations(copy, this);
    }
}
