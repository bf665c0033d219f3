// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.settings;

public class GameSettings {
	public boolean field_74330_P;
	public int field_151451_c = 12;
	/** 0 first person, 1 and 2 the third-person views. */
	public int field_74320_O;

	public static enum Options {
		RENDER_DISTANCE;

		private float field_148272_O = 16.0F;

		/**
		 * Sets the slider's maximum.
		 */
		public void func_148263_a(float max) {
			this.field_148272_O = max;
		}
	}
}
