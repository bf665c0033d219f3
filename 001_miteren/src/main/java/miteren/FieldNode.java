/*
 * Holds one field's declaration and everything visited on it. Each annotation or type annotation
 * callback creates a collector, files it in the visible or invisible list, and returns it so the
 * caller fills in its values afterward. Attributes are stored as given. Every list stays null
 * until its first entry, so readers must check for null rather than for an empty list.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

public class FieldNode extends FieldVisitor
{
    public int access;
    public String name;
    public String descriptor;
    public String signature;
    public Object value;
    public List visibleAnnotations;
    public List invisibleAnnotations;
    public List visibleTypeAnnotations;
    public List invisibleTypeAnnotations;
    public List attrs;

    /**
     * Rejects subclasses after the fields are set, so only exact FieldNode instances are built
     * through this path; the byte argument is never read.
     */
    public FieldNode(int access, String name, String desc, String signature, Object value, byte unused)
    {
        this(access, name, desc, signature, value);

        if(getClass() != FieldNode.class)
        {
            throw new IllegalStateException();
        }
    }

    public FieldNode(int access, String name, String desc, String signature, Object value)
    {
        this.access = access;
        this.name = name;
        this.descriptor = desc;
        this.signature = signature;
        this.value = value;
    }

    @Override
    public final ChainedVisitor visitAnnotation(String desc, boolean visible)
    {
        ValueCollector collector = new ValueCollector(desc);

        // The visible flag alone picks the list; the descriptor is kept inside the collector and
        // not checked here.
        if(visible)
        {
            if(this.visibleAnnotations == null)
            {
                this.visibleAnnotations = new ArrayList(1);
            }

            this.visibleAnnotations.add(collector);
        }
        else
        {
            if(this.invisibleAnnotations == null)
            {
                this.invisibleAnnotations = new ArrayList(1);
            }

            this.invisibleAnnotations.add(collector);
        }

        return collector;
    }

    @Override
    public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible)
    {
        TypeAnnotationVisitor collector = new TypeAnnotationVisitor(typeRef, typePath, desc);

        if(visible)
        {
            if(this.visibleTypeAnnotations == null)
            {
                this.visibleTypeAnnotations = new ArrayList(1);
            }

            this.visibleTypeAnnotations.add(collector);
        }
        else
        {
            if(this.invisibleTypeAnnotations == null)
            {
                this.invisibleTypeAnnotations = new ArrayList(1);
            }

            this.invisibleTypeAnnotations.add(collector);
        }

        return collector;
    }

    @Override
    public final void visitAttribute(NamedEntry attr)
    {
        // Duplicates are kept, and attributes stay in visit order.
        if(this.attrs == null)
        {
            this.attrs = new ArrayList(1);
        }

        this.attrs.add(attr);
    }

    /**
     * Nothing to finalize, because every collector was stored when it was created.
     */
    @Override
    public final void visitEnd()
    {
    }
}
