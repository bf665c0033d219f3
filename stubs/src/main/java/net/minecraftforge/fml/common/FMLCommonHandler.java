// Stand-in for the host's Forge FMLCommonHandler (Forge cannot be had).
package net.minecraftforge.fml.common;

public class FMLCommonHandler {
}
