package miteren;

/**
 * Where HookCallTransform puts its hook call. The kinds start at 1.
 */
final class ConstructorKind
{
	/** At the method's head, or right after a constructor's super() or this() call. */
	static final int AT_HEAD = 1;
	/** Before each return. */
	static final int AT_RETURN = 2;
}
