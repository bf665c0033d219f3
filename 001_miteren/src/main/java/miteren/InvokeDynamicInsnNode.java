/*
 * An invokedynamic instruction node holding the call-site name, descriptor, bootstrap reference
 * and bootstrap arguments. accept replays the call into a MethodVisitor and then its annotations.
 * clone builds a new node from the same values and copies the annotations through
 * FcUtils.cloneAnnotations.
 */
package miteren;

import java.util.Map;

public final class InvokeDynamicInsnNode extends Insn {

    private String name;
    public String descriptor;
    private MemberReference bootstrap;
    private Object[] bsmArgs;

    @Override
    public final int getType() {
        return 6;
    }

    public InvokeDynamicInsnNode(final String name, final String descriptor,
                                 final MemberReference bootstrap,
                                 final Object... bsmArgs) {
        super(186);
        this.name = name;
        this.descriptor = descriptor;
        this.bootstrap = bootstrap;
        this.bsmArgs = bsmArgs;
    }

    @Override
    public final Insn clone(final Map labels) {
        // bsmArgs is passed on as the same array, so the clone shares it with this node.
        return FcUtils.cloneAnnotations(
                new InvokeDynamicInsnNode(name, descriptor, bootstrap,
                        bsmArgs), this);
    }

    @Override
    public final void accept(final MethodVisitor cv) {
        cv.visitInvokeDynamicInsn(name, descriptor, bootstrap, bsmArgs);
        FcUtils.acceptAnnotations(this, cv);
    }

}
