/*
 * Holds the result of building one RenderSection. The source and the outer buffers array are fixed
 * at construction. keys, timestamp, width, height, alpha, mode and entries are public fields left
 * for callers to fill.
 */
package miteren;

import java.util.List;
import java.util.Set;

public final class SectionBuildResult {
   public final RenderSection source;
   public Set keys;
   public long timestamp;
   public float width;
   public float height;
   public float alpha;
   public int mode;
   public final int[][] buffers;
   public List entries;

   public SectionBuildResult(RenderSection source) {
      this(source, (byte)0);
   }

   private SectionBuildResult(RenderSection source, byte dummy) {
      // One slot per renderLayers entry. The inner arrays start null.
      this.buffers = new int[EntityRenderHelper.renderLayers.length][];
      this.source = source;
   }
}
