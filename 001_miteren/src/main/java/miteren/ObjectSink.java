package miteren;

/**
 * Utility methods to sink objects
 */
@RuntimeMarker
public class ObjectSink {

   /**
    * Both methods have empty bodies, so the argument is simply dropped.
    */
   public static void ignoreValue(Object value) {}

   public static void discardValue(Object value) {}

}
