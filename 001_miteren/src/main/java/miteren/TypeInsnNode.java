/*
 * An instruction node carrying one type operand. accept replays it as visitTypeInsn and then its
 * annotations. clone copies the opcode, value and annotations and ignores the label map, since the
 * node holds no labels.
 */
package miteren;

import java.util.Map;

public final class TypeInsnNode extends Insn {
   public String value;

   @Override
   public final Insn clone(Map labelMap) {
      return FcUtils.cloneAnnotations(new TypeInsnNode(this.opcode, this.value), this);
   }

   @Override
   public final void accept(MethodVisitor visitor) {
      visitor.visitTypeInsn(this.opcode, this.value);
      FcUtils.acceptAnnotations(this, visitor);
   }

   public TypeInsnNode(int opcode, String s) {
      super(opcode);
      this.value = s;
   }

   @Override
   public final int getType() {
      return 3;
   }
}
