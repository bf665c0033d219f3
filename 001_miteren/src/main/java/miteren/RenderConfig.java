package miteren;

import miteren.bootstrap.FcBootstrap;

import java.nio.IntBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.texture.TextureUtil;

import org.lwjgl.opengl.GL11;

public class RenderConfig {
  public static final IntBuffer allocators;
  public static final TriState aatMode;
  public static ClientHooks hooks;
  public static boolean enabled;
  static final boolean aatDisabled;
  public static boolean loaded;
  public static final List emptyEntries;
  public static Map pendingMap;
  public static long gpuMemory;
  public static int counter;
  public static Map cacheMap;
  public static final boolean assertionsDisabled = !RenderConfig.class.desiredAssertionStatus();
  public static final boolean adtEnabled;

  static {
    cacheMap = new HashMap();
    pendingMap = new HashMap();
    loaded = false;
    counter = 0;
    Class ioQuirks = TextureUtil.class;
    // Reflection must be set up before the static field read below.
    FcUtils.initReflection();
    allocators = (IntBuffer)FcUtils.getStaticField(ioQuirks, "field_111000_c");
    emptyEntries = Collections.emptyList();
    aatDisabled = FcBootstrap.config().extraTweaks.disableAnimations;
    // Initialization is expected to run on the client thread.
    if (!assertionsDisabled && !Thread.currentThread().getName().equals("Client thread")) {
      throw new AssertionError();
    }
    TriState mode;
    // If the config or the property disables it, the mode is FALSE and gpuMemory stays 0.
    if (!aatDisabled && System.getProperty("miteren.disable.aat") == null) {
      TriState configured;
      // gpuMemory is only measured in AUTO mode.
      if ((configured = FcBootstrap.config().transparentTweaks.bufferTextureUpdates) == TriState.AUTO) {
        Set extensions;
        // The 1024L factor keeps the KiB-to-byte product in long range: 2097152 KiB is 2147483648
        // bytes, which would overflow an int.
        if ((extensions = ClientHooks.glExtensions()).contains("GL_NVX_gpu_memory_info")) {
          // GL_GPU_MEMORY_INFO_CURRENT_AVAILABLE_MEMORY_NVX, reported in KiB
          gpuMemory = 1024L * GL11.glGetInteger(36937);
        } else if (extensions.contains("GL_ATI_meminfo")) {
          // VBO, texture and renderbuffer free memory, reported in KiB
          gpuMemory = 1024L * (GL11.glGetInteger(34811)
              + GL11.glGetInteger(34812)
              + GL11.glGetInteger(34813));
        } else {
          // Without either extension, assume 1 GiB (1073741824 bytes).
          gpuMemory = 1024L * 1024L * 1024L;
        }
      }
      mode = configured;
    } else {
      mode = TriState.FALSE;
    }
    aatMode = mode;
    // Setting the property to any value turns this off.
    adtEnabled = System.getProperty("miteren.disable.adt") == null;
  }
}
