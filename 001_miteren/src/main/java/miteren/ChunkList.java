/*
 * Presents a List view that is recomputed on every call. size walks each chunk from
 * FcCore.getLoadedChunkValues and adds up the sizes of the collections returned by func_177434_r,
 * while get passes the index to FcCore.getTileEntityAt.
 */
package miteren;

import java.util.AbstractList;
import java.util.Collection;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public final class ChunkList extends AbstractList {
  public final World world;
  public Iterable chunkIterable;

  public ChunkList(World world) {
    this.world = world;
  }

  @Override
  public final int size() {
    int n = 0;
    for (Chunk c : (Iterable<Chunk>)FcCore.getLoadedChunkValues(this)) {
      n += c.func_177434_r().size();
    }
    return n;
  }

  @Override
  public final Object get(int index) {
    return FcCore.getTileEntityAt(this, index);
  }

  /**
   * contains always reports true, and the remove methods always report false without changing
   * anything.
   */
  @Override
  public final boolean contains(Object o) {
    return true;
  }

  @Override
  public final boolean remove(Object o) {
    return false;
  }

  @Override
  public final boolean removeAll(Collection c) {
    return false;
  }
}
