/*
 * Rewrites a method node's access bits from a list of modifiers, applied in the order given, so a
 * later visibility modifier replaces an earlier one while the final bit is handled on its own.
 * apply does all its work in one call, so isFinished reports true and reset has no state to clear.
 */
package miteren;

final class AccessFlagsTransformer implements MethodTransform
{
    private AccessModifier[] flags;

    public AccessFlagsTransformer(AccessModifier... newFlags)
    {
        this.flags = newFlags;
    }

    @Override
    public final boolean apply(ClassBuilder owner, MethodNode method)
    {
        // the low three bits hold public (1), private (2) and protected (4); 0x10 is final
        for (AccessModifier newFlag : this.flags)
        {
            switch (newFlag)
            {
                case Default:
                {
                    // Clearing all three visibility bits leaves package access.
                    method.access &= ~7;
                    break;
                }
                case Public:
                {
                    method.access = (method.access & ~7) | 1;
                    break;
                }
                case Protected:
                {
                    method.access = (method.access & ~7) | 4;
                    break;
                }
                case Private:
                {
                    // Example: access 0x11 (public final) with Private gives (0x11 & ~7) | 2 =
                    // 0x12, so the final bit is kept.
                    method.access = (method.access & ~7) | 2;
                    break;
                }
                case Final:
                {
                    method.access |= 0x10;
                    break;
                }
                case UnFinal:
                {
                    method.access &= ~0x10;
                    break;
                }
                // Any other modifier leaves access unchanged.
                default:
                    break;
            }
        }

        return false; // always
    }

    @Override
    public final boolean isFinished()
    {
        return true;
    }

    @Override
    public final void reset()
    {
    }

    @Override
    public final String toString()
    {
        return "chm";
    }
}
