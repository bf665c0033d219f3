// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntity;

public class TileEntityRendererDispatcher {
	public static final TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();

	/** Draws the tile entity with its special renderer, if it has one. */
	public void func_180546_a(TileEntity tile, float partialTicks, int destroyStage) {
	}
}
