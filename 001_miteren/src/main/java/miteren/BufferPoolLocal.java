/*
 * Gives each thread its own BufferPool, created the first time that thread calls get().
 */
package miteren;

final class BufferPoolLocal extends ThreadLocal {
   @Override
   public final Object initialValue() {
      return new BufferPool();
   }

   public BufferPoolLocal() {
   }
}
