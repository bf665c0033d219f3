// Stand-in for the host game's GlStateManager (1.12.2, SRG names): only the state mirrors that the
// project's GL recorders write, the texture calls and the state switches the core's patches replace
// (plain bodies: they set the mirror only), with the host's initial values. Nested classes are public here; the
// host's are package-private.
package net.minecraft.client.renderer;

public class GlStateManager
{
	public static final AlphaState field_179160_a = new AlphaState();
	public static final BooleanState field_179158_b = new BooleanState(2896);
	public static final BooleanState[] field_179159_c = new BooleanState[8];
	public static final ColorMaterialState field_179156_d = new ColorMaterialState();
	public static final BlendState field_179157_e = new BlendState();
	public static final DepthState field_179154_f = new DepthState();
	public static final FogState field_179155_g = new FogState();
	public static final CullState field_179167_h = new CullState();
	public static final PolygonOffsetState field_179168_i = new PolygonOffsetState();
	public static final ColorLogicState field_179165_j = new ColorLogicState();
	public static final TexGenState field_179166_k = new TexGenState();
	public static final ClearState field_179163_l = new ClearState();
	public static final BooleanState field_179161_n = new BooleanState(2977);
	public static int field_179162_o;
	public static final TextureState[] field_179174_p = new TextureState[8];
	public static int field_179173_q = 7425;
	public static final BooleanState field_179172_r = new BooleanState(32826);
	public static final ColorMask field_179171_s = new ColorMask();
	public static final Color field_179170_t = new Color();

	/** deleteTexture */
	public static void func_179150_h(int texture)
	{
		org.lwjgl.opengl.GL11.glDeleteTextures(texture);
	}

	/** bindTexture: on the active unit, recorded in its state. */
	public static void func_179144_i(int texture)
	{
		field_179174_p[field_179162_o].field_179059_b = texture;
		org.lwjgl.opengl.GL11.glBindTexture(org.lwjgl.opengl.GL11.GL_TEXTURE_2D, texture);
	}

	public static void func_179118_c() { field_179160_a.field_179208_a.field_179201_b = false; }
	public static void func_179141_d() { field_179160_a.field_179208_a.field_179201_b = true; }
	public static void func_179140_f() { field_179158_b.field_179201_b = false; }
	public static void func_179145_e() { field_179158_b.field_179201_b = true; }
	public static void func_179085_a(int light) { field_179159_c[light].field_179201_b = true; }
	public static void func_179122_b(int light) { field_179159_c[light].field_179201_b = false; }
	public static void func_179142_g() { field_179156_d.field_179191_a.field_179201_b = true; }
	public static void func_179119_h() { field_179156_d.field_179191_a.field_179201_b = false; }
	public static void func_179097_i() { field_179154_f.field_179052_a.field_179201_b = false; }
	public static void func_179126_j() { field_179154_f.field_179052_a.field_179201_b = true; }
	public static void func_179084_k() { field_179157_e.field_179213_a.field_179201_b = false; }
	public static void func_179147_l() { field_179157_e.field_179213_a.field_179201_b = true; }
	public static void func_179127_m() { field_179155_g.field_179049_a.field_179201_b = true; }
	public static void func_179106_n() { field_179155_g.field_179049_a.field_179201_b = false; }
	/** setFog(int), the fog mode. */
	private static void func_179093_d(int mode) { field_179155_g.field_179047_b = mode; }
	public static void func_179095_a(float density) { field_179155_g.field_179048_c = density; }
	public static void func_179102_b(float start) { field_179155_g.field_179045_d = start; }
	public static void func_179153_c(float end) { field_179155_g.field_179046_e = end; }
	public static void func_179089_o() { field_179167_h.field_179054_a.field_179201_b = true; }
	public static void func_179129_p() { field_179167_h.field_179054_a.field_179201_b = false; }
	public static void func_179088_q() { field_179168_i.field_179044_a.field_179201_b = true; }
	public static void func_179113_r() { field_179168_i.field_179044_a.field_179201_b = false; }
	public static void func_179115_u() { field_179165_j.field_179197_a.field_179201_b = true; }
	public static void func_179134_v() { field_179165_j.field_179197_a.field_179201_b = false; }
	public static void func_179087_a(TexGen coord) { texGenCoord(coord).field_179067_a.field_179201_b = true; }
	public static void func_179100_b(TexGen coord) { texGenCoord(coord).field_179067_a.field_179201_b = false; }
	public static void func_179149_a(TexGen coord, int mode) { texGenCoord(coord).field_179066_c = mode; }
	public static void func_179098_w() { field_179174_p[field_179162_o].field_179060_a.field_179201_b = true; }
	public static void func_179090_x() { field_179174_p[field_179162_o].field_179060_a.field_179201_b = false; }
	public static void func_179108_z() { field_179161_n.field_179201_b = true; }
	public static void func_179133_A() { field_179161_n.field_179201_b = false; }
	public static void func_179091_B() { field_179172_r.field_179201_b = true; }
	public static void func_179101_C() { field_179172_r.field_179201_b = false; }

