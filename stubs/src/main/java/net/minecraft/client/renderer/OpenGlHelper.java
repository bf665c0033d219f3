// Stand-in for the host game's OpenGlHelper: only the field the project reads by name
// (field_153214_y, whether vertex buffer objects are used).
package net.minecraft.client.renderer;

public class OpenGlHelper
{
	public static boolean field_153214_y;

	/** Whether chunks are drawn from vertex buffer objects. */
	public static boolean func_176075_f()
	{
		return field_153214_y;
	}
}
