/*
 * A field visitor that records whether each field carries a visible GameRegistry ObjectHolder
 * annotation. At the field's end it may rewrite the field info held by the owning class visitor,
 * then hands that info to MiscUtil.applyHolder and clears it. Because the info object belongs to
 * classVisitor, it is shared state that must be emptied before the next field is visited.
 */
package miteren;

import java.util.ArrayList;

final class ObjectHolderVisitor extends FieldVisitor
{

    public ObjectHolderVisitor(HolderAwareVisitor classVisitor, FieldVisitor delegate)
    {
        super(0x60000, delegate);
        hasObjectHolder = false;
        this.classVisitor = classVisitor;
    }

    public final ChainedVisitor visitAnnotation(String desc, boolean visible)
    {
        // Remembers whether this field carries the ObjectHolder annotation. It counts only when
        // visible is true.
        if (visible && desc.equals("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;"))
        {
            hasObjectHolder = true;
        }
        return super.visitAnnotation(desc, visible);
    }

    public final void visitEnd()
    {
        super.visitEnd();
        // The info is rewritten in two cases: the class has a holder, the field's access has bit 1
        // set and the field lacks the annotation; or the class has no holder and the field carries
        // the annotation.
        if ((MiscUtil.hasHolder(classVisitor) && (MiscUtil.infoOf(classVisitor).access & 1) != 0 && !hasObjectHolder) || (!MiscUtil.hasHolder(classVisitor) && hasObjectHolder))
        {
            MiscUtil.prepareHolder(classVisitor);
            // Clears bit 0x10 of the access flags before any annotation is added.
            MiscUtil.infoOf(classVisitor).access &= 0xffffffef;
            if (MiscUtil.hasHolder(classVisitor))
            {
                // The annotation list is created lazily, so a field that had none gets a list of
                // capacity 1 holding just the ObjectHolder entry.
                if (MiscUtil.infoOf(classVisitor).visibleAnnotations == null)
                {
                    MiscUtil.infoOf(classVisitor).visibleAnnotations = new ArrayList(1);
                }
                MiscUtil.infoOf(classVisitor).visibleAnnotations.add(new ValueCollector(MiscUtil.objectHolderDescriptor()));
            }
        }
        // applyHolder runs for every field, whether or not the info was rewritten above.
        MiscUtil.applyHolder(MiscUtil.infoOf(classVisitor), MiscUtil.holderValue(classVisitor));
        hasObjectHolder = false;
        // Every member of the shared info is reset after applyHolder, so nothing from this field
        // carries over to the next one.
        MiscUtil.infoOf(classVisitor).access = 0;
        MiscUtil.infoOf(classVisitor).signature = "";
        MiscUtil.infoOf(classVisitor).name = "";
        MiscUtil.infoOf(classVisitor).descriptor = null;
        MiscUtil.infoOf(classVisitor).value = null;
        MiscUtil.infoOf(classVisitor).invisibleAnnotations = null;
        MiscUtil.infoOf(classVisitor).visibleAnnotations = null;
        MiscUtil.infoOf(classVisitor).invisibleTypeAnnotations = null;
        MiscUtil.infoOf(classVisitor).visibleTypeAnnotations = null;
        MiscUtil.infoOf(classVisitor).attrs = null;
    }

    private HolderAwareVisitor classVisitor;
    private boolean hasObjectHolder;
}
