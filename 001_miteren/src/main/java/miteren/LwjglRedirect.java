package miteren;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import miteren.launch.ClassOrigin;

import org.objectweb.asm.Type;

/**
 * Points each static call on an LWJGL class, in the game's, Forge's and mods' classes and in the
 * core's classes that call LWJGL on the game's thread, at the recorder method that stands for it:
 * in the recorder of the call's owner, with the same descriptor, named as NAMES gives where the
 * recorder names it otherwise, else as the call without its gl/glu/al prefix and ARB suffix
 * (glClearColor to clearColor). A call whose recorder has no such method stays as it is and is logged once.
 * The recorders, GL and GlReplay make the real calls and are not routed.
 */
public final class LwjglRedirect implements TransformerHook
{
	/** The LWJGL classes and their recorders, as internal names. */
	private static final String[] RECORDERS = {
		"org/lwjgl/opengl/GL11", "miteren/GL11Recorder",
		"org/lwjgl/opengl/GL13", "miteren/GLTextureUnits",
		"org/lwjgl/opengl/GL14", "miteren/GlDrawHelper",
		"org/lwjgl/opengl/GL15", "miteren/VboCalls",
		"org/lwjgl/opengl/GL20", "miteren/Gl20Calls",
		"org/lwjgl/opengl/GL30", "miteren/GL30Calls",
		"org/lwjgl/opengl/ARBShaderObjects", "miteren/GlShaderHelper",
		"org/lwjgl/opengl/ARBFramebufferObject", "miteren/FramebufferCalls",
		"org/lwjgl/opengl/GLContext", "miteren/CapabilitiesHelper",
		"org/lwjgl/opengl/Util", "miteren/GLErrorStrings",
		"org/lwjgl/opengl/Display", "miteren/DisplayCalls",
		"org/lwjgl/util/glu/GLU", "miteren/GluUtil",
		"org/lwjgl/util/glu/Project", "miteren/PerspectiveCalls",
		"org/lwjgl/input/Mouse", "miteren/MouseInput",
		"org/lwjgl/input/Keyboard", "miteren/KeyboardHelper",
		"org/lwjgl/openal/AL", "miteren/ALContext",
		"org/lwjgl/openal/AL10", "miteren/AlWrapper",
		"org/lwjgl/Sys", "miteren/SystemClock",
		"org/lwjgl/LWJGLUtil", "miteren/LwjglPlatform",
		"org/lwjgl/BufferUtils", "miteren/BufferFactory",
	};

	/**
	 * The calls the recorders name otherwise: the call's name, or its name and descriptor where its
	 * overloads have different recorders, then the recorder method's name.
	 */
	private static final String[] NAMES = {
		"glGetInteger(ILjava/nio/IntBuffer;)V", "getIntegerv",
		"glGetFloat(ILjava/nio/FloatBuffer;)V", "getFloatv",
		"glMultMatrix(Ljava/nio/FloatBuffer;)V", "multMatrixf",
		"glMultMatrix(Ljava/nio/DoubleBuffer;)V", "multMatrixd",
		"glVertexPointer(IIIJ)V", "vertexPointerOffset",
		"glColorPointer(IIIJ)V", "colorPointerOffset",
		"glTexCoordPointer(IIIJ)V", "texCoordPointerOffset",
		"glGenTextures()I", "genTexture",
		"glScalef", "scale",
		"glMultiTexCoord2f", "multiTexCoord",
		"glBlendFuncSeparate", "setBlendFuncSeparate",
		"glBlendEquation", "setBlendEquation",
		"glBlendColor", "setBlendColor",
		"glGenBuffers()I", "genBuffer",
		"glBufferData(IJI)V", "allocateBufferData",
		"glBufferData(ILjava/nio/ByteBuffer;I)V", "bufferDataBytes",
		"glBufferData(ILjava/nio/FloatBuffer;I)V", "bufferDataFloats",
		"glGetProgrami", "getProgramParameter",
		"glGetShaderi", "getShaderParameter",
		"glShaderSource(ILjava/nio/ByteBuffer;)V", "shaderSourceBuffer",
		"glCreateShaderObjectARB", "createShader",
		"glCreateProgramObjectARB", "createProgram",
		"glUseProgramObjectARB", "useProgram",
		"glAttachObjectARB", "attachShader",
		"glDetachObjectARB", "detachShader",
		"glDeleteObjectARB", "deleteShader",
		"glGenFramebuffers()I", "genFramebuffer",
		"glGenRenderbuffers()I", "genRenderbuffer",
		"glDeleteFramebuffers", "deleteFramebuffer",
		"glDeleteRenderbuffers", "deleteRenderbuffer",
		"glDeleteVertexArrays", "deleteVertexArray",
		"gluBuild2DMipmaps", "buildMipmaps",
		"gluPerspective", "setPerspective",
		"translateGLErrorString", "getErrorString",
		"create(Lorg/lwjgl/opengl/PixelFormat;)V", "createContext",
		"setVSyncEnabled", "setVsyncEnabled",
		"sync", "setSyncRate",
		"getWidth", "getWidth",
		"getHeight", "getHeight",
		"isActive", "isFocused",
		"next", "nextEvent",
		"alGenBuffers()I", "createBuffer",
		"alDeleteBuffers(I)V", "deleteBuffer",
		"alBufferData", "setBufferData",
		"alSourceQueueBuffers(ILjava/nio/IntBuffer;)V", "queueBuffers",
		"alSourceQueueBuffers(II)V", "queueBuffer",
		"alSourceUnqueueBuffers", "unqueueBuffers",
		"alGetBufferi", "getBufferInt",
		"alGenSources()I", "createSource",
		"alDeleteSources(I)V", "deleteSource",
		"alSourceStop(Ljava/nio/IntBuffer;)V", "stopSources",
		"alSourceStop(I)V", "stopSource",
		"alSourcePause(I)V", "pauseSource",
		"alSourcePlay(I)V", "playSource",
		"alGetSourcei", "getSourceInt",
		"alSource3f", "setSource3f",
		"alSourcef", "setSourceFloat",
		"alSource(IILjava/nio/FloatBuffer;)V", "setSourceFloats",
		"alSourcei", "setSourceInt",
		"alListener", "setListenerFloats",
		"alListenerf", "setListenerFloat",
		"alDopplerFactor", "setDopplerFactor",
		"alDopplerVelocity", "setDopplerVelocity",
	};

