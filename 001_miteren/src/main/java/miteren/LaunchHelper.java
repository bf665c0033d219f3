/*
 * Static helpers for the launch phase. Class names are mapped through the Launcher's class loader
 * before loading, and class bytes are read as resources of that loader. Transformers are
 * registered by class name, with some Forge transformers skipped or replaced. There are also
 * reflection helpers, Java version detection, and filtering of mod jars so that only one core jar
 * stays out of the list. Checked exceptions from loading and reading are rethrown unchanged
 * through sneakyThrow, without being declared.
 */
package miteren;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.fml.relauncher.libraries.LibraryManager;

import org.apache.commons.lang3.JavaVersion;
import org.apache.commons.lang3.SystemUtils;

import miteren.launch.Launcher;
import miteren.launch.LauncherUtils;

public class LaunchHelper
{
    /**
     * Returns what TransformerRegistry holds, without copying.
     */
    public static List getTransformers()
    {
        return TransformerRegistry.getTransformers ();
    }

    /**
     * Gets the major java version.
     */
    public static int getJavaMajorVersion()
    {
        String version;

        // Java 9+ has Runtime.version().major(); it is looked up reflectively
        // so this still builds on Java 8.
        try
        {
            Object o = Runtime.getRuntime ();
            Method m = Runtime.class.getMethod ("version");
            o = m.invoke (o);
            // major() is looked up on the runtime class of whatever version() returned.
            m = o.getClass ().getMethod ("major");
            o = m.invoke (o);
            return (Integer) o;
        }
        catch (ReflectiveOperationException e)
        {}

        // Otherwise fall back to the specification version ("1.8" or "9").
        version = System.getProperty ("java.specification.version");
        // For example, "1.8" gives first 1 and no second dot, so the digits after "1." are parsed
        // to give 8. "11" has no dot, so the whole string is parsed to give 11.
        int first = version.indexOf ('.');
        int second = version.indexOf ('.', first + 1);
        if (second == -1)
            second = version.length ();
        String start = (first == 1 && version.charAt (0) == '1'
                            ? version.substring (first + 1, second)
                            : version.substring (0, second));

        return Integer.parseInt (start);
    }

    public static boolean isAtLeastJava (JavaVersion version)
    {
        // Any major version above 8 counts as meeting the requested version; older runtimes ask
        // commons-lang.
        if (getJavaMajorVersion() > 8)
            return true;
        return SystemUtils.isJavaVersionAtLeast (version);
    }

    public static Class<?> loadClassByName (String className)
    {
        try
        {
            // Only the name mapping uses the Miteren loader. Single-argument Class.forName loads
            // through the loader that defined LaunchHelper.
            return Class.forName (
                LauncherUtils.mapName (Launcher.getClassLoader (), className)
            );
        }
        catch (Throwable thrown)
        {
            // Any Throwable, ClassNotFoundException included, reaches the caller unwrapped.
            throw sneakyThrow (thrown);
        }
    }

    public static void addClassPath (URL path)
    {
        Launcher.getClassLoader ().addURL (path);
    }

    public static ClassLoader getClassLoader()
    {
        return Launcher.getClassLoader ();
    }

    /**
     * The caller's loader and init flag are used, but the name is still mapped through the
     * Launcher's loader.
     */
    public static Class<?> loadClassWith (
        String className,
        boolean init,
        ClassLoader loader
    )
    {
        try
        {
            return Class.forName (
                LauncherUtils.mapName (Launcher.getClassLoader (), className),
                init,
                loader
            );
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow (thrown);
        }
    }

    public static byte[] readClassBytes (String className)
    {
        try
        {
            // For example, "a.b.C" becomes the resource path "a/b/C.class".
            String classLocation = className.replace ('.', '/').concat (".class");
            URL classBytesUrl = Launcher.getClassLoader ().getResource (classLocation);

            // A class with no resource yields null instead of an exception.
            if (classBytesUrl == null)
                return null;

            // try-with-resources closes the stream even when the read fails.
            try (InputStream classStream = classBytesUrl.openStream())
            {
                return MiscUtil.readFully (classStream);
            }
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow (thrown);
        }
    }

