/*
 * Mirrors an annotation visit into a NameTracker. Each value is recorded before it is forwarded
 * down the chain. Each nested visit gets a new visitor that pairs the child tracker with the
 * downstream child, so the tracker tree follows the annotation's nesting.
 */
package miteren;

public final class TrackingAnnotationVisitor
        extends ChainedVisitor
{
    private NameTracker tracker;

    public TrackingAnnotationVisitor(ChainedVisitor mv, NameTracker tracker)
    {
        super(17235968, mv);
        this.tracker = tracker;
    }

    @Override
    public final void visitTriple(String key, String value, String descriptor)
    {
        this.tracker.record(key, value, descriptor);
        super.visitTriple(key, value, descriptor);
    }

    @Override
    public final void visitValue(String key, Object value)
    {
        this.tracker.recordValue(key, value);
        super.visitValue(key, value);
    }

    @Override
    public final ChainedVisitor visitChild(String key)
    {
        NameTracker childTracker = this.tracker.trackChild(key);
        return new TrackingAnnotationVisitor(super.visitChild(key), childTracker);
    }

    @Override
    public final ChainedVisitor visitSub(String key, String value)
    {
        NameTracker childTracker = this.tracker.trackSub(key, value);
        return new TrackingAnnotationVisitor(super.visitSub(key, value), childTracker);
    }

    @Override
    public final void visitEnd()
    {
        // Only forwards; the tracker is not told that the annotation ended.
        super.visitEnd();
    }
}
