package miteren;

final class MethodRedirectPatch extends MethodTransformBase {
	public MethodRedirectPatch() {
	}

	@Override
	public final boolean apply(ClassBuilder classBuilder, MethodNode method) {
		MethodNode target;
		// Opcodes are 25 ALOAD, 182 INVOKEVIRTUAL and 172 IRETURN. maxStack 2 covers this plus one
		// argument.
		if((target = MiscUtil.findMethod(classBuilder, null, "R-O;S38bia_ESJ`f[6M]1*Im%D:5QZUS&k=,tkAD")) != null) {
			// Replace the body with a call to the found method on this, passing the first argument
			FcUtils.clearInstructions(method.instructions);
			VarInsnNode loadThis = new VarInsnNode(25, 0);
			VarInsnNode loadArg1 = new VarInsnNode(25, 1);
			FcUtils.append(method.instructions, loadThis);
			FcUtils.append(method.instructions, loadArg1);
			MethodInsn mInsn = new MethodInsn(182, classBuilder.name, target.name, target.desc, false);
			FcUtils.append(method.instructions, mInsn);
			FcUtils.append(method.instructions, new InsnNode(172));
			method.maxStack = 2;
			// Old local ranges no longer match the new body.
			method.localVariables.clear();
			this.finished = true;
		}

		// Always false. Success shows only through finished.
		return false;
	}
}
