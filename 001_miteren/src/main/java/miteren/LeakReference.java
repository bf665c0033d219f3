/*
 * A phantom reference that records the referent's class and toString text at creation. A phantom
 * reference's get always returns null, so these captured values are what remain to describe the
 * object once it is queued.
 */
package miteren;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

final class LeakReference extends PhantomReference
{
    /** class and description of the referent, captured at creation */
    public final Class referentClass;
    public final String description; 
    
    public LeakReference(Object referent, ReferenceQueue queue)
    {
        super(referent, queue);
        this.referentClass = referent.getClass();
        this.description = referent.toString();
    }
}
