/*
 * Fixes two values at class load: assertionsOff, true when assertions are disabled for this class,
 * and limit, set to 10.
 */
package miteren;

class Defaults {
  static final boolean assertionsOff;

  public static final int limit;

  static {
    assertionsOff = !Defaults.class.desiredAssertionStatus();
    limit = 10;
  }
}
