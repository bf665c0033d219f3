/*
 * Decides which classes get rewritten and then rewrites them. shouldTransform admits a class only
 * if it comes from the minecraft, misc or forge origin, is flagged isIdeobf, and its normalized
 * internal name is either in skipClasses or has a map from MiscUtil.findMap.
 * shouldTransformResource then empties a skipped class, or applies the class's map and checks that
 * each transform finished. The constructor must run first: it initialises MiscUtil, sets up the
 * transform table, and records how many names are pending at that point.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.ClassOrigin;
import miteren.launch.Launcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClassTransformer implements TransformFilter {
    @Override
    public final boolean shouldTransform(String name, ClassOrigin phase, boolean isIdeobf) {
        final boolean legal;
        if ((phase == ClassOrigin.minecraft || phase == ClassOrigin.misc || phase == ClassOrigin.forge) && isIdeobf) {
            // Dots become slashes before normalizing, so a.b.C is looked up as a/b/C.
            name = MiscUtil.normalizeName(name.replace('.', '/'));
            legal = skipClasses.contains(name) || MiscUtil.findMap(name) != null;
        } else
            legal = false;
        return legal;
    }

    @Override
    public final boolean shouldTransformResource(String name, ClassBuilder builder) {
        final String internalName = MiscUtil.normalizeName(name.replace('.', '/'));
        if (skipClasses.contains(internalName)) {
            // A skipped class loses every field and method, yet the method still returns true.
            builder.fields.clear();
            builder.methods.clear();
            return true;
        }
        final MapHolder map = MiscUtil.findMap(internalName);
        if (map == null)
            return false;
        // A failure while applying the map is logged with the class name, then rethrown wrapped in
        // a RuntimeException.
        try {
            MiscUtil.applyMap(builder, map);
        } catch (Throwable e) {
            String str = String.format("error while transforming %s", name);
            MiscUtil.logError(FcBootstrap.logger, str, e);
            throw new RuntimeException(str, e);
        }
        // Every transform in the map must have finished on this class. An unfinished one is
        // logged, and fails the class unless the miteren.asm.permissive property is set. Each is
        // reset so the next class starts clean.
        for (final Map.Entry entry : (Set<Map.Entry>) MiscUtil.entriesOf(map)) {
            final MethodTransform transform = (MethodTransform) entry.getValue();
            if (!transform.isFinished()) {
                String message = String.format("asm error %s %s %s", name, MiscUtil.describeKey((String) entry.getKey()), transform);
                MiscUtil.logWarn(FcBootstrap.logger, message);
                if (!permissiveAsm)
                    throw new RuntimeException(message);
            }
            transform.reset();
        }
        // Only the first successful transform of a pending name triggers flushPending; names that
        // are not pending skip it.
        if (pendingRemoval.remove(internalName))
            MiscUtil.flushPending();
        return true;
    }

    public ClassTransformer() {
        MiscUtil.init();
        // The table is set up only when the launcher started the game with the core.
        if (Launcher.getClassLoader() != null) MiscUtil.setupTransform();
        loadedCount = pendingRemoval.size();
    }

    static final boolean assertionsDisabled = !ClassTransformer.class
            .desiredAssertionStatus();

    /**
     * Read once, when the class is initialised, so setting the property later has no effect.
     */
    private static boolean permissiveAsm = System.getProperty("miteren.asm.permissive") != null;

    public static final AccessModifier[]
            publicAccess                     = { AccessModifier.Public                          },
            publicNonFinalAccess
                                             = { AccessModifier.Public, AccessModifier.UnFinal  };

    /**
     * Internal names whose classes are emptied rather than mapped; these pass shouldTransform even
     * when no map exists.
     */
    public static final Set skipClasses      = new HashSet();

    public static final Map transformCache   = new HashMap();

    public static int loadedCount;
    /**
     * Internal names still waiting for a transform; each one is removed once, on its first
     * successful transform.
     */
    public static final Set pendingRemoval   = new HashSet();
}
