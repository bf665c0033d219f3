/*
 * Instruction node for a method call: accept replays the call to a visitor and then its
 * annotations. clone copies the opcode, owner, name, descriptor and interface flag, ignores the
 * label cache, and carries annotations over through FcUtils.cloneAnnotations.
 */
package miteren;

import java.util.Map;

public final class MethodInsn extends Insn {
  public MethodInsn(int opcode, String owner, String name, String desc) {
    // When no flag is given, only opcode 185 sets isInterface.
    this(opcode, owner, name, desc, (opcode == 185));
  }
  
  @Override
  public final Insn clone(Map labelCache) {
    return FcUtils.cloneAnnotations(new MethodInsn(this.opcode, this.owner, this.methodName, this.descriptor, this.isInterface), this);
  }
  
  public MethodInsn(int opcode, String owner, String methodName, String descriptor, boolean isInterface) {
    super(opcode);
    this.owner = owner;
    this.methodName = methodName;
    this.descriptor = descriptor;
    this.isInterface = isInterface;
  }
  
  @Override
  public final int getType() {
    return 5;
  }
  
  @Override
  public final void accept(MethodVisitor visitor) {
    visitor.visitMethodInsn(this.opcode, this.owner, this.methodName, this.descriptor, this.isInterface);
    FcUtils.acceptAnnotations(this, visitor);
  }
  
  public String owner;
  
  public String descriptor;
  
  public boolean isInterface;
  
  public String methodName;
}
