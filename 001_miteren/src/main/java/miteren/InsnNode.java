/*
 * Models a bytecode instruction with no operands. accept emits the opcode through visitInsn
 * followed by its annotations, and clone copies the opcode and annotations and ignores the label
 * map.
 */
package miteren;

import java.util.Map;

public final class InsnNode extends Insn {
	@Override
	public final void accept(MethodVisitor visitor) {
		visitor.visitInsn(this.opcode);
		FcUtils.acceptAnnotations(this, visitor);
	}

	@Override
	public final Insn clone(Map labels) {
		return FcUtils.cloneAnnotations(new InsnNode(this.opcode), this);
	}

	public InsnNode(int opcode) {
		super(opcode);
	}

	@Override
	public final int getType() {
		return 0;
	}
}
