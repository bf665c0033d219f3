/*
 * A global registry of launchwrapper transformers in static copy-on-write lists, plus a
 * ClassBytesTransformer that runs them. transform returns the buffer untouched when the origin is
 * ClassOrigin.miteren or the name matches an exclusion prefix. Otherwise it turns the buffer into
 * a byte array, passes it through every transformer in registration order, and wraps any new
 * array. Transformers that also implement IClassNameTransformer go into a second list, used by
 * mapClassName and unmapClassName. Copy-on-write lists let threads iterate while registration
 * continues.
 */
package miteren;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import miteren.launch.ClassOrigin;
import miteren.launch.ClassBytesTransformer;
import net.minecraft.launchwrapper.IClassNameTransformer;
import net.minecraft.launchwrapper.IClassTransformer;

public final class TransformerRegistry implements ClassBytesTransformer {

    private static final List transformers = new CopyOnWriteArrayList();
    private static final List exclusions = new CopyOnWriteArrayList();
    private static final List nameTransformers = new CopyOnWriteArrayList();

    public static void addExclusion(final String prefix) {
        exclusions.add(prefix);
    }

    private static boolean isExcluded(final String name) {
        for (final Object e : exclusions) {
            // This is a plain prefix match. Example: prefix "a.b." excludes both "a.b.C" and
            // "a.b.c.D".
            if (name.startsWith((String) e)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldTransform(final String name,
                                          final ClassOrigin phase) {
        // The core's own classes always get their bytes back untouched.
        return phase != ClassOrigin.miteren
                && !isExcluded(name);
    }

    public final String mapClassName(String name) {
        if (isExcluded(name)) {
            return name;
        }
        // Applied in registration order, each result feeding the next transformer.
        for (Object transformer : nameTransformers) {
            name = ((IClassNameTransformer) transformer).remapClassName(name);
        }
        return name;
    }

    public final String unmapClassName(String name) {
        if (isExcluded(name)) {
            return name;
        }
        // Uses the same order as mapClassName, not the reverse.
        for (Object transformer : nameTransformers) {
            name = ((IClassNameTransformer) transformer).unmapClassName(name);
        }
        return name;
    }

    public static void addTransformerByName(final String name) {
        try {
            // Needs a public no-argument constructor. Reflection failures are wrapped in
            // RuntimeException; a class that is not an IClassTransformer throws ClassCastException
            // unwrapped.
            final IClassTransformer t = (IClassTransformer) Class.forName(name)
                    .getConstructor().newInstance();
            addTransformer(t);
        } catch (final ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void addTransformer(final IClassTransformer t) {
        transformers.add(t);
        if (t instanceof IClassNameTransformer) {
            // A name transformer ends up in both lists.
            nameTransformers.add((IClassNameTransformer) t);
        }
    }

    public static List getTransformers() {
        // A read-only view that still shows transformers added later.
        return Collections.unmodifiableList(transformers);
    }

    public final ByteBuffer transform(final String transformedName,
                                      final String name, ByteBuffer buffer,
                                      final ClassOrigin phase) {
        if (!shouldTransform(transformedName, phase)) {
            return buffer;
        }
        byte[] bytes;
        if (buffer == null) {
            bytes = null;
        } else if (buffer.arrayOffset() + buffer.position() > 0
                || buffer.remaining() != buffer.capacity()) {
            // A copy is needed when the content does not fill the whole backing array. Example:
            // arrayOffset 0, position 4, remaining 10 and capacity 20 copy array[4..14). array()
            // requires an array-backed, writable buffer.
            bytes = Arrays.copyOfRange(buffer.array(),
                    buffer.arrayOffset() + buffer.position(),
                    buffer.arrayOffset() + buffer.position() +
                            buffer.remaining());
        } else {
            // The backing array is used directly, without a copy.
            bytes = buffer.array();
        }
        for (final Object transformer : transformers) {
            // A null array, from a null buffer, is passed along to the transformers unchanged.
            bytes = ((IClassTransformer) transformer)
                    .transform(name, transformedName, bytes);
        }
        // A new buffer is made only for a different, non-null array. If the last result is null or
        // the original array, the original buffer, possibly null, is returned.
        if (bytes != null && (buffer == null || bytes != buffer.array())) {
            buffer = ByteBuffer.wrap(bytes);
        }
        return buffer;
    }

}
