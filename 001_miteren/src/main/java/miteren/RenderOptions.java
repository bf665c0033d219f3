/*
 * Four boolean rendering toggles, each tagged with a FieldLabel whose name matches the field's own
 * name.
 */
package miteren;

public class RenderOptions {
   
   @FieldLabel(name="disableAnimations")
   public boolean disableAnimations;
   
   @FieldLabel(name="resizeUnicodeText")
   public boolean resizeUnicodeText;
   
   @FieldLabel(name="cullNamedEntities")
   public boolean cullNamedEntities;
   
   @FieldLabel(name="asyncCulling")
   public boolean asyncCulling;
}