	/** The core's classes that call LWJGL on the game's thread. */
	private static final String[] CORE_CLASSES = {
		"miteren.RenderHooks", "miteren.GlyphFontRenderer", "miteren.GlyphBatch", "miteren.RenderConfig", "miteren.ClientHooks", "miteren.ChunkUpdateManager", "miteren.ChunkShader", "miteren.GlInfoTask",
	};

	private static final Map<String, String> recorders = pairs(RECORDERS), names = pairs(NAMES);
	/** Each recorder's static methods, as name and descriptor. */
	private static final Map<String, Set<String>> methods = new HashMap<String, Set<String>>();
	private static final Set<String> logged = new HashSet<String>();

	private static Map<String, String> pairs(String[] entries)
	{
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < entries.length; i += 2)
		{
			map.put(entries[i], entries[i + 1]);
		}
		return map;
	}

	/**
	 * Whether the core's class is one that calls LWJGL on the game's thread.
	 */
	public static boolean routes(String name)
	{
		for (String routed : CORE_CLASSES)
		{
			if (routed.equals(name))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean accepts(String name, ClassOrigin phase, boolean flag)
	{
		return flag && (phase == ClassOrigin.minecraft || phase == ClassOrigin.forge || phase == ClassOrigin.misc || phase == ClassOrigin.miteren && routes(name));
	}

	@Override
	public final ClassVisitorBase remapResult(String name, ClassVisitorBase visitor)
	{
		return new ClassVisitorBase(393216, visitor)
		{
			@Override
			public MethodVisitor visitMethodDecl(int access, String name, String descriptor, String signature, String[] exceptions)
			{
				MethodVisitor mv = super.visitMethodDecl(access, name, descriptor, signature, exceptions);
				return mv == null ? null : new MethodVisitor(393216, mv)
				{
					@Override
					public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf)
					{
						// 184 = INVOKESTATIC
						String target = opcode == 184 ? target(owner, name, desc) : null;
						if (target == null)
						{
							super.visitMethodInsn(opcode, owner, name, desc, itf);
						}
						else
						{
							super.visitMethodInsn(opcode, recorders.get(owner), target, desc, false);
						}
					}
				};
			}
		};
	}

	/**
	 * The name of the recorder method for the static call, or null when there is none: then a call
	 * on an LWJGL class is logged, once.
	 */
	static String target(String owner, String name, String desc)
	{
		String recorder = recorders.get(owner);
		if (recorder != null)
		{
			// The table's name first, then the derived one, so a table entry for one owner leaves
			// the same name on another owner to the rule.
			for (String target : new String[] { names.get(name + desc), names.get(name), derive(name) })
			{
				if (target != null && methods(recorder).contains(target + desc))
				{
					return target;
				}
			}
		}
		if (owner.startsWith("org/lwjgl/"))
		{
			synchronized (logged)
			{
				if (logged.add(owner + '/' + name + desc))
				{
					UnhandledCallLogger.logUnhandledCall(owner, name, desc);
				}
			}
		}
		return null;
	}

	/**
	 * The name without its gl, glu or al prefix and ARB suffix, starting lower case: glClearColor,
	 * gluErrorString and alGetError give clearColor, errorString and getError; Mouse's getX stays.
	 */
	static String derive(String name)
	{
		for (String prefix : new String[] { "glu", "gl", "al" })
		{
			if (name.length() > prefix.length() && name.startsWith(prefix) && Character.isUpperCase(name.charAt(prefix.length())))
			{
				name = name.substring(prefix.length());
				break;
			}
		}
		if (name.endsWith("ARB"))
		{
			name = name.substring(0, name.length() - 3);
		}
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	private static synchronized Set<String> methods(String recorder)
	{
		Set<String> set = methods.get(recorder);
		if (set == null)
		{
			set = new HashSet<String>();
			try
			{
				// Read without initializing, so the recorder's LWJGL types are not set up here.
				for (Method method : Class.forName(recorder.replace('/', '.'), false, LwjglRedirect.class.getClassLoader()).getDeclaredMethods())
				{
					if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers()))
					{
						set.add(method.getName() + Type.getMethodDescriptor(method));
					}
				}
			}
			catch (ClassNotFoundException e)
			{
				throw new RuntimeException(e);
			}
			methods.put(recorder, set);
		}
		return set;
	}
}
