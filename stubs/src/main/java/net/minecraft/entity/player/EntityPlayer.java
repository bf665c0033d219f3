package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

/**
 * Stand-in for the host game's EntityPlayer, with plain bodies.
 */

public abstract class EntityPlayer extends EntityLivingBase {
	public EntityPlayer(World world) {
		super(world);
	}

	public abstract boolean func_175149_v();

	public boolean func_175144_cb() {
		return true;
	}

	private final GameProfile field_146106_i = new GameProfile();

	/** Shows the message in the player's chat. */
	public void func_145747_a(ITextComponent message) {
	}

	public MinecraftServer func_184102_h() {
		return field_70170_p == null ? null : net.minecraftforge.fml.common.FMLCommonHandler.instance().getMinecraftServerInstance();
	}

	public GameProfile func_146103_bH() {
		return field_146106_i;
	}
}
