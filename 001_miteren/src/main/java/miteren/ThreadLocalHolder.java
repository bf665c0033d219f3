/*
 * Holds a per-thread BufferPool supplied through BufferPoolLocal.
 */
package miteren;

class ThreadLocalHolder {
  static final boolean $assertionsOff = !ThreadLocalHolder.class.desiredAssertionStatus();
  
  public static final ThreadLocal<BufferPool> threadLocal = new BufferPoolLocal();
}
