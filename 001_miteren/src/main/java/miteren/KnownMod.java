/*
 * Lists known mods, each paired with the fully qualified name of one of its classes.
 */
package miteren;

public enum KnownMod
{
	AsRuins("atomicstryker.ruins.common.RuinsMod"),
	Bukkit("org.bukkit.Bukkit"),
	ColoredLights("coloredlightscore.src.asm.ColoredLightsCoreLoadingPlugin"),
	OptiFine("optifine.OptiFineForgeTweaker"),
	ShadersMod("shadersmodcore.client.Shaders"),
	DynamicLights("atomicstryker.dynamiclights.common.DLFMLCorePlugin"),
	NotEnoughIds("ru.fewizz.idextender.IEPlugin");

	public final String className;

	private KnownMod(final String className)
	{
		this.className = className;
	}

	/**
	 * Holds all seven constants in declaration order.
	 */
	private static KnownMod[] values = {AsRuins, Bukkit, ColoredLights, OptiFine, ShadersMod, DynamicLights, NotEnoughIds};
}
