package miteren;

import java.util.List;
import java.util.Set;

public final class RenderState2 {
   public final ClassContext source;
   public Set keys;
   public long timestamp;
   public float width;
   public float height;
   public float alpha;
   public int mode;
   public final int[][] buffers;
   public List entries;

   public RenderState2(ClassContext source) {
      this(source, (byte)0);
   }

   private RenderState2(ClassContext source, byte dummy) {
      // One slot per renderLayers entry. The inner arrays start null.
      this.buffers = new int[EntityRenderHelper.renderLayers.length][];
      this.source = source;
   }
}
