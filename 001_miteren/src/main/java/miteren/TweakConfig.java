/*
 * Groups the tweak settings into sections, each field tagged through FieldLabel with the name it
 * is known by. The constructor creates the nested sections and an empty map, while disabledQuirks
 * stays null and disableAssertions stays false until they are set.
 */
package miteren;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TweakConfig {
  @FieldLabel(name = "extra tweaks")
  public final RenderOptions extraTweaks;
  @FieldLabel(name = "transparent tweaks")
  public final CullingConfig transparentTweaks;
  @FieldLabel(name = "worldrenderer updates")
  public final Map<String, SyncPolicy> worldRendererUpdates;
  @FieldLabel(name = "disabledQuirks")
  public List<String> disabledQuirks;
  @FieldLabel(name = "debug")
  public final PlaceholderHolder debug;
  @FieldLabel(name = "disableAssertions")
  public boolean disableAssertions;

  public TweakConfig() {
    extraTweaks = new RenderOptions();
    transparentTweaks = new CullingConfig();
    worldRendererUpdates = new HashMap<String, SyncPolicy>();
    debug = new PlaceholderHolder();
  }
}
