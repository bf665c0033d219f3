/*
 * Walks an EntityCollection's entity array up to its count. It yields every element when the class
 * filter is null and otherwise only instances of that class. hasNext moves index forward to the
 * next match, so next calls it first and then returns that element and steps past it. Removal is
 * not supported.
 */
package miteren;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over an EntityCollection, optionally filtered on class instance.
 */
public final class TypeFilteredIterator implements Iterator {
  private EntityCollection array;
  private int index;

  public TypeFilteredIterator(EntityCollection entityCollection) {
    array = entityCollection;
  }

  @Override
  public final boolean hasNext() {
    return index < FcCore.getEntityCount(array)
        && (FcCore.getEntityClass(array) == null || advanceToMatch());
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Object next() {
    if (hasNext()) {
      return FcCore.getEntities(array)[index++];
    }
    throw new NoSuchElementException();
  }

  /**
   * The current slot is checked first, so repeated hasNext calls do not skip a match. On a miss
   * the scan goes onward and leaves index at the next match or at the count.
   */
  private boolean advanceToMatch() {
    if (FcCore.getEntityClass(array).isInstance(FcCore.getEntities(array)[index])) {
      return true;
    }
    for (++index; index < FcCore.getEntityCount(array); index++) {
      if (FcCore.getEntityClass(array).isInstance(FcCore.getEntities(array)[index])) {
        return true;
      }
    }
    return false;
  }
}
