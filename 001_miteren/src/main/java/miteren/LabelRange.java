package miteren;

final class LabelRange {

    public final Label start;
    public final Label end;
    public final Label handler;
    public final int type;
    public final String catchType;
    public LabelRange next;

    /**
     * Copies the handler, type, catch type and successor link from `source` but uses new bounds.
     * `source` itself is not changed.
     */
    public LabelRange(LabelRange source, Label start, Label end) {
        this(start, end, source.handler, source.type, source.catchType);
        this.next = source.next;
    }
    
    public LabelRange(Label start, Label end, Label handler, int type, String catchType) {
        this.start = start;
        this.end = end;
        this.handler = handler;
        this.type = type;
        this.catchType = catchType;
    }
}
