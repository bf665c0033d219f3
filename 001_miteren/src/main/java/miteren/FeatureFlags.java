package miteren;

/**
 * Switches of optional checks and hooks.
 */
public final class FeatureFlags
{
	/** Chunk height maps are checked as their data loads (ForgeEventHandler). */
	public static boolean chunkValidation = true;

	/** The render-tick and chunk load/unload hooks (ClientEventHandler) feed the chunk renderer. */
	public static boolean renderTickHooks = true, chunkHooks = true;

	/** After a model bake, the model loader hook runs as for a new ModelLoader (RenderHooks.bakeModels). */
	public static boolean loaderHookAfterBake;
}
