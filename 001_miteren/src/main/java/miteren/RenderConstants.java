/*
 * Shared rendering objects created once when the class loads. itemColors is read from
 * Minecraft.func_71410_x() in the static block, so getItemColors on the client runs when this
 * class loads.
 */
package miteren;

import java.nio.DoubleBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.util.EnumFacing;

import org.lwjgl.BufferUtils;

public final class RenderConstants {
  public static final Matrix4 identityTransformCache;
  
  public static final ItemColors itemColors;
  
  public static final DoubleBuffer matrixBuffer;
  
  /**
   * Holds six facings in a fixed order with a trailing null, seven entries in all.
   */
  public static final EnumFacing[] facingOrder = new EnumFacing[] { EnumFacing.DOWN, EnumFacing.UP, EnumFacing.NORTH, EnumFacing.SOUTH, EnumFacing.WEST, EnumFacing.EAST, null };
  
  public static final Matrix4 transformCache;
  
  public static final FastBufferBuilder shaderCache;
  
  static {
    shaderCache = new FastBufferBuilder();
    // Direct buffer with room for sixteen doubles, shared by all users.
    matrixBuffer = BufferUtils.createDoubleBuffer(16);
    transformCache = new Matrix4();
    identityTransformCache = new Matrix4();
    itemColors = Minecraft.func_71410_x().getItemColors();
  }
}
