package miteren;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TweakConfig {
  /**
   * Each field is keyed by the name given in its ConfigEntry.
   */
  @ConfigEntry(name = "extra tweaks")
  public final RenderOptions extraTweaks;
  @ConfigEntry(name = "transparent tweaks")
  public final CullingConfig transparentTweaks;
  @ConfigEntry(name = "worldrenderer updates")
  public final Map<String, SyncPolicy> worldRendererUpdates;
  /**
   * The constructor does not set this, so it stays null until assigned; the final fields start
   * with empty defaults.
   */
  @ConfigEntry(name = "disabledQuirks")
  public List<String> disabledQuirks;
  @ConfigEntry(name = "debug")
  public final PlaceholderHolder debug;

  public TweakConfig() {
    extraTweaks = new RenderOptions();
    transparentTweaks = new CullingConfig();
    worldRendererUpdates = new HashMap<String, SyncPolicy>();
    debug = new PlaceholderHolder();
  }
}
