package miteren;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.entity.Entity;

/**
 * Walks primary, then alt when altSize is above zero, then overflow when overflowSize is above
 * zero.
 */
public final class EntityListIterator implements Iterator {
  private int limit;
  
  public EntityListIterator(EntityContainer storage) {
    this.storage = storage;
    this.entities = storage.primary;
    // Bounded by the stored size, not by the array length.
    this.limit = storage.primarySize;
  }
  
  @Override
  public final boolean hasNext() {
    if (this.index >= this.limit && !advanceChunk())
      return false; 
    return true;
  }
  
  private static boolean assertionsOff = !EntityContainer.class.desiredAssertionStatus();
  
  private int index;
  
  private Entity current;
  
  private EntityContainer storage;
  
  private Entity[] entities;
  
  @Override
  public final void remove() {
    if (this.current == null)
      throw new IllegalStateException(); 
    this.storage.remove(this.current);
    this.current = null;
    // The array's last entry moved into the removed slot and the array is one shorter. Stepping
    // back makes the next next() read the same slot again.
    this.limit--;
    if (this.index > 0)
      this.index--; 
  }
  
  private boolean advanceChunk() {
    if (!assertionsOff && this.index < this.limit)
      throw new AssertionError(); 
    // Alt is reached only from primary, and overflow is never entered twice.
    if (this.entities == this.storage.primary && this.storage.altSize > 0) {
      this.entities = this.storage.alt;
      this.limit = this.storage.altSize;
    } else if (this.entities != this.storage.overflow && this.storage.overflowSize > 0) {
      this.entities = this.storage.overflow;
      this.limit = this.storage.overflowSize;
    } else {
      return false;
    } 
    this.index = 0;
    return true;
  }
  
  @Override
  public final Object next() {
    if (this.index >= this.limit && !advanceChunk())
      throw new NoSuchElementException(); 
    this.current = this.entities[this.index++];
    return this.current;
  }
}
