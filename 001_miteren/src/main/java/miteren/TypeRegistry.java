/*
 * Holds two lookup maps, one keyed by equality and one by identity. When the class loads, it
 * registers three classes with their handlers through FcUtils.register.
 */
package miteren;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public final class TypeRegistry {
  public static final Map byClass = new HashMap();
  
  public static final Map byIdentity = new IdentityHashMap();
  
  static {
    FcUtils.register(FieldConstraint.class, FieldConstraint.validator);
    FcUtils.register(DoubleRange.class, DoubleRange.validator);
    FcUtils.register(FieldMarker.class, FieldMarker.provider);
  }
}