	private static TexGenCoord texGenCoord(TexGen coord) {
		TexGenCoord[] coords = { field_179166_k.field_179064_a, field_179166_k.field_179062_b, field_179166_k.field_179063_c, field_179166_k.field_179061_d };
		return coords[coord.ordinal()];
	}

	static
	{
		for (int i = 0; i < 8; ++i)
		{
			field_179159_c[i] = new BooleanState(16384 + i);
			field_179174_p[i] = new TextureState();
		}
	}

	public static enum TexGen
	{
		S, T, R, Q
	}

	public static class BooleanState
	{
		public final int field_179202_a;
		public boolean field_179201_b;

		public BooleanState(int capability)
		{
			this.field_179202_a = capability;
		}
	}

	public static class AlphaState
	{
		public BooleanState field_179208_a = new BooleanState(3008);
		public int field_179206_b = 519;
		public float field_179207_c = -1.0F;
	}

	public static class BlendState
	{
		public BooleanState field_179213_a = new BooleanState(3042);
		public int field_179211_b = 1;
		public int field_179212_c = 0;
		public int field_179209_d = 1;
		public int field_179210_e = 0;
	}

	public static class ColorMaterialState
	{
		public BooleanState field_179191_a = new BooleanState(2903);
		public int field_179189_b = 1032;
		public int field_179190_c = 5634;
	}

	public static class DepthState
	{
		public BooleanState field_179052_a = new BooleanState(2929);
		public boolean field_179050_b = true;
		public int field_179051_c = 513;
	}

	public static class FogState
	{
		public BooleanState field_179049_a = new BooleanState(2912);
		public int field_179047_b = 2048;
		public float field_179048_c = 1.0F;
		public float field_179045_d;
		public float field_179046_e = 1.0F;
	}

	public static class CullState
	{
		public BooleanState field_179054_a = new BooleanState(2884);
		public int field_179053_b = 1029;
	}

	public static class PolygonOffsetState
	{
		public BooleanState field_179044_a = new BooleanState(32823);
		public BooleanState field_179042_b = new BooleanState(10754);
		public float field_179043_c;
		public float field_179041_d;
	}

	public static class ColorLogicState
	{
		public BooleanState field_179197_a = new BooleanState(3058);
		public int field_179196_b = 5379;
	}

	public static class TexGenCoord
	{
		public BooleanState field_179067_a;
		public int field_179065_b;
		public int field_179066_c = -1;

		public TexGenCoord(int coord, int capability)
		{
			this.field_179065_b = coord;
			this.field_179067_a = new BooleanState(capability);
		}
	}

	public static class TexGenState
	{
		public TexGenCoord field_179064_a = new TexGenCoord(8192, 3168);
		public TexGenCoord field_179062_b = new TexGenCoord(8193, 3169);
		public TexGenCoord field_179063_c = new TexGenCoord(8194, 3170);
		public TexGenCoord field_179061_d = new TexGenCoord(8195, 3171);
	}

	public static class ClearState
	{
		public double field_179205_a = 1.0D;
		public Color field_179203_b = new Color(0.0F, 0.0F, 0.0F, 0.0F);
	}

	public static class TextureState
	{
		public BooleanState field_179060_a = new BooleanState(3553);
		public int field_179059_b;
	}

	public static class ColorMask
	{
		public boolean field_179188_a = true;
		public boolean field_179186_b = true;
		public boolean field_179187_c = true;
		public boolean field_179185_d = true;
	}

	public static class Color
	{
		public float field_179195_a = 1.0F;
		public float field_179193_b = 1.0F;
		public float field_179194_c = 1.0F;
		public float field_179192_d = 1.0F;

		public Color()
		{
		}

		public Color(float red, float green, float blue, float alpha)
		{
			this.field_179195_a = red;
			this.field_179193_b = green;
			this.field_179194_c = blue;
			this.field_179192_d = alpha;
		}
	}
}
