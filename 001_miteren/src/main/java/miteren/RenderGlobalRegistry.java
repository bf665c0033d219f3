package miteren;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.world.World;

/**
 * Maps each World to the RenderGlobals drawing it. Keys are weak, and holders keep only weak
 * references, so neither side is kept alive.
 */
final class RenderGlobalRegistry
{
    /** Provides access from a World instance to all RenderGlobals with rendered
     * content from that World instance */
    private static Map registry = new WeakHashMap();
    public static void register(RenderGlobal renderGlobal)
    {
        // A RenderGlobal without a world cannot be filed, so it is rejected.
        if (renderGlobal.field_72769_h == null)
        {
            throw new IllegalArgumentException();
        }

        RenderGlobalRegistry holder;

        // There is one holder per RenderGlobal, reused on later registrations.
        if ((holder = (RenderGlobalRegistry)globalToHolder.get(renderGlobal)) == null)
        {
            globalToHolder.put(renderGlobal, holder = new RenderGlobalRegistry(renderGlobal));
        }
        else if (holder.globalRef.get() != renderGlobal)
        {
            // Thrown if the stored holder no longer refers to this same RenderGlobal.
            throw new IllegalStateException();
        }

        List contextSet = (List)registry.get(renderGlobal.field_72769_h);

        if (contextSet == null)
        {
            (contextSet = new ArrayList(1)).add(holder);
            registry.put(renderGlobal.field_72769_h, contextSet);
        }
        else
        {
            // Holders whose RenderGlobal has been collected are pruned before the new one is
            // added; a holder already filed for this world is not added again.
            for (Iterator i = contextSet.iterator(); i.hasNext();)
            {
                if (((RenderGlobalRegistry)i.next()).globalRef.get() == null)
                {
                    i.remove();
                }
            }

            if (!contextSet.contains(holder))
            {
                contextSet.add(holder);
            }
        }
    }

    private static Map globalToHolder  = new WeakHashMap();
    private WeakReference globalRef;

    private RenderGlobalRegistry(RenderGlobal renderGlobal)
    {
        this.globalRef = new WeakReference(renderGlobal);
    }

    /** returns all currently registered RenderGlobals for the specified World
     * as a new list; stale entries are dropped */
    public static List getRenderGlobals(World theWorld)
    {
        List contextSet = (List)registry.get(theWorld);

        if (contextSet == null || contextSet.isEmpty())
        {
            MiscUtil.log(LogTags.RENDER_GLOBAL, "rg lookup failed");
            // The empty result is immutable, so callers must not add to it.
            return Collections.emptyList();
        }

        // Callers get a copy, so later pruning or registration does not change what they hold.
        List copy = new ArrayList(contextSet.size());

        for (Iterator i = contextSet.iterator(); i.hasNext();)
        {
            RenderGlobal holder;

            // Drops entries that were collected or whose RenderGlobal now draws another world;
            // this also trims the stored list.
            if ((holder = (RenderGlobal)((RenderGlobalRegistry)i.next()).globalRef.get()) == null ||
                holder.field_72769_h != theWorld)
            {
                i.remove();
            }
            else
            {
                copy.add(holder);
            }
        }

        return copy;
    }
}
