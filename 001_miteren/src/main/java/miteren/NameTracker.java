package miteren;

/**
 * Receives what a tracing visitor sees, to print or record it. DelegatingVisitor reports each
 * annotation value here before forwarding it; nested annotations and arrays get the tracker
 * this one returns for them.
 */
public abstract class NameTracker {

    /** An enum value: its name, the enum's descriptor and the constant. */
    public abstract void record(String name, String desc, String value);

    public abstract void recordValue(String name, Object value);

    /** An array value; the returned tracker receives its elements. */
    public abstract NameTracker trackChild(String name);

    /** A nested annotation; the returned tracker receives its values. */
    public abstract NameTracker trackSub(String name, String desc);
}
