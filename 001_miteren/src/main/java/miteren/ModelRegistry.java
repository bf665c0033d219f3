/*
 * Adapts the registry interface to a string-keyed model store. Each ModelResourceLocation key is
 * turned into a string with toString, and writes and reads go through ClientHooks.putModel and
 * ClientHooks.getModel. Containment checks and iteration use unmodifiable views of
 * BakedModelHooks.blockStateCache that are taken when the registry is constructed.
 */
package miteren;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.util.registry.RegistrySimple;

final class ModelRegistry extends RegistrySimple {
  public final Set keys;
  private Collection values;

  public ModelRegistry() {
    // The unmodifiable wrappers are views, not copies, so later changes to blockStateCache show up
    // through keys and iterator.
    values = Collections.unmodifiableCollection(BakedModelHooks.blockStateCache.values());
    keys = Collections.unmodifiableSet(BakedModelHooks.blockStateCache.keySet());
  }

  public final void func_82595_a(Object key, Object value) {
    ModelResourceLocation k = (ModelResourceLocation)key;
    IBakedModel v = (IBakedModel)value;
    ClientHooks.putModel(k.toString(), v);
  }

  public final Set func_148742_b() {
    return new ValueSet(this);
  }

  public final boolean func_148741_d(Object key) {
    ModelResourceLocation k = (ModelResourceLocation)key;
    // Keys are compared by their string form, the same form that func_82595_a stores them under.
    return keys.contains(k.toString());
  }

  public final Object func_82594_a(Object key) {
    ModelResourceLocation k = (ModelResourceLocation)key;
    return ClientHooks.getModel(k.toString());
  }

  @Override
  public final Iterator iterator() {
    return values.iterator();
  }

  /**
   * Random selection is not offered; this always throws.
   */
  public final Object func_186801_a(Random rand) {
    throw new UnsupportedOperationException();
  }
}
