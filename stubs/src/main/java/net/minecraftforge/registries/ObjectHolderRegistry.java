// Stand-in for the host's Forge ObjectHolderRegistry (Forge cannot be had).
package net.minecraftforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.common.registry.GameRegistry;

public class ObjectHolderRegistry {
	/** A class-level holder's fields that get objects: public static final, without their own holder. */
	public static List<Field> scanTarget(Class<?> clazz) {
		List<Field> found = new ArrayList<>();
		for (Field f : clazz.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && Modifier.isFinal(f.getModifiers()) && !f.isAnnotationPresent(GameRegistry.ObjectHolder.class)) {
				found.add(f);
			}
		}
		return found;
	}
}