    public static void registerTransformer (String className)
    {
        // Strips the "$wrapper." prefix so wrapped names match the cases below; for example,
        // "$wrapper.x.Y" becomes "x.Y".
        className = className.startsWith("$wrapper.") ? className.substring("$wrapper.".length()) : className;

        switch (className)
        {
        // Both of these are dropped and never registered.
        case "net.minecraftforge.fml.common.asm.transformers.BlamingTransformer":
        case "net.minecraftforge.fml.common.asm.transformers.TerminalTransformer":
            // skipped
            break;
        // Replaced by the shared ClassNameRemapper only when maps are enabled; otherwise nothing
        // is registered for it.
        case "net.minecraftforge.fml.common.asm.transformers.DeobfuscationTransformer":
            if (ClassNameRemapper.mapsEnabled)
            {
                TransformerRegistry.addTransformer (ClassNameRemapper.INSTANCE);
            }
            break;
        // Replaced by a new SideOnlyTransformer.
        case "net.minecraftforge.fml.common.asm.transformers.SideTransformer":
            TransformerRegistry.addTransformer (new SideOnlyTransformer());
            break;
        // Every other name is registered as given.
        default:
            TransformerRegistry.addTransformerByName (className);
        }
    }

    /**
     * Returns the same field so a call can be chained.
     */
    public static Field makeAccessible (Field field)
    {
        field.setAccessible (true);
        return field;
    }

    public static void excludeTransformer (String className)
    {
        TransformerRegistry.addExclusion (className);
    }

    public static List<URL> getClassPathUrls()
    {
        // Arrays.asList gives a fixed-size list backed by the returned array.
        return Arrays.asList (Launcher.getClassLoader ().getURLs ());
    }

    public static void setFieldValue (Field field, Object target,
    Object newValue)
        throws IllegalAccessException
    {
        field.set (target, newValue);
    }

    public static boolean isMarkedField (Field field)
    {
        return field.isAnnotationPresent (FieldOnlyAnnotation.class);
    }

    public static List<File> findLegacyModJars (File modsDirectory)
    {
        List<File> modJars = LibraryManager.gatherLegacyCanidates(modsDirectory);
        Path coreJarLocation = MiscUtil.getJarPath(Launcher.class);
        // Jar removal by File equality is tried first. The loop's path comparison is needed only
        // when that fails, and then the core path is normalized once so that relative or
        // non-normalized entries still match.
        boolean excludeCoreJar = coreJarLocation != null && !modJars.remove(coreJarLocation.toFile());
        if (excludeCoreJar)
            coreJarLocation = coreJarLocation.toAbsolutePath().normalize();
        Iterator<File> filesIterator = modJars.iterator();

        while (filesIterator.hasNext())
        {
            File modJar = filesIterator.next();

            // Drop Miteren main jar from the list of mod jars.
            if (excludeCoreJar && modJar.toPath().toAbsolutePath().normalize().equals(coreJarLocation))
            {
                // Only the first path match is removed this way; any further copy falls through to
                // the name test below.
                excludeCoreJar = false;
                filesIterator.remove();
            }

            // Drop any other jar named like Miteren.
            else if (modJar.getName().toLowerCase(Locale.ENGLISH).contains("miteren"))
            {
                // The suppressed jar is logged before it is removed.
                MiscUtil.log(LogTags.MAIN, "Suppressing extra Miteren mod jar: %s", modJar);
                filesIterator.remove();
            }
        }

        return modJars;
    }

    /**
     * The common superclass of two internal names for the game's ASM ClassWriter, found from the
     * class bytes as the core's own writer finds it, so no class is loaded while one is written.
     */
    public static String getCommonSuperClass (String type1, String type2)
    {
        // Builds a new writer for each call and asks it for the common superclass.
        return new ClassFileWriter.Writer ().getCommonSuperClass (type1, type2);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings ("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown)
        throws T
    {
        // The cast to T is erased, so any Throwable escapes unchecked. The RuntimeException return
        // type lets callers write throw sneakyThrow(e), but the method never returns normally.
        throw (T) thrown;
    }
}
