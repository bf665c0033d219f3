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

	public ModifierApplier(final AccessModifier... xs) {
		modifiers = xs;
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
	public final boolean apply(final ClassBuilder x, final MethodNode y) {
		for (final AccessModifier mod : modifiers) {
			switch (mod) {
			case Default:
				x.access &= ~7;
				break;
			case Final:
				x.access |= 0x10;
				break;
			case Private:
				x.access = x.access & ~7 | 2;
				break;
			case Protected:
				x.access = x.access & ~7 | 4;
				break;
			case Public:
				x.access = x.access & ~7 | 1;
				break;
			case UnFinal:
				x.access &= ~0x10;
				break;
			default:
				break;
			}
		}
		return false;
	}
}
