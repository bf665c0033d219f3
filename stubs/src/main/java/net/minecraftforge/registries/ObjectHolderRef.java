// Stand-in for the host's Forge ObjectHolderRef (Forge cannot be had).
package net.minecraftforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ObjectHolderRef {
	/** Writes final fields by clearing their final modifier through Field's own modifiers field. */
	public static class FinalFieldHelper {
		public static Field makeWritable(Field f) throws ReflectiveOperationException {
			f.setAccessible(true);
			Field modifiersField = Field.class.getDeclaredField("modifiers");
			modifiersField.setAccessible(true);
			modifiersField.setInt(f, f.getModifiers() & ~Modifier.FINAL);
			return f;
		}

		public static void setField(Field field, Object instance, Object thing) throws ReflectiveOperationException {
			makeWritable(field).set(instance, thing);
		}
	}
}
