// Stand-in for the host's class (the game): only the members the project's files call, plain bodies.
package net.minecraft.init;

import net.minecraft.potion.Potion;

public class MobEffects {
	/** blindness */
	public static final Potion field_76440_q = new Potion();
}
