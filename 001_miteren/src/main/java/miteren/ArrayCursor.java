/*
 * Base for iterators over the value array of an ArrayHashMap, with next left to subclasses. Slots
 * holding FcUtils.nullMarker() are empty. nextIndex is found lazily through FcUtils.advanceCursor,
 * and lastIndex records the slot last returned so that remove can clear it.
 */
package miteren;

import java.util.Iterator;

public abstract class ArrayCursor implements Iterator {
   public ArrayCursor(ArrayHashMap map) {
      this(map, (byte)0);
   }

   private ArrayCursor(ArrayHashMap map, byte marker) {
      super();
      this.map = map;
      this.lastIndex = -1;
      this.nextIndex = -1;
   }

   @Override
   public void remove() {
      // A lastIndex of -1 means no slot is open for removal, so remove must follow a next.
      if(this.lastIndex == -1) {
         throw new IllegalStateException("value already removed, call next first");
      } else {
         if(!assertionsDisabled && FcUtils.valuesOf(this.map)[this.lastIndex] == FcUtils.nullMarker()) {
            throw new AssertionError();
         } else {
            FcUtils.removeAt(this.map, this.lastIndex);
            // If removal moved another entry into the freed slot, lastIndex is stepped back and
            // the cursor re-advanced so that entry is not skipped.
            if(FcUtils.valuesOf(this.map)[this.lastIndex] != FcUtils.nullMarker()) {
               --this.lastIndex;
               FcUtils.advanceCursor(this);
               this.lastIndex = -1;
            }

         }
      }
   }

   @Override
   public boolean hasNext() {
      // A value of -1 means the cursor is not yet positioned; both indexes start there.
      if(this.nextIndex == -1) {
         FcUtils.advanceCursor(this);
      }

      return this.nextIndex < FcUtils.valuesOf(this.map).length;
   }

   /**
    * This follows ArrayHashMap's assertion setting, not this class's.
    */
   private static boolean assertionsDisabled = !ArrayHashMap.class.desiredAssertionStatus();
   public int nextIndex;
   public final ArrayHashMap map;
   public int lastIndex;
}
