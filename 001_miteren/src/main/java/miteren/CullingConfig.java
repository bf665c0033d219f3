package miteren;

/**
 * Configuration options
 */
public class CullingConfig {

   /**
    * The lowest accepted value is -1, and no upper bound is set.
    */
   @ConfigOption(name = "lagWarningInterval")
   @Range(min = -1)
   public int lagWarningInterval;

   @ConfigOption(name = "enableCullingTweaks")
   public boolean enableCullingTweaks;

   @ConfigOption(name = "maxViewDistance")
   @Range(min = 16, max = 256)
   public int maxViewDistance;

   @ConfigOption(name = "bufferTextureUpdates")
   public TriState bufferTextureUpdates;

}
