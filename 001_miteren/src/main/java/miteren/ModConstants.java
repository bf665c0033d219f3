package miteren;

/**
 * Names the patches and hooks share.
 */
final class ModConstants
{
	/** The ServerCompat hook that WorldIteratorPatch calls in place of the chunk iteration. */
	static final String iteratorMethod = "getChunkIterator";

	/** The same hook as "owner/method", as WorldIteratorPatch calls it. */
	static final String ITERATOR_HOOK = "miteren/ServerCompat/" + iteratorMethod;

	/** The light update CallSiteRewriter sends its call to, the receiver after the leading boolean. */
	static final String callRedirectTarget = "miteren/ServerCompat/updateLight";

	/**
	 * The hooks of InitRewriter and OwnerPathStripper: their patches find their place by hidden
	 * tokens only, so they never run and what they would call is not known.
	 */
	static final String initHookTarget = null;
	static final String stripperHookTarget = null;

	/**
	 * The hook ModelFieldInjector calls with a constructor's arguments for the model it keeps in
	 * fcp: Forge's vanilla model wrapper is built from (loader, location, model, uv lock,
	 * animation), which RenderHooks.loadUvLockedModel takes.
	 */
	static final String CREATE_MODEL = "miteren/RenderHooks/loadUvLockedModel";
}
