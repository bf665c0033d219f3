// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.texture;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class TextureUtil {
	private static final IntBuffer field_111000_c = BufferUtils.createIntBuffer(4194304);

	/** allocateTexture: one level. */
	public static void func_110991_a(int textureId, int width, int height) {
		func_180600_a(textureId, 0, width, height);
	}

	/** allocateTextureImpl: storage for levels 0..mipmapLevels, each half the one before. */
	public static void func_180600_a(int textureId, int mipmapLevels, int width, int height) {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, mipmapLevels);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		for (int i = 0; i <= mipmapLevels; ++i) {
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, i, GL11.GL_RGBA, width >> i, height >> i, 0, GL12.GL_BGRA,
				GL12.GL_UNSIGNED_INT_8_8_8_8_REV, (IntBuffer) null);
		}
	}

	/** uploadTexture: one level into the given texture. */
	public static void func_110988_a(int textureId, int[] data, int width, int height) {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
		uploadTextureSub(0, data, width, height, 0, 0);
	}

	/** blendColors: one mipmap texel from four; the stand-in keeps the first. */
	private static int func_147943_a(int col0, int col1, int col2, int col3, boolean alpha) {
		return col0;
	}

	/** uploadTextureMipmap: each level of data into the bound texture at x, y (halved per level). */
	public static void func_147955_a(int[][] data, int width, int height, int x, int y, boolean blur, boolean clamp) {
		for (int i = 0; i < data.length; ++i) {
			uploadTextureSub(i, data[i], width >> i, height >> i, x >> i, y >> i);
		}
	}

	private static void uploadTextureSub(int level, int[] data, int width, int height, int x, int y) {
		field_111000_c.clear();
		field_111000_c.put(data, 0, width * height).flip();
		GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, level, x, y, width, height, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV,
			field_111000_c);
	}
}
