package miteren;

public class RenderOptions {
   
   /**
    * Each flag's ConfigName value matches its field name exactly.
    */
   @ConfigName(value="disableAnimations")
   public boolean disableAnimations;
   
   @ConfigName(value="resizeUnicodeText")
   public boolean resizeUnicodeText;
   
   @ConfigName(value="cullNamedEntities")
   public boolean cullNamedEntities;
   
   @ConfigName(value="asyncCulling")
   public boolean asyncCulling;
}
