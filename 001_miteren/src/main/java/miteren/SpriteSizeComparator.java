/*
 * Sorts sprites by the larger of func_94211_a and func_94216_b, largest first, then by
 * func_94215_i ascending.
 */
package miteren;

import java.util.Comparator;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

final class SpriteSizeComparator implements Comparator {
  public SpriteSizeComparator() {}
  
  @Override
  public final int compare(Object o1, Object o2) {
    TextureAtlasSprite sprite1 = (TextureAtlasSprite)o1;
    TextureAtlasSprite sprite2 = (TextureAtlasSprite)o2;
    int size2 = Math.max(sprite2.func_94211_a(), sprite2.func_94216_b());
    int size1 = Math.max(sprite1.func_94211_a(), sprite1.func_94216_b());
    // With sprite1 at 32 and sprite2 at 16, 16 - 32 = -16, which puts sprite1 first.
    int sizeComparison = size2 - size1;
    if (sizeComparison != 0)
      return sizeComparison; 
    return sprite1.func_94215_i().compareTo(sprite2.func_94215_i());
  }
}
