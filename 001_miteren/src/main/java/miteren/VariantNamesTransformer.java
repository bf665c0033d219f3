package miteren;

import java.util.List;
import java.util.ListIterator;

final class VariantNamesTransformer extends MethodTransformBase {
	@Override
	public boolean apply(ClassBuilder clazz, MethodNode target) {
		for (MethodNode method : (List<MethodNode>) clazz.methods) {
			if (FcUtils.isTargetMethod(clazz.name, method.name, method.desc, "e#KCAp$C2o5Vlw)GdD-9=H,EBLu272=qY&>O$Z;<")) {
				method.name = "initVariantNames";
				method.access |= 8; // ACC_STATIC
				method.desc = "(Ljava/util/Map;)V";
				// The old local variable table no longer fits the new descriptor and static flag.
				method.localVariables = null;

				int state = 0;
				ListIterator itr = FcUtils.instructionIterator(method.instructions);

				while (itr.hasNext()) {
					Insn ins = (Insn) itr.next();

					if (state == 0) {
						// GETFIELD (180) is removed, anything else is kept
						if (FcUtils.opcodeOf(ins) != 180) {
							// GETSTATIC (178) on the own class: step back to the preceding type-8 node,
							// from there on everything up to RETURN (177) is removed
							if (FcUtils.opcodeOf(ins) == 178 && ((FieldInsn) ins).owner.equals(clazz.name)) {
								// Steps back to the nearest earlier type-8 node, or to the
								// start, so removal begins there.
								while (itr.hasPrevious() && ((Insn) itr.previous()).getType() != 8) {
								}

								state = 1;
							}

							continue;
						}
					} else if (FcUtils.opcodeOf(ins) == 177) {
						break;
					}

					itr.remove();
				}
			}
		}

		// Set even when no method matched; the method always returns false.
		finished = true;
		return false;
	}

	public VariantNamesTransformer() {
	}
}
