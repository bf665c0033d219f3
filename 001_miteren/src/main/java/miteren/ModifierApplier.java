package miteren;

final class ModifierApplier implements MethodTransform {
	private AccessModifier[] modifiers;

	@Override
	public final String toString() {
		return "chc";
	}

	@Override
	public final boolean isFinished() {
		return true;
	}

	public ModifierApplier(final AccessModifier... modifiers) {
		this.modifiers = modifiers;
	}

	@Override
	public final void reset() {
		// nothing
	}

	/**
	 * The low three bits of access hold visibility (public 1, private 2, protected 4) and 0x10 holds
	 * final. Modifiers apply in array order, so a later access modifier overrides an earlier one.
	 * Example: 0x11 with Private becomes 0x12.
	 */
	@Override
	public final boolean apply(final ClassBuilder classBuilder, final MethodNode method) {
		for (final AccessModifier mod : modifiers) {
			switch (mod) {
			case Default:
				classBuilder.access &= ~7;
				break;
			case Final:
				classBuilder.access |= 0x10;
				break;
			case Private:
				classBuilder.access = classBuilder.access & ~7 | 2;
				break;
			case Protected:
				classBuilder.access = classBuilder.access & ~7 | 4;
				break;
			case Public:
				classBuilder.access = classBuilder.access & ~7 | 1;
				break;
			case UnFinal:
				classBuilder.access &= ~0x10;
				break;
			default:
				break;
			}
		}
		return false;
	}
}
