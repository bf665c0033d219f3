/*
 * Gives each thread its own ModelBakeContext, created on that thread's first get.
 */
package miteren;

final class LocalInstanceHolder extends ThreadLocal
{
    @Override
    public final Object initialValue()
    {
        return new ModelBakeContext();
    }

    public LocalInstanceHolder()
    {
    }
}
