/*
 * Holds global rendering switches and shared tables, all set once in the static initializer; with
 * assertions on, that initializer must run on the thread named "Client thread". It takes the
 * texture-update mode from the config, but forces FALSE when animations are disabled or the
 * miteren.disable.aat property is set. In AUTO mode it also estimates free GPU memory from vendor
 * extensions. It reads TextureUtil's field_111000_c buffer through MiscUtil.readStaticField and
 * records whether miteren.disable.adt is unset.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import java.nio.IntBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;

import org.apache.commons.lang3.mutable.MutableInt;

import org.lwjgl.opengl.GL11;

public class RenderConfig {
  public static final IntBuffer dataBuffer;
  public static final TriState mode;
  public static ClientHooks updatingAtlas;
  public static boolean enabled;
  static final boolean animationsDisabled;
  public static boolean active;
  public static final List emptyEntries;
  public static Map<DynamicTexture, MutableInt> registry;
  public static long gpuMemoryBytes;
  public static int pendingCount;
  public static Map<TextureMap, ClientHooks> textureMap;
  public static final boolean assertionsDisabled = !RenderConfig.class.desiredAssertionStatus();
  public static final boolean adtEnabled;

  static {
    textureMap = new HashMap<TextureMap, ClientHooks>();
    registry = new HashMap<DynamicTexture, MutableInt>();
    active = false;
    pendingCount = 0;
    dataBuffer = (IntBuffer)MiscUtil.readStaticField(TextureUtil.class, "field_111000_c");
    emptyEntries = Collections.emptyList();
    animationsDisabled = FcBootstrap.config().extraTweaks.disableAnimations;
    // This thread check runs only when assertions are enabled.
    if (!assertionsDisabled && !Thread.currentThread().getName().equals("Client thread")) {
      throw new AssertionError();
    }
    TriState chosen;
    // If the config or the property disables it, the mode is FALSE and gpuMemoryBytes stays 0.
    if (!animationsDisabled && System.getProperty("miteren.disable.aat") == null) {
      TriState configured;
      // gpuMemoryBytes is only measured in AUTO mode.
      if ((configured = FcBootstrap.config().transparentTweaks.bufferTextureUpdates) == TriState.AUTO) {
        Set extensions;
        // The NVX query wins when both extensions are present. Results come in KiB and are scaled
        // by the long 1024L, so 4194304 KiB becomes 4294967296 bytes without int overflow.
        if ((extensions = ClientHooks.glExtensions()).contains("GL_NVX_gpu_memory_info")) {
          // GL_GPU_MEMORY_INFO_CURRENT_AVAILABLE_MEMORY_NVX, reported in KiB
          gpuMemoryBytes = 1024L * GL11.glGetInteger(36937);
        } else if (extensions.contains("GL_ATI_meminfo")) {
          // VBO, texture and renderbuffer free memory, reported in KiB
          gpuMemoryBytes = 1024L * (GL11.glGetInteger(34811)
              + GL11.glGetInteger(34812)
              + GL11.glGetInteger(34813));
        } else {
          // Without either extension, the estimate falls back to 1 GiB, which is 1073741824 bytes.
          gpuMemoryBytes = 1024L * 1024L * 1024L;
        }
      }
      // Any configured value other than AUTO is used as given, without measuring memory.
      chosen = configured;
    } else {
      chosen = TriState.FALSE;
    }
    mode = chosen;
    // adtEnabled depends only on whether the property is absent; any value set for it disables the
    // feature.
    adtEnabled = System.getProperty("miteren.disable.adt") == null;
  }
}
