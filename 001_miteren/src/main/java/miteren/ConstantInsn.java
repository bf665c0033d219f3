package miteren;

import java.util.Map;

/**
 * An LDC instruction and its constant.
 */
public final class ConstantInsn extends Insn {

    public Object cst;

    public ConstantInsn(Object cst) {
        super(18);
        this.cst = cst;
    }

    @Override
    public final int getType() {
        return 9;
    }

    @Override
    public final void accept(MethodVisitor visitor) {
        visitor.visitLdcInsn(cst);
        MiscUtil.acceptAnnotations(this, visitor);
    }

    @Override
    public final Insn clone(Map labels) {
        return MiscUtil.cloneAnnotations(new ConstantInsn(cst), this);
    }
}
