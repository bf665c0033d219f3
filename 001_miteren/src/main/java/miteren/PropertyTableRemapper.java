/*
 * Method visitor that redirects accesses to the ImmutableTable field field_177238_c. A read
 * becomes a virtual call to getPropertyValueTable on the same owner, a write pops both operands,
 * and either case marks the transformer pending. All other field accesses pass through unchanged.
 */
package miteren;

final class PropertyTableRemapper extends MethodVisitor {
   @Override
   public final void visitFieldInsn(int opcode, String owner, String name, String desc) {
      // Both the name and the descriptor must match; the same name with another type passes
      // through.
      if(name.equals("field_177238_c") && desc.equals("Lcom/google/common/collect/ImmutableTable;")) {
         // putfield: discard the object and the value instead of storing
         if(opcode == 181) {
            super.visitInsn(88);
         } else {
            // only getfield is expected here; it becomes a getter call
            if(!assertionsDisabled && opcode != 180) {
               throw new AssertionError();
            }

            String methodName = "getPropertyValueTable";
            // This gives "()Lcom/google/common/collect/ImmutableTable;", a no-argument method
            // returning the table.
            String methodDesc = "()".concat(desc);
            super.visitMethodInsn(182, owner, methodName, methodDesc, false);
         }

         // The class changed.
         this.transformer.pending = true;
      } else {
         super.visitFieldInsn(opcode, owner, name, desc);
      }
   }

   @Override
   public final void visitEnd() {
      super.visitEnd();
      // The delegate is dropped only after it has received the end.
      delegate = null;
   }

   public PropertyTableRemapper(LockedTransformer transformer) {
      super(393216);
      this.transformer = transformer;
   }

   private static boolean assertionsDisabled = !LockedTransformer.class.desiredAssertionStatus();
   private LockedTransformer transformer;
}
