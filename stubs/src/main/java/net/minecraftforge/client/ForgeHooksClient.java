// Stand-in for Forge's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client;

import net.minecraft.client.renderer.texture.TextureMap;

public class ForgeHooksClient {
	/** Posts TextureStitchEvent.Post, which no stand-in listens to. */
	public static void onTextureStitchedPost(TextureMap map) {
	}
}
