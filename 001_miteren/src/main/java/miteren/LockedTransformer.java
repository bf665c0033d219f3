/*
 * Transforms every class of the minecraft phase and one Forge class, routing each visited method
 * through a single shared remapping adapter. isFinished ends a pass by clearing pending and the
 * delegate and unlocking the public lock. The caller's thread must therefore hold that lock first,
 * or ReentrantLock.unlock throws IllegalMonitorStateException.
 */
package miteren;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import miteren.launch.ClassOrigin;

public class LockedTransformer
        extends AbstractVersionedVisitor
        implements TransformerHook
{
    public final Lock lock = new ReentrantLock();
    public boolean pending;
    private PropertyTableRemapper adapter = new PropertyTableRemapper(this);

    /**
     * All classes pass in PRIMARY (minecraft), only the named Forge class in SECONDARY (forge),
     * nothing in other phases; the empty flag is not consulted.
     */
    @Override
    public final boolean accepts(String name, ClassOrigin phase, boolean empty)
    {
        if(phase == ClassOrigin.minecraft)
        {
            return true;
        }

        if(phase != ClassOrigin.forge)
        {
            return false;
        }

        return name.equals("net.minecraftforge.common.property.ExtendedBlockState$ExtendedStateImplementation");
    }

    @Override
    public final MethodVisitor visitMethodDecl(int access, String name, String descriptor, String signature, String[] exceptions)
    {
        // The same adapter is re-pointed at each new method's visitor, so methods must be visited
        // one after another, never interleaved.
        MiscUtil.setDelegate(adapter, super.visitMethodDecl(access, name, descriptor, signature, exceptions));
        return adapter;
    }

    @Override
    public final ClassVisitorBase remapResult(String name, ClassVisitorBase backend)
    {
        return MiscUtil.chainOutput(this, backend);
    }

    @Override
    public final boolean isFinished()
    {
        // Reads the flag before clearing it, so the return reports the pass just finished.
        boolean pending = this.pending;
        this.pending = false;
        delegate = null;
        lock.unlock();

        return pending;
    }
}
