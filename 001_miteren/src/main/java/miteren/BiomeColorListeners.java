/*
 * Loads, once at class initialization, the id of the main Forge event bus and the static listener
 * lists of the water, grass and foliage biome color events. All four are read by reflection
 * through MiscUtil and kept in public fields.
 */
package miteren;

import net.minecraft.init.Biomes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.BiomeEvent;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.eventhandler.ListenerList;

public final class BiomeColorListeners {
	public static final int eventBusId;
	public static final ListenerList grassColorListeners;
	public static final ListenerList foliageColorListeners;
	public static final ListenerList waterColorListeners;

	static {
		// The id comes from the non-public busID field of MinecraftForge.EVENT_BUS. Forge listener
		// lists keep their entries per bus id, so this value picks the entries for that bus.
		eventBusId = MiscUtil.getIntField(EventBus.class, "busID", MinecraftForge.EVENT_BUS);

		// Create each event once so its listener list is set up before it is read
		new BiomeEvent.GetWaterColor(Biomes.field_76787_r, 0);
		new BiomeEvent.GetGrassColor(Biomes.field_76787_r, 0);
		new BiomeEvent.GetFoliageColor(Biomes.field_76787_r, 0);

		waterColorListeners = (ListenerList)MiscUtil.readStaticField(BiomeEvent.GetWaterColor.class, "LISTENER_LIST");
		grassColorListeners = (ListenerList)MiscUtil.readStaticField(BiomeEvent.GetGrassColor.class, "LISTENER_LIST");
		foliageColorListeners = (ListenerList)MiscUtil.readStaticField(BiomeEvent.GetFoliageColor.class, "LISTENER_LIST");
	}
}
