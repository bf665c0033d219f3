/*
 * Holds settings as public fields tagged with labels; the annotations bound lagWarningInterval to
 * at least -1 and maxViewDistance to 16 through 256.
 */
package miteren;

/**
 * Configuration options
 */
public class CullingConfig {

   @FieldLabel(name = "lagWarningInterval")
   @FieldConstraint(min = -1)
   public int lagWarningInterval;

   @FieldLabel(name = "enableCullingTweaks")
   public boolean enableCullingTweaks;

   @FieldLabel(name = "maxViewDistance")
   @FieldConstraint(min = 16, max = 256)
   public int maxViewDistance;

   @FieldLabel(name = "bufferTextureUpdates")
   public TriState bufferTextureUpdates;

}
