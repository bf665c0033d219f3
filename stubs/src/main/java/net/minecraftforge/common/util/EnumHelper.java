// Stand-in for the host's Forge EnumHelper (Forge cannot be had).
package net.minecraftforge.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class EnumHelper {
	/** Sets the field after clearing its final modifier through Field's own modifiers field. */
	public static void setFailsafeFieldValue(Field field, Object target, Object value) throws Exception {
		field.setAccessible(true);
		Field modifiersField = Field.class.getDeclaredField("modifiers");
		modifiersField.setAccessible(true);
		modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
		field.set(target, value);
	}
}
