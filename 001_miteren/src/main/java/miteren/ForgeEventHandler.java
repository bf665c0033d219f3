package miteren;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public class ForgeEventHandler {

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        FcCore.onPlayerLoggedIn(event);
    }
    
    @SubscribeEvent
    public void onChunkLoad(ChunkDataEvent.Load event) {
        // Height-map checks run only when chunk validation is turned on.
        if(FeatureFlags.chunkValidation) {
            FcCore.validateHeightMap(event.getChunk());
        }
    }
    
    public ForgeEventHandler() {
        // Each instance registers itself on the Forge bus as it is constructed.
        MinecraftForge.EVENT_BUS.register(this);
    }

}
