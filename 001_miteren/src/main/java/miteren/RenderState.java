package miteren;

import java.nio.Buffer;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

/**
 * Rendering state that a child copies from its parent. A share id of -1 gives the child its own
 * matrix stacks; any other id shares the parent's.
 */
public class RenderState
{
	public int arrayBufferBinding;
	public int compilingList;

	public int pixelUnpackBufferBinding;

	public int vertexArrayBinding;

	public int viewportHeight;
	public final ListChanges listChanges;

	public int normalVbo;

	public byte activeUnit;

	public float normalY;

	public int elementArrayBufferBinding;

	public int vertexVbo;

	public final double[] clipPlanes;

	public byte primitiveMode;

	public int viewportY;

	public byte vertexSize;

	public byte vertexType;

	public float red;
	public byte colorType;

	public boolean compileOnly;

	public int normalPosition;
	public float normalX;

	public float normalZ;

	public final Int2ObjectOpenHashMap displayLists;

	public int vertexPosition;

	public final int shareId;
	public int viewportWidth;

	public static final BufferChain NULL_STATE = null;

	public Buffer colorBuffer;
	public int viewportX;

	public byte clientActiveUnit = 0;

	public int colorPosition;

	public int vertexStride;

	public float alpha;

	public byte polygonMode;

	public Buffer vertexBuffer;

	public int pixelPackBufferBinding;
	public static GlCapabilities CURRENT_CAPABILITIES;

	public final IntList bufferNames;

	public MatrixStack currentStack;

	public float blue, green;
	public int normalStride;
	public byte colorSize;

	public final MatrixStack projectionStack, modelViewStack;

	public Buffer normalBuffer;

	public final TextureState[] textureUnits;

	public byte cullMode;

	public int colorVbo;

	public int error = 0;
	public final BufferChain owner;

	public final IntList enabledCaps;

	public final RenderState parentState;

	/**
	 * Root state with no parent, share id 0 and no list changes. It starts with the model-view stack
	 * current, 64 texture-state slots and 16 clip-plane values.
	 */
	public RenderState(BufferChain owner)
	{
		primitiveMode = -1;
		viewportX = 0;
		blue = green = alpha = 1.0f;
		polygonMode = 0;
		cullMode = 0;
		viewportY = 0;
		red = 1.0f;
		normalZ = 1.0f;
		parentState = null;
		shareId = 0;
		listChanges = null;
		this.owner = owner;
		enabledCaps = new IntList();
		FcUtils.add(enabledCaps, 3024);
		FcUtils.add(enabledCaps, 32925);

		modelViewStack = new MatrixStack(5888, 32);
		projectionStack = new MatrixStack(5889, 32);
		currentStack = modelViewStack;

		bufferNames = new IntList();
		textureUnits = new TextureState[64];
		assert textureUnits.length <= 256;

		for (int i = 0; i < textureUnits.length; ++i)
		{
			textureUnits[i] = new TextureState();
		}

		displayLists = new Int2ObjectOpenHashMap();

		clipPlanes = new double[16];
	}

	/**
	 * Copies the parent state. A share id of -1 gives this state its own
	 * matrix stacks and texture matrices instead of sharing the parent's.
	 */
	public RenderState(RenderState parent, int shareId)
	{
		primitiveMode = -1;
		viewportX = 0;
		blue = green = alpha = 1.0f;
		polygonMode = 0;
		cullMode = 0;
		viewportY = 0;
		red = 1.0f;
		normalZ = 1.0f;

		this.parentState = parent;

		// A child gets new list changes when copying manually or when the parent has them, so a
		// child keeps gathering them where its parent did.
		boolean manual = shareId == -1;
		if (manual || (parent.listChanges != null))
			listChanges = new ListChanges();
		else
			listChanges = null;

		owner = parent.owner;
		error = parent.error;

		// The enabled caps are built anew from the parent's, while the buffer names below are the
		// parent's own set and are shared.
		enabledCaps = new IntList(parent.enabledCaps);
		// With a shared id these are the parent's stack objects, so matrix changes in one state
		// show in the other.
		modelViewStack = manual ? new MatrixStack(parent.modelViewStack) : parent.modelViewStack;
		projectionStack = manual ? new MatrixStack(parent.projectionStack) : parent.projectionStack;

		bufferNames = parent.bufferNames;
		textureUnits = new TextureState[parent.textureUnits.length];

		for (int i = 0; i < textureUnits.length; ++i)
			textureUnits[i] = new TextureState(parent.textureUnits[i], manual);

		this.shareId = shareId;
		// If a texture matrix is current, the stack is picked by activeUnit, so activeUnit must
		// be a valid textureUnits index at that point.
		if (shareId == -1)
		{
			// point the current stack at this state's own copy of the parent's current stack
			if (parent.currentStack == parent.modelViewStack)
				currentStack = modelViewStack;
			else if (parent.currentStack == parent.projectionStack)
				currentStack = projectionStack;
			else
				currentStack = textureUnits[parent.activeUnit].matrix;
		}
		else
			currentStack = parent.currentStack;

		clientActiveUnit = parent.clientActiveUnit;
		primitiveMode = parent.primitiveMode;

		activeUnit = parent.activeUnit;
		polygonMode = parent.polygonMode;
		cullMode = parent.cullMode;
		// displayLists and clipPlanes are taken by reference; writing into either from a child
		// changes the parent's object too.
		displayLists = parent.displayLists;
		compilingList = parent.compilingList;
		compileOnly = parent.compileOnly;
		viewportX = parent.viewportX;

		viewportY = parent.viewportY;
		viewportWidth = parent.viewportWidth;
		viewportHeight = parent.viewportHeight;

		red = parent.red;
		blue = parent.blue;
		green = parent.green;
		alpha = parent.alpha;

		normalX = parent.normalX;
		normalY = parent.normalY;
		normalZ = parent.normalZ;

		vertexBuffer = parent.vertexBuffer;

		colorPosition = parent.colorPosition;
		vertexSize = parent.vertexSize;
		vertexType = parent.vertexType;
		vertexStride = parent.vertexStride;
		colorBuffer = parent.colorBuffer;
		vertexPosition = parent.vertexPosition;
		colorSize = parent.colorSize;
		colorType = parent.colorType;

		colorStride = parent.colorStride;
		normalBuffer = parent.normalBuffer;
		normalPosition = parent.normalPosition;
		normalType = parent.normalType;
		normalStride = parent.normalStride;

		arrayBufferBinding = parent.arrayBufferBinding;
		vertexVbo = parent.vertexVbo;
		colorVbo = parent.colorVbo;
		normalVbo = parent.normalVbo;
		elementArrayBufferBinding = parent.elementArrayBufferBinding;
		pixelPackBufferBinding = parent.pixelPackBufferBinding;

		pixelUnpackBufferBinding = parent.pixelUnpackBufferBinding;
		vertexArrayBinding = parent.vertexArrayBinding;

		clipPlanes = parent.clipPlanes;
	}

	public static final ThreadLocal CURRENT_STATE = new RenderStateLocal();

	public byte normalType;

	public int colorStride;
}
