// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
// Frames are read from the resource's image, square tiles top to bottom when it has an animation
// section; mip levels take every second texel of the level above.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.data.AnimationMetadataSection;

public class TextureAtlasSprite {
	private final String field_110984_i;
	protected List<int[][]> field_110976_a = new ArrayList<int[][]>();
	private AnimationMetadataSection field_110982_k;
	protected int field_110975_c, field_110974_d, field_130223_c, field_130224_d;
	private float field_110979_l, field_110980_m, field_110977_n, field_110978_o;
	protected int field_110973_g, field_110983_h;

	public TextureAtlasSprite(String iconName) {
		field_110984_i = iconName;
	}

	/** initSprite: the sprite's place in an atlas of the given size. */
	public void func_110971_a(int inX, int inY, int originInX, int originInY, boolean rotated) {
		field_110975_c = originInX;
		field_110974_d = originInY;
		field_110979_l = originInX / (float) inX;
		field_110980_m = (originInX + field_130223_c) / (float) inX;
		field_110977_n = originInY / (float) inY;
		field_110978_o = (originInY + field_130224_d) / (float) inY;
	}

	/** copyFrom: takes the other sprite's place and size. */
	public void func_94217_a(TextureAtlasSprite other) {
		field_110975_c = other.field_110975_c;
		field_110974_d = other.field_110974_d;
		field_130223_c = other.field_130223_c;
		field_130224_d = other.field_130224_d;
		field_110979_l = other.field_110979_l;
		field_110980_m = other.field_110980_m;
		field_110977_n = other.field_110977_n;
		field_110978_o = other.field_110978_o;
	}

	/** loadSpriteFrames: the image and animation section of the resource, with room for the mip levels. */
	public void func_188539_a(IResource resource, int mipmapLevels) throws IOException {
		BufferedImage image = ImageIO.read(resource.func_110527_b());
		if (image == null) throw new IOException("not an image: " + resource.func_177241_a());
		field_110982_k = resource.func_110528_c() ? resource.<AnimationMetadataSection>func_110526_a("animation") : null;
		field_130223_c = image.getWidth();
		field_130224_d = field_110982_k != null ? image.getWidth() : image.getHeight();
		field_110976_a.clear();
		for (int y = 0; y + field_130224_d <= image.getHeight(); y += field_130224_d) {
			int[][] frame = new int[mipmapLevels][];
			frame[0] = image.getRGB(0, y, field_130223_c, field_130224_d, null, 0, field_130223_c);
			field_110976_a.add(frame);
		}
	}

	/** generateMipmaps: levels 1..level of each frame. */
	public void func_147963_d(int level) {
		for (int f = 0; f < field_110976_a.size(); ++f) {
			int[][] frame = field_110976_a.get(f);
			if (frame.length <= level) {
				frame = java.util.Arrays.copyOf(frame, level + 1);
				field_110976_a.set(f, frame);
			}
			for (int l = 1; l <= level; ++l) {
				int w = field_130223_c >> l, h = field_130224_d >> l;
				frame[l] = new int[w * h];
				for (int y = 0; y < h; ++y) {
					for (int x = 0; x < w; ++x) {
						frame[l][y * w + x] = frame[l - 1][2 * y * (w * 2) + 2 * x];
					}
				}
			}
		}
	}

	/** updateAnimation: the next frame into the bound atlas once the frame time has passed. */
	public void func_94219_l() {
		if (++field_110983_h < field_110982_k.func_110469_d()) return;
		field_110983_h = 0;
		field_110973_g = (field_110973_g + 1) % field_110976_a.size();
		TextureUtil.func_147955_a(field_110976_a.get(field_110973_g), field_130223_c, field_130224_d, field_110975_c,
			field_110974_d, false, false);
	}

	public boolean func_130098_m() {
		return field_110982_k != null;
	}

	public int func_110970_k() {
		return field_110976_a.size();
	}

	public int[][] func_147965_a(int index) {
		return field_110976_a.get(index);
	}

	public String func_94215_i() {
		return field_110984_i;
	}

	public int func_94211_a() {
		return field_130223_c;
	}

	public int func_94216_b() {
		return field_130224_d;
	}

	public float func_94209_e() {
		return field_110979_l;
	}

	public float func_94212_f() {
		return field_110980_m;
	}

	public float func_94206_g() {
		return field_110977_n;
	}

	/** getInterpolatedU: u in sixteenths of the sprite. */
	public float func_94214_a(double u) {
		return field_110979_l + (field_110980_m - field_110979_l) * (float) u / 16.0F;
	}

	/** getInterpolatedV */
	public float func_94207_b(double v) {
		return field_110977_n + (field_110978_o - field_110977_n) * (float) v / 16.0F;
	}

	public float func_94210_h() {
		return field_110978_o;
	}
}
