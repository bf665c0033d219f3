/*
 * Presents the first entityCount slots of an entity array as a collection, optionally narrowed to
 * instances of entityClass. When no narrowing is needed the size is known up front. Otherwise
 * size() counts matching entities on its first call and caches the count, so later changes to the
 * array do not change the size.
 */
package miteren;

import java.util.AbstractCollection;
import java.util.Collections;
import java.util.Iterator;

import net.minecraft.entity.Entity;

final class EntityCollection extends AbstractCollection
{
    public final Entity[] entities;
    public final int      entityCount;
    public final Class    entityClass;
    private       int      cachedSize;

    @Override
    public final int size()
    {
        // -1 marks a size not counted yet. It is set only when entityClass is non-null.
        if(cachedSize == -1)
        {
            cachedSize = 0;
            for(int i = 0; i < entityCount; ++i)
                if(entityClass.isInstance(entities[i]))
                    ++cachedSize;
        }
        return cachedSize;
    }

    @Override
    public final Iterator iterator()
    {
        if(entityCount == 0)
            return Collections.emptyIterator();
        return new TypeFilteredIterator(this);
    }

    public EntityCollection(Entity[] entities, int count, Class baseClass, Class entityClass)
    {
        this.entities = entities;
        entityCount = count;
        // With equal classes or no entities every slot counts, so entityClass is null and size()
        // never consults it.
        if(baseClass == entityClass || count == 0)
        {
            this.entityClass = null;
            cachedSize = count;
        }
        else
        {
            this.entityClass = entityClass;
            cachedSize = -1;
        }
    }
}
