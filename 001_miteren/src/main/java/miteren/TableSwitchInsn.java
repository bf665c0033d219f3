/*
 * Represents a JVM tableswitch instruction (opcode 170) with a key range and label targets. It can
 * be replayed to a MethodVisitor or copied with its labels remapped.
 */
package miteren;

import java.util.List;
import java.util.Map;

public final class TableSwitchInsn extends Insn
{
    private int min;
    private int max;
    public LabelNode defaultTarget;
    public List targets;

    public TableSwitchInsn(int min, int max, LabelNode defaultTarget, LabelNode... targets)
    {
        super(170);
        this.min = min;
        this.max = max;
        this.defaultTarget = defaultTarget;
        this.targets = FcUtils.toList(targets);
    }

    @Override
    public final int getType()
    {
        return 11;
    }

    @Override
    public final void accept(MethodVisitor mv)
    {
        Label[] labels = new Label[this.targets.size()];

        // Keeps list order, so labels[i] is the jump for key min + i; for example, min 3 and max 5
        // need three targets, for keys 3, 4 and 5.
        for(int i = 0, j = labels.length; i < j; ++i)
        {
            labels[i] = MiscUtil.toLabel((LabelNode) this.targets.get(i));
        }

        mv.visitTableSwitchInsn(this.min, this.max, MiscUtil.toLabel(this.defaultTarget), labels);
        FcUtils.acceptAnnotations(this, mv);
    }

    @Override
    public final Insn clone(Map remapping)
    {
        // Clones the default and every target through the map, then copies this node's annotations
        // onto the copy.
        return FcUtils.cloneAnnotations(new TableSwitchInsn(this.min, this.max,
                MiscUtil.remapRef(this.defaultTarget, remapping), MiscUtil.remapAll(this.targets, remapping)), this);
    }
}
