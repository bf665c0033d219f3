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
        FcUtils.acceptAnnotations(this, visitor);
    }

    @Override
    public final Insn clone(Map labels) {
        return FcUtils.cloneAnnotations(new ConstantInsn(cst), this);
    }
}
