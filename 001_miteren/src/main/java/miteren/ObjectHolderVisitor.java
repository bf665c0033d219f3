package miteren;

import java.util.ArrayList;

final class ObjectHolderVisitor extends FieldVisitor
{

    public ObjectHolderVisitor(HolderAwareVisitor holderawarevisitor, FieldVisitor fieldvisitor)
    {
        super(0x60000, fieldvisitor);
        hasObjectHolder = false;
        classNode = holderawarevisitor;
    }

    public final ChainedVisitor visitAnnotation(String s, boolean flag)
    {
        // Remembers whether this field carries the ObjectHolder annotation. It counts only when
        // flag is true.
        if (flag && s.equals("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;"))
        {
            hasObjectHolder = true;
        }
        return super.visitAnnotation(s, flag);
    }

    public final void visitEnd()
    {
        // The delegate sees the end of the field before the shared field record is rewritten
        // below.
        super.visitEnd();
        // Rewrites when hasHolder is true and the field is public (0x1) without its own
        // annotation, or when the field has the annotation and hasHolder is false.
        if ((MiscUtil.hasHolder(classNode) && (MiscUtil.infoOf(classNode).access & 1) != 0 && !hasObjectHolder) || (!MiscUtil.hasHolder(classNode) && hasObjectHolder))
        {
            MiscUtil.prepareHolder(classNode);
            // Clears the final bit, 0x10.
            MiscUtil.infoOf(classNode).access &= 0xffffffef;
            if (MiscUtil.hasHolder(classNode))
            {
                // The list may be null here, so it is created on demand.
                if (MiscUtil.infoOf(classNode).visibleAnnotations == null)
                {
                    MiscUtil.infoOf(classNode).visibleAnnotations = new ArrayList(1);
                }
                MiscUtil.infoOf(classNode).visibleAnnotations.add(new ValueCollector(MiscUtil.objectHolderDescriptor()));
            }
        }
        MiscUtil.applyHolder(MiscUtil.infoOf(classNode), MiscUtil.holderValue(classNode));
        // Everything from here resets the shared state, so the next visited field starts blank.
        hasObjectHolder = false;
        MiscUtil.infoOf(classNode).access = 0;
        FieldNode fieldnode = MiscUtil.infoOf(classNode);
        MiscUtil.infoOf(classNode).signature = "";
        fieldnode.name = "";
        MiscUtil.infoOf(classNode).descriptor = null;
        MiscUtil.infoOf(classNode).value = null;
        fieldnode = MiscUtil.infoOf(classNode);
        MiscUtil.infoOf(classNode).invisibleAnnotations = null;
        fieldnode.visibleAnnotations = null;
        fieldnode = MiscUtil.infoOf(classNode);
        MiscUtil.infoOf(classNode).invisibleTypeAnnotations = null;
        fieldnode.visibleTypeAnnotations = null;
        MiscUtil.infoOf(classNode).attrs = null;
    }

    private HolderAwareVisitor classNode;
    private boolean hasObjectHolder;
}
