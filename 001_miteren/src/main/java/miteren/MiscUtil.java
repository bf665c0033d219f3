package miteren;

import java.lang.reflect.Field;

/**
 * Static helpers shared by the core's files.
 */
public final class MiscUtil {
    // --- reflection and environment (server hooks, chunk lists) ---

    /**
     * Called before work on the server and collision paths and before the signing check. What it
     * should check is not known from its callers, so it checks nothing.
     */
    public static void checkEnvironment() {
    }

    /**
     * Finds the first field, declared in the class or one of its superclasses, whose type is type
     * or a subtype of it, and makes it accessible.
     */
    public static Field findFieldOfType(Class owner, Class type) {
        for (Class c = owner; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("no field of type " + type.getName() + " in " + owner.getName());
    }

    public static Object getFieldValue(Field field, Object instance) {
        try {
            return field.get(instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object readStaticField(Class owner, String name) {
        return getFieldValue(getDeclared(owner, name), null);
    }

    /**
     * Sets the boolean field name, declared in owner, to true on instance.
     */
    public static void setFlag(Class owner, String name, Object instance) {
        try {
            getDeclared(owner, name).setBoolean(instance, true);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field getDeclared(Class owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
