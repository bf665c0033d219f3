package miteren;

import java.util.List;
import java.util.Map;

/**
 * A LOOKUPSWITCH instruction: keys and their targets, and the default target.
 */
public final class LookupSwitchInsn extends Insn {

    public LabelNode dflt;
    public List keys;
    public List labels;

    public LookupSwitchInsn(LabelNode dflt, int[] keys, LabelNode[] labels) {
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
            labelArray[i] = MiscUtil.toLabel((LabelNode) labels.get(i));
        }
        visitor.visitLookupSwitchInsn(MiscUtil.toLabel(dflt), keyArray, labelArray);
        FcUtils.acceptAnnotations(this, visitor);
    }

    @Override
    public final Insn clone(Map map) {
        LookupSwitchInsn copy = new LookupSwitchInsn(MiscUtil.remapRef(dflt, map), null, MiscUtil.remapAll(labels, map));
        copy.keys.addAll(keys);
        return FcUtils.cloneAnnotations(copy, this);
    }
}
