/*
 * Type-annotation node that keeps two LabelNode arrays and an int array as lists, converted by
 * FcUtils in the constructor. The public constructor forwards to a private one whose byte argument
 * is unused; access, span and desc go to the superclass.
 */
package miteren;

import java.util.List;

public final class LocalVariableAnnotationNode extends TypeAnnotationVisitor {

    public List intValues;

    public List parameterRefs;

    public List typeRefs;

    public LocalVariableAnnotationNode(int access, ByteSpan span, LabelNode[] refs,
            LabelNode[] paramRefs, int[] ints, String desc) {
        this(access, span, refs, paramRefs, ints, desc, (byte) 0);
    }

    private LocalVariableAnnotationNode(int access, ByteSpan span, LabelNode[] refs,
            LabelNode[] paramRefs, int[] ints, String desc, byte marker) {

        super(access, span, desc, (byte) 0);

        // refs become typeRefs and paramRefs become parameterRefs, so the order of the two array
        // arguments matters.
        this.typeRefs = FcUtils.toList(refs);
        this.parameterRefs = FcUtils.toList(paramRefs);
        this.intValues = FcUtils.toIntList(ints);
    }
}
