/*
 * Holds the JSON value kinds that getType reports, plus static launcher helpers. Its core is a
 * streaming JSON pull parser that works on a JsonReader through a stack of container states and a
 * two-slot character lookahead. Callers open a container with beginObject or beginArray, loop on
 * hasNextEntry, and read each entry with nextKey followed by one value read; they then close it
 * with endObject or endArray. loadProfile drives this parser over a chain of version profiles,
 * feeding each library entry through parseLibrary into LauncherDirectory.installLibrary. The
 * remaining helpers configure a ModClassLoader, check package sealing, download or copy files, and
 * build Maven-style paths.
 */
package miteren.launch;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The constants name the kind of the next JSON value; nextValue switches on them to skip a value
 * of any shape.
 */
public enum LauncherUtils {
    OBJECT,
    ARRAY,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL;

    public static Set<String> getExcludedClassNames() {
        // A new set is built on each call. The Jackson ObjectMapper name is listed twice, and the
        // HashSet keeps it once.
        Set<String> classes = new HashSet<>(Arrays.asList(
                "javax.annotation.Nullable",
                "javax.annotation.Nonnull",
                "javax.annotation.ParametersAreNonnullByDefault",
                "javax.annotation.meta.TypeQualifierDefault",

                "javax.servlet.Servlet",
                "javax.servlet.ServletContext",
                "javax.jmdns.JmDNS",
                "com.fasterxml.jackson.databind.ObjectMapper",
                "org.lwjgl.opengles.GLContext",
                "org.slf4j.LoggerFactory",
                "Config",
                "org.apache.log4j.Priority",
                "javassist.ClassPath",
                "javax.persistence.MappedSuperclass",
                "javax.persistence.Inheritance",
                "javax.persistence.AttributeConverter",

                "com.fasterxml.jackson.core.type.TypeReference",

                "org.apache.kafka.clients.producer.Callback",
                "com.lmax.disruptor.EventTranslatorVararg",
                "com.lmax.disruptor.ExceptionHandler",
                "com.lmax.disruptor.EventFactory",
                "com.lmax.disruptor.EventTranslatorTwoArg",
                "org.jctools.queues.MessagePassingQueue$Consumer",
                "org.jctools.queues.MpscArrayQueue",
                "com.lmax.disruptor.SequenceReportingEventHandler",
                "com.lmax.disruptor.EventTranslator",
                "com.fasterxml.jackson.databind.ser.std.StdSerializer",
                "com.fasterxml.jackson.annotation.JsonIgnoreProperties",
                "com.fasterxml.jackson.databind.deser.std.StdDeserializer",
                "com.fasterxml.jackson.databind.module.SimpleModule",
                "com.fasterxml.jackson.databind.ObjectMapper",
                "com.fasterxml.jackson.annotation.JsonPropertyOrder",
                "com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer",
                "com.fasterxml.jackson.dataformat.xml.JacksonXmlModule",
                "com.fasterxml.jackson.dataformat.xml.XmlMapper",
                "com.fasterxml.jackson.dataformat.yaml.YAMLMapper",
                "com.fasterxml.jackson.annotation.JsonRootName",
                "com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement",
                "com.fasterxml.jackson.annotation.JsonFilter",
                "com.fasterxml.jackson.databind.annotation.JsonDeserialize",
                "com.fasterxml.jackson.databind.ser.std.StdScalarSerializer",
                "com.fasterxml.jackson.dataformat.xml.util.DefaultXmlPrettyPrinter",
                "javax.mail.Authenticator",
                "javax.jms.MessageListener",
                "org.osgi.framework.BundleActivator",

                "com.beust.jcommander.IStringConverter"
        ));
        // The set is wrapped so that callers that change it from several threads share one lock.
        return Collections.synchronizedSet(classes);
    }

    public static void setDelegate(ModClassLoader loader, ClassDelegate delegate) {
        loader.delegate = delegate;
    }

    public static void setFilter(ModClassLoader loader, NameFilter filter) {
        // A filter is refused when it would match the loader's own class name. The exception
        // carries no message.
        if (filter.matches(loader.getClass().getName())) {
            throw new IllegalArgumentException();
        }

        loader.filter = filter;
    }

    public static String mapName(ModClassLoader loader, String name) {
        // Runs the name through the loader's transformer chain, so the result is the original
        // instance when nothing changed it.
        return applyTransforms(name, loader.transformers);
    }

    public static boolean isAllowed(ModClassLoader loader, String name) {
        NameFilter filter = loader.filter;

        // Without a filter every name passes. A filter match means the name is rejected.
        return filter == null || !filter.matches(name);
    }

    public static void checkSealed(Package p, Manifest mf, URL url) {
        // A package that is already sealed may only take classes from the URL it was sealed
        // against, so a null URL always fails here.
        if (p.isSealed()) {
            if (url == null || !p.isSealed(url)) {
                throw new SecurityException("sealed package: "+p.getName());
            }
        } else if (mf != null) {
            Attributes atr = mf.getAttributes(p.getName());
            String sealed;

            // The package's own manifest section is checked first, and the main attributes only
            // when that section has no Sealed value. A per-package "false" therefore overrides a
            // main "true".
            if ((atr != null && (sealed = atr.getValue(Attributes.Name.SEALED)) != null)
                    || ((atr = mf.getMainAttributes()) != null && (sealed = atr.getValue(Attributes.Name.SEALED)) != null)) {
                // The package was defined unsealed, so a manifest that now claims sealing for it
                // is treated as a conflict.
                if (sealed.equalsIgnoreCase("true")) {
                    throw new SecurityException("sealed package: "+p.getName()+" (via manifest attribute)");
                }
            }
        }
    }

    public static void cacheUrl(ModClassLoader loader, URL url, CachedResource res) {
        // putIfAbsent keeps the first resource recorded for a URL and ignores later ones.
        loader.resourceCache.putIfAbsent(url, res);
    }

    public static void addOriginResolver(ModClassLoader loader, OriginResolver resolver) {
        loader.originResolvers.add(resolver);
    }

    // records the origin of a class source without putting it on the loader's search path
    public static void addClassPath(ModClassLoader loader, URL url, ClassOrigin origin) {
        // Goes through cacheUrl, so an earlier entry for the same URL is not replaced.
        cacheUrl(loader, url, new CachedResource(origin));
    }

    public static String classNotFoundMessage(String name, String transformedName) {
        return "can't find class "+formatDetail(name, transformedName);
    }

    public static String formatDetail(String name, String transformedName) {
        // Compares by reference. applyTransforms returns the original instance when the name is
        // unchanged, so "a.B" alone prints "a.B", while "a.B" mapped to "x.Y" prints "a.B (x.Y)".
        return name == transformedName ? name : name + " ("+transformedName+")";
    }

    /**
     * Builds text such as " at file.json:5 (stack: obj-key array): " for error messages. The line
     * number is stored 0-based and printed 1-based.
     */
    public static String describePosition(JsonReader reader) {
        StringBuilder ret = new StringBuilder(32);
        ret.append(" at ");

        if (reader.source != null) {
            ret.append(reader.source).append(':');
        } else {
            ret.append("line ");
        }

        ret.append(reader.lineNumber + 1);
        ret.append(" (stack:");

        if (reader.depth == 0) {
            ret.append(" <nothing>");
        } else {
            final int printLeft = 64;
            // The cap is min(16, 63), so at most 16 stack entries are printed and " ..." marks the
            // rest.
            final int min = Math.min(reader.depth, Math.min(16, printLeft - 1));

            // Index 0 is skipped and the walk starts at depth 1. A state of 0 is the placeholder
            // that popState pushes after the outermost container closes.
            for (int i = 1; i <= min; i++) {
                switch (reader.states[i]) {
                case OBJ_KEY: ret.append(" obj-key"); break;
                case OBJ_VALUE: ret.append(" obj-val"); break;
                case IN_ARRAY: ret.append(" array"); break;
                case 0: ret.append(" empty"); break;
                default: ret.append(" unknown");
                }
            }

            if (min != reader.depth) {
                ret.append(" ...");
            }
        }

        ret.append("): ");

        return ret.toString();
    }

    /**
     * Reads the given profile and then each profile named by inheritsFrom, child first. Because of
     * that order, id, mainClass and jar take the value from the nearest file that sets them, while
     * libraries from every file in the chain are installed. Any failure, checked or not, is
     * rethrown unchanged through sneakyThrow.
     */
    public static void loadProfile(LauncherDirectory sink, Path profilePath) {
        try {
            String inheritVersion;

            do {
                // Set.add returns false for a path already seen, which ends an inheritance loop
                // such as A to B to A. The set is not cleared here, so it also covers earlier
                // loads into the same sink.
                if (!sink.visited.add(profilePath)) {
                    throw new IOException("cyclic profile inheritance");
                }

                // Reset for each file, so a file without inheritsFrom ends the loop.
                inheritVersion = null;

                try (JsonReader reader = new JsonReader(profilePath)) {
                    beginObject(reader);

                    while (hasNextEntry(reader)) {
                        switch (nextKey(reader)) {
                        case "inheritsFrom":
                            inheritVersion = nextString(reader);
                            break;
                        case "id":
                            // A value that is already set comes from a child profile. The parent's
                            // value is skipped with nextValue so the reader stays positioned at
                            // the next key.
                            if (sink.version == null) {
                                sink.version = nextString(reader);
                            } else {
                                nextValue(reader);
                            }
                            break;
                        case "mainClass":
                            if (sink.mainClass == null) {
                                sink.mainClass = nextString(reader);
                            } else {
                                nextValue(reader);
                            }
                            break;
                        case "jar":
                            if (sink.jar == null) {
                                sink.jar = nextString(reader);
                            } else {
                                nextValue(reader);
                            }
                            break;
                        case "libraries":
                            beginArray(reader);

                            while (hasNextEntry(reader)) {
                                parseLibrary(sink, reader);
                            }

                            endArray(reader);
                            break;
                        default:
                            nextValue(reader);
                        }
                    }

                    endObject(reader);
                }

                if (inheritVersion != null) {
                    // For example, inheritsFrom "1.2" continues with
                    // baseDir/versions/1.2/1.2.json.
                    profilePath = sink.baseDir.resolve("versions").resolve(inheritVersion).resolve(inheritVersion+".json");
                }
            } while (inheritVersion != null);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Collects one library object's fields, resolves its rules for the current OS, and hands
     * everything to installLibrary once the closing brace has been read.
     */
    private static void parseLibrary(LauncherDirectory sink, JsonReader reader) throws IOException {
        String name = null;
        String url = null;
        String nativesKey = null;
        Map<String, Artifact> downloads = null;
        // Starts true so that a library without a "rules" array is allowed.
        boolean allow = true;
        List<String> nativeExclusions = null;

        beginObject(reader);

        while (hasNextEntry(reader)) {
            switch (nextKey(reader)) {
            case "name":
                name = nextString(reader);
                break;
            case "url":
                url = nextString(reader);
                break;
            case "natives":
                beginObject(reader);

                while (hasNextEntry(reader)) {
                    // Only the entry for the current OS name is kept, for example the value of
                    // "linux" in {"linux": "...", "osx": "..."}. Other entries are skipped.
                    if (nextKey(reader).equals(sink.platform.osName)) {
                        nativesKey = nextString(reader);
                    } else {
                        nextValue(reader);
                    }
                }

                endObject(reader);
                break;
            case "extract": // {exclude: []}
                beginObject(reader);

                while (hasNextEntry(reader)) {
                    if (nextKey(reader).equals("exclude")) {
                        // A repeated "exclude" key replaces the earlier list.
                        nativeExclusions = new ArrayList<>();
                        beginArray(reader);

                        while (hasNextEntry(reader)) {
                            nativeExclusions.add(nextString(reader));
                        }

                        endArray(reader);
                    } else {
                        nextValue(reader);
                    }
                }

                endObject(reader);
                break;
            case "downloads": // {artifact: {url, sha1, size}, classifiers: {<key>: {url, sha1, size}}
                beginObject(reader);

                while (hasNextEntry(reader)) {
                    String key = nextKey(reader);

                    // The map is created on the first key inside "downloads". An empty downloads
                    // object therefore leaves it null, while one with only unknown keys yields an
                    // empty map.
                    if (downloads == null) {
                        downloads = new HashMap<>();
                    }

                    if (key.equals("artifact")) {
                        // The main artifact is stored under the null key, which HashMap permits.
                        // Classifier artifacts are stored under their own names.
                        downloads.put(null, readArtifact(reader));
                    } else if (key.equals("classifiers")) {
                        beginObject(reader);

                        while (hasNextEntry(reader)) {
                            downloads.put(nextKey(reader), readArtifact(reader));
                        }

                        endObject(reader);
                    } else {
                        nextValue(reader);
                    }
                }

                endObject(reader);
                break;
            case "rules":
                // Once rules exist, nothing is allowed unless a matching rule allows it. Each
                // matching rule overwrites the result, so the last match wins.
                allow = false;
                beginArray(reader);

                while (hasNextEntry(reader)) {
                    // A rule with no "action" counts as allow, and a rule with no "os" matches
                    // every platform.
                    boolean action = true;
                    boolean os = true;

                    beginObject(reader);

                    while (hasNextEntry(reader)) {
                        switch (nextKey(reader)) {
                        case "action":
                            // Any action other than "allow" counts as disallow.
                            action = nextString(reader).equals("allow");
                            break;
                        case "os":
                            beginObject(reader);

                            while (hasNextEntry(reader)) {
                                if (nextKey(reader).equals("name")) {
                                    if (!sink.platform.osName.equals(nextString(reader))) {
                                        os = false;
                                    }
                                } else {
                                    nextValue(reader);
                                }
                            }

                            endObject(reader);
                            break;
                        default:
                            nextValue(reader);
                        }
                    }

                    endObject(reader);

                    if (os) {
                        // Example: [{action:allow}, {action:disallow, os:{name:osx}}] gives true
                        // then false on osx, but stays true on linux.
                        allow = action;
                    }
                }

                endArray(reader);
                break;
            default:
                nextValue(reader);
            }
        }

        endObject(reader);

        LauncherDirectory.installLibrary(sink, name, allow, nativesKey, nativeExclusions, url, downloads);
    }

    private static Artifact readArtifact(JsonReader reader) throws IOException {
        Artifact ret = new Artifact();
        beginObject(reader);

        while (hasNextEntry(reader)) {
            switch (nextKey(reader)) {
            case "url":
                ret.url = nextString(reader);
                break;
            case "sha1": // 40 hex char string
                String hex = nextString(reader);

                // SHA-1 is 20 bytes, and each byte needs two hex characters.
                if (hex.length() != 40) throw new IOException("invalid hash");

                ret.sha1 = new byte[20];

                for (int i = 0; i < 20; i++) {
                    // i << 1 is 2i. Characters 2i and 2i+1 form the high and low nibbles, so "0a"
                    // becomes byte 0x0a.
                    int high = hexDigitValue(hex.charAt(i << 1));
                    int low = hexDigitValue(hex.charAt((i << 1) + 1));
                    ret.sha1[i] = (byte) ((high << 4) | low);
                }

                break;
            case "size":
                // Read as a long, so the size must be an integer, optionally with a non-negative
                // exponent.
                ret.size = readLong(reader);
                break;
            default:
                nextValue(reader);
            }
        }

        endObject(reader);

        return ret;
    }

    private static int hexDigitValue(char c) throws IOException {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        } else if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        } else {
            throw new IOException("invalid hex char");
        }
    }

    /**
     * Every array element must be preceded by a comma, the first one included through the
     * synthetic comma from prepareNext. In object value state, nextKey has already consumed the
     * colon, so nothing is read here.
     */
    private static void beginValue(JsonReader reader) throws IOException {
        byte now = currentState(reader);
        if (now != IN_ARRAY && now != OBJ_VALUE) throw new JsonException(reader, "not in an array/object value");

        if (now == IN_ARRAY && readChar(reader, false) != ',') {
            throw new JsonException(reader, "no value");
        }
    }

    /**
     * Returning to OBJ_KEY after an object value lets the next hasNextEntry and nextKey proceed.
     * Inside arrays the state stays IN_ARRAY.
     */
    private static void finishValue(JsonReader reader) {
        if (currentState(reader) == OBJ_VALUE) {
            setState(reader, OBJ_KEY);
        }
    }

    public static void readStringValue(JsonReader reader, Appendable out) throws IOException {
        beginValue(reader);
        if (readChar(reader, false) != '"') throw new JsonException(reader, "not a string value");

        readStringBody(reader, out);
        finishValue(reader);
    }

    /**
     * Skips exactly one value of any shape, recursing into containers and discarding strings into
     * NULL_SINK. Numbers are skipped with readDouble, which accepts fractions and exponents.
     */
    public static void nextValue(JsonReader reader) throws IOException {
        switch (getType(reader)) {
        case OBJECT:
            beginObject(reader);

            while (hasNextEntry(reader)) {
                nextKey(reader, JsonReader.NULL_SINK);
                nextValue(reader);
            }

            endObject(reader);
            break;
        case ARRAY:
            beginArray(reader);

            while (hasNextEntry(reader)) {
                nextValue(reader);
            }

            endArray(reader);
            break;
        case STRING:
            readStringValue(reader, JsonReader.NULL_SINK);
            break;
        case NUMBER:
            readDouble(reader);
            break;
        case BOOLEAN:
            readBoolean(reader);
            break;
        case NULL:
            nextNull(reader);
            break;
        }
    }

    public static LauncherUtils getType(JsonReader reader) throws IOException {
        byte type = currentState(reader);
        if (type != IN_ARRAY && type != OBJ_VALUE) throw new JsonException(reader, "not in an array/object value");

        // Only peeks, so nothing is consumed and the matching read method still sees the same
        // characters.
        char chr = (char) peekChar(reader, false);

        switch (type) {
        case IN_ARRAY:
            // In an array the first slot holds the separating comma, real or synthetic, and the
            // value's first character sits in the second slot. For "[7]" after beginArray this
            // gives ',' then '7', which is NUMBER.
            if (chr == ',') {
                chr = peekSecondChar(reader);
            } else {
                throw new JsonException(reader, "no more array elements");
            }
            break;
        }

        // The kind is decided by the first character alone. A malformed literal such as "tx" still
        // reports BOOLEAN and fails later in matchLiteral.
        switch (chr) {
        case '{': return OBJECT;
        case '[': return ARRAY;
        case '"': return STRING;
        case '-': // -[0-9]+
        case '0': case '1': case '2': case '3': case '4':
        case '5': case '6': case '7': case '8': case '9': // [0-9]+
            return NUMBER;
        case 'f': case 't': return BOOLEAN; //false / true
        case 'n': return NULL; //null
        default: throw new JsonException(reader, "unexpected char %s", describeChar(chr));
        }
    }

    /**
     * Expects a comma before every key, including the synthetic one before the first key. It then
     * reads the quoted key and the colon, and switches to OBJ_VALUE so exactly one value read must
     * follow.
     */
    public static void nextKey(JsonReader reader, Appendable out) throws IOException {
        if (currentState(reader) != OBJ_KEY) throw new JsonException(reader, "not in an object key");
        if (readChar(reader, false) != ',') throw new JsonException(reader, "no key-value pair");
        if (readChar(reader, false) != '"') throw new JsonException(reader, "not a string object key");

        readStringBody(reader, out);

        if (readChar(reader, false) != ':') throw new JsonException(reader, "missing object value separator");

        setState(reader, OBJ_VALUE);
    }

    /**
     * Called after the opening quote has been consumed. It reads with whitespace kept and stops at
     * the closing quote. Reaching end of input before that quote raises EOFException from
     * readChar.
     */
    private static void readStringBody(JsonReader reader, Appendable out) throws IOException {
        boolean escape = false;
        char chr;

        for (;;) {
            chr = readChar(reader, true);

            if (escape) {
                switch (chr) {
                case 'n': chr = '\n'; break;
                case 'r': chr = '\r'; break;
                case 't': chr = '\t'; break;
                case 'f': chr = '\f'; break;
                case 'b': chr = '\b'; break;
                case 'u': chr = (char) (readHexDigit(reader) << 12 | readHexDigit(reader) << 8
                        | readHexDigit(reader) << 4 | readHexDigit(reader)); break;
                case '\\': case '/': case '"': break;
                default: throw new JsonException(reader, "invalid escaped char %s while trying to read a string key/value", describeChar(chr));
                }

                escape = false;
            } else if (chr == '\\') {
                escape = true;
                // The backslash itself is not appended. Only the decoded character that follows it
                // is.
                continue;
            } else if (chr == '"') {
                break;
            } else if (chr <= 0x1f) {
                throw new JsonException(reader, "invalid control char %s while trying to read a string key/value", describeChar(chr));
            }

            out.append(chr);
        }
    }

    private static int readHexDigit(JsonReader reader) throws IOException {
        char chr = readChar(reader, true);

        if (chr >= '0' && chr <= '9') {
            return chr - '0';
        } else if (chr >= 'a' && chr <= 'f') {
            return chr - 'a' + 10;
        } else if (chr >= 'A' && chr <= 'F') {
            return chr - 'A' + 10;
        } else {
            throw new JsonException(reader, "invalid hex char %s while trying to parse a hex-encoded value", describeChar(chr));
        }
    }

    public static boolean readBoolean(JsonReader reader) throws IOException {
        beginValue(reader);

        boolean ret;
        // Only a leading 't' selects "true". Any other character is checked against "false".
        if (peekChar(reader, false) == 't') {
            matchLiteral(reader, "true");
            ret = true;
        } else {
            matchLiteral(reader, "false");
            ret = false;
        }

        finishValue(reader);

        return ret;
    }

    public static int readInt(JsonReader reader) throws IOException {
        // The cast keeps the low 32 bits, so 4294967297 becomes 1.
        return (int) (readLong(reader));
    }

    /**
     * Takes the integer part and a non-negative exponent and leaves any fraction unread, so
     * "-12e2" gives -1200. The sign is applied after scaling.
     */
    private static long readLong(JsonReader reader) throws IOException {
        beginValue(reader);

        boolean neg = readNegative(reader);
        long val = readDigits(reader, true);
        val = applyExponent(reader, val);

        return neg ? -val : val;
    }

    public static float readFloat(JsonReader reader) throws IOException {
        return (float) (readDouble(reader));
    }

    public static double readDouble(JsonReader reader) throws IOException {
        beginValue(reader);

        boolean neg = readNegative(reader);
        long val = readDigits(reader, true);
        // readDecimal works on the magnitude, and the sign is applied only at the end.
        double ret = readDecimal(reader, val);

        return neg ? -ret : ret;
    }

    /**
     * Returns a Double when a '.' follows or the exponent is negative, and a Long otherwise. For
     * example, "15" gives 15L, "2e3" gives 2000L, "1.5" gives 1.5 and "2e-3" gives 0.002.
     */
    public static Number readNumber(JsonReader reader) throws IOException {
        beginValue(reader);

        boolean neg = readNegative(reader);
        long digits = readDigits(reader, true);
        // End of input is allowed here because a number can be the last token.
        int nextChar = peekChar(reader, true);
        boolean isDouble = (nextChar == '.'
                || (nextChar == 'e' || nextChar == 'E') && peekSecondChar(reader) == '-');

        if (isDouble) {
            double ret = readDecimal(reader, digits);
            return neg ? -ret : ret;
        } else {
            long ret = applyExponent(reader, digits);
            return neg ? -ret : ret;
        }
    }

    // used to check for exponential float without consuming anything
    private static char peekSecondChar(JsonReader reader) throws IOException {
        // Fills the first slot before the second, so the two slots stay in stream order.
        if (reader.peekChar2 == -1) {
            if (reader.peekChar == -1) {
                reader.peekChar = readRawChar(reader, false);
            }

            reader.peekChar2 = readRawChar(reader, false);
        }

        return (char) reader.peekChar2;
    }

    private static boolean readNegative(JsonReader reader) throws IOException {
        // Only '-' is consumed. A leading '+' never reaches this point because getType rejects it.
        if (peekChar(reader, false) == '-') {
            advance(reader);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accumulates base-10 digits into a long. Values beyond Long.MAX_VALUE wrap, as long
     * arithmetic does.
     */
    private static long readDigits(JsonReader reader, boolean rejectLeadingZero) throws IOException {
        char chr = readChar(reader, false);
        if (chr < '0' || chr > '9') throw new JsonException(reader, "not a valid starting digit");

        long ret = chr - '0';
        int next = peekChar(reader, true);

        // The lookahead may be -1 at end of input, which falls into this single-digit branch.
        if (next < '0' || next > '9') { //optimized special case for single digits
            return ret;
        } else {
            // "0" alone passes, but "012" is rejected. Fraction and exponent digits pass false, so
            // "1e05" is accepted.
            if (rejectLeadingZero && ret == 0) {
                throw new JsonException(reader, "number with extra 0 prefix");
            }

            do {
                advance(reader);
                // "345" builds up as 3, then 34, then 345.
                ret = ret * 10 + (next - '0');
                next = peekChar(reader, true);
            } while (next >= '0' && next <= '9');

            return ret;
        }
    }

    /**
     * Reads the fraction and exponent following the integer part.
     *
     * @param val integer part
     */
    private static double readDecimal(JsonReader reader, long val) throws IOException {
        double ret = val;

        if (peekChar(reader, true) == '.') {
            advance(reader);
            int chr = peekChar(reader, false);

            if (chr < '0' || chr > '9') {
                throw new JsonException(reader, "not a valid fraction digit");
            }

            // Each leading zero after the point lowers the scale by one, because readDigits would
            // drop those zeros.
            int fracExp = 0;

            while (chr == '0') {
                fracExp--;
                advance(reader);
                chr = peekChar(reader, true);
            }

            long fractional;
            if (chr >= '1' && chr <= '9') {
                fractional = readDigits(reader, false);
                // The digit run is non-negative unless it wrapped past the long range.
                if (fractional < 0) throw new JsonException(reader, "negative number fraction");
            } else {
                fractional = 0;
            }

            // ceil(log10(n + 1)) is the digit count of n. For ".025", fracExp is -1 and n is 25
            // with 2 digits, so the result is 25 × 10^-3 = 0.025. For ".50", n is 50, so 50 ×
            // 10^-2 = 0.5.
            double fracVal = fractional * Math.pow(10, fracExp - Math.ceil(Math.log10(fractional + 1)));

            if (ret >= 0) { // -0.0 * ... -> -0.0
                ret += fracVal;
            } else {
                ret -= fracVal;
            }
        }

        // With no exponent readExponent returns 0, so the factor is 1. "1.5e2" becomes 1.5 × 100 =
        // 150.
        ret *= Math.pow(10, readExponent(reader));

        // Finishing here means readDouble and readNumber must not finish the value again.
        finishValue(reader);
        return ret;
    }

    private static long applyExponent(JsonReader reader, long val) throws IOException {
        long exp = readExponent(reader);

        // A negative exponent could leave a fraction, which a long cannot hold.
        if (exp < 0) throw new JsonException(reader, "negative exp not applicable for int read");
        // The compound assignment narrows the double product back to long, and that narrowing
        // saturates at Long.MAX_VALUE. For example, "3e2" gives 300.
        if (exp > 0) val *= Math.pow(10, exp);

        finishValue(reader);
        return val;
    }

    /**
     * Returns 0 when no 'e' or 'E' follows. Otherwise it consumes the marker, an optional sign and
     * the digits, with leading zeros allowed.
     */
    private static long readExponent(JsonReader reader) throws IOException {
        int nextChar = peekChar(reader, true);
        if (nextChar == 'e' || nextChar == 'E') {
            advance(reader);
        } else {
            return 0;
        }

        nextChar = peekChar(reader, false);
        boolean neg = false;

        if (nextChar == '+') {
            advance(reader);
        } else if (nextChar == '-') {
            neg = true;
            advance(reader);
        }

        long ret = readDigits(reader, false);

        return neg ? -ret : ret;
    }

    public static void nextNull(JsonReader reader) throws IOException {
        beginValue(reader);
        matchLiteral(reader, "null");
        finishValue(reader);
    }

    private static void matchLiteral(JsonReader reader, String name) throws IOException {
        // Characters are read with whitespace kept, so the literal must be contiguous. The first
        // character usually comes from the lookahead slot.
        int len = name.length();
        char chr;

        for (int i = 0; i < len; i++) {
            if ((chr = readChar(reader, true)) != name.charAt(i)) {
                throw new JsonException(reader, "unexpected char %s", describeChar(chr));
            }
        }
    }

    public static void beginObject(JsonReader reader) throws IOException {
        // The order matters. beginValue consumes the array comma, which moves '{' into the first
        // slot. expectChar then consumes '{' and empties the lookahead, which prepareNext
        // requires.
        beginValue(reader);
        expectChar(reader, '{');
        pushState(reader, OBJ_KEY);
        prepareNext(reader);
    }

    /**
     * Called right after an opening bracket, with both lookahead slots empty. If the container has
     * entries, the first real char moves to the second slot and a synthetic ',' goes in the first,
     * so the first entry is preceded by a comma like every later one. Example: after the "[" of
     * "[7]", peekChar is ',' and peekChar2 is '7'. For "[]", the ']' stays in peekChar and
     * hasNextEntry returns false.
     */
    private static void prepareNext(JsonReader reader) throws IOException {
        // Both slots must be empty here. Otherwise the synthetic comma would shift a pending
        // character out of order.
        if (reader.peekChar != -1) throw new IllegalStateException();
        char now = (char) peekChar(reader, false);

        if (now != '}' && now != ']') {
            reader.peekChar2 = reader.peekChar;
            reader.peekChar = ',';
        }
    }

    public static boolean hasNextEntry(JsonReader reader) throws IOException {
        byte now = currentState(reader);
        if (now != OBJ_KEY && now != IN_ARRAY) throw new JsonException(reader, "not in an array/object key");

        // True when the next character is a comma, real or synthetic. A closing bracket gives
        // false.
        return peekChar(reader, false) == ',';
    }

    public static void endObject(JsonReader reader) throws IOException {
        byte now = popState(reader);
        // OBJ_VALUE is also accepted when popping.
        if (now != OBJ_KEY && now != OBJ_VALUE) throw new JsonException(reader, "not in an object");

        expectChar(reader, '}');

        // A state of 0 means the outermost container just closed, so there is no parent value to
        // finish.
        if (currentState(reader) != 0) {
            finishValue(reader);
        }
    }

    public static void beginArray(JsonReader reader) throws IOException {
        beginValue(reader);
        expectChar(reader, '[');
        pushState(reader, IN_ARRAY);
        prepareNext(reader);
    }

    public static void endArray(JsonReader reader) throws IOException {
        if (popState(reader) != IN_ARRAY) throw new JsonException(reader, "not in an array");

        expectChar(reader, ']');
        // finishValue only acts on OBJ_VALUE, so calling it unconditionally is harmless at the top
        // level.
        finishValue(reader);
    }

    public static void pushState(JsonReader reader, byte state) throws JsonException {
        // Depth is incremented before the limit check. States 1 to 63 can be used, and index 64 is
        // never written.
        int depth = ++reader.depth;
        if (depth >= 64) throw new JsonException(reader, "nesting limit exceeded");
        reader.states[depth] = state;
    }

    private static byte popState(JsonReader reader) {
        byte ret = reader.states[reader.depth--];

        // When the last container closes, a 0 state is pushed at depth 1 so later calls see an
        // empty state rather than a stale one.
        if (reader.depth == 0) {
            try {
                // dummy empty state
                pushState(reader, (byte) 0);
            } catch (JsonException e) {
                // The push starts from depth 0, so the nesting limit cannot trigger here. The wrap
                // only satisfies the checked signature.
                throw new RuntimeException(e);
            }
        }

        return ret;
    }

    private static void setState(JsonReader reader, byte state) {
        reader.states[reader.depth] = state;
    }

    private static byte currentState(JsonReader reader) {
        return reader.states[reader.depth];
    }

    private static String describeChar(char chr) {
        // Printable ASCII is shown as is, and anything else as \x followed by hex, so a tab prints
        // as "\x9".
        if (chr < 0x20 || chr > 0x7e) {
            return "\\x"+Integer.toString(chr & 0xffff, 16);
        } else {
            return Character.toString(chr);
        }
    }

    private static void expectChar(JsonReader reader, char expected) throws IOException {
        char chr;

        try {
            if ((chr = readChar(reader, false)) != expected) {
                throw new JsonException(reader, "expected "+expected+", got "+chr);
            }
        } catch (EOFException e) {
            throw new JsonException(reader, "expected "+expected+", got EOF");
        }
    }

    private static char readChar(JsonReader reader, boolean keepWhitespace) throws IOException {
        char ret;

        // A pending lookahead character is always consumed first, whatever keepWhitespace is.
        if (reader.peekChar != -1) {
            ret = (char) reader.peekChar;
            advance(reader);
        } else {
            // Kept whitespace is needed inside strings and literals. Outside them, readRawChar
            // skips blanks.
            if (keepWhitespace) {
                int c = reader.reader.read();

                if (c == -1) throw new EOFException();

                ret = (char) c;
                // While reader.capturing is set, every char taken from the stream is also recorded
                // for resetToMark.
                if (reader.capturing) {
                    appendChar(reader.snapshot, ret);
                }
            } else {
                ret = (char) readRawChar(reader, false);
            }
        }

        return ret;
    }

    private static int peekChar(JsonReader reader, boolean allowEof) throws IOException {
        if (reader.peekChar != -1) {
            return reader.peekChar;
        }

        // With allowEof, -1 is stored, which leaves the slot empty, so a later peek tries the
        // stream again.
        reader.peekChar = readRawChar(reader, allowEof);

        return reader.peekChar;
    }

    /**
     * peekChar2 is a second lookahead slot. This shifts it into the first, so call it only while
     * peekChar holds the char being consumed.
     */
    private static void advance(JsonReader reader) {
        reader.peekChar = reader.peekChar2;
        reader.peekChar2 = -1;
    }

    // reads the next char that isn't whitespace, counting lines
    private static int readRawChar(JsonReader reader, boolean allowEof) throws IOException {
        int ret;

        while ((ret = reader.reader.read()) != -1) {
            if (reader.capturing) {
                appendChar(reader.snapshot, (char) ret);
            }

            // Only '\n' increments lineNumber. '\r' is skipped, so a CRLF pair counts as one line.
            if (ret == '\n') {
                reader.lineNumber++;
            } else if (ret != ' ' && ret != '\t' && ret != '\r') {
                return ret;
            }
        }

        if (!allowEof) {
            throw new EOFException();
        }

        return -1;
    }

    private static void appendChar(ReaderSnapshot capture, char c) {
        capture.captured.append(c);
    }

    // starts recording the consumed input so it can be replayed by resetToMark
    public static void mark(JsonReader reader) {
        // One snapshot is created per reader and reused by later marks.
        if (reader.snapshot == null) {
            reader.snapshot = new ReaderSnapshot(reader);
        }

        ReaderSnapshot snapshot = reader.snapshot;

        // Marking is refused while the snapshot itself is serving as the reader's input.
        if (snapshot.owner.reader == snapshot) throw new IllegalStateException();

        snapshot.owner.capturing = true;

        // States 0 through depth are copied so resetToMark can restore the same nesting.
        snapshot.depth = snapshot.owner.depth;
        System.arraycopy(snapshot.owner.states, 0, snapshot.states, 0, snapshot.depth + 1);
        // Clears text captured by any earlier mark.
        snapshot.captured.setLength(0);

        // Lookahead chars were read from the stream before the mark. They are recorded first,
        // peekChar before peekChar2, so a reset yields them again in the same order.
        if (snapshot.owner.peekChar != -1) {
            snapshot.captured.append((char) snapshot.owner.peekChar);

            if (snapshot.owner.peekChar2 != -1) {
                snapshot.captured.append((char) snapshot.owner.peekChar2);
            }
        }
    }

    public static void stopCapture(JsonReader reader) {
        if (reader.snapshot == null) return;
        // Only stops recording. The captured text is kept for a later resetToMark.
        reader.snapshot.owner.capturing = false;
    }

    // restores the parser state saved by mark and replays the recorded input
    public static void resetToMark(JsonReader reader) {
        // Requires an earlier mark; reader.snapshot is used directly.
        ReaderSnapshot snapshot = reader.snapshot;
        snapshot.owner.capturing = false;
        // The real stream is saved in upstream only when the snapshot isn't already installed, so
        // repeated resets don't overwrite it.
        if (snapshot.owner.reader != snapshot) {
            snapshot.upstream = snapshot.owner.reader;
            snapshot.owner.reader = snapshot;
        }

        snapshot.owner.depth = snapshot.depth;
        System.arraycopy(snapshot.states, 0, snapshot.owner.states, 0, snapshot.depth + 1);

        // Both slots are emptied because mark already recorded their characters at the front of
        // the capture.
        snapshot.owner.peekChar2 = snapshot.owner.peekChar = -1;

        // Replay starts again from the first captured character.
        snapshot.readPos = 0;
    }

    public static String nextKey(JsonReader reader) throws IOException {
        // Uses the reader's shared builder, and toString copies the key out before the builder is
        // reused.
        StringBuilder sb = getScratchBuilder(reader);

        nextKey(reader, sb);
        if (sb.length() != 0) {
            return sb.toString();
        } else {
            return "";
        }
    }

    public static String nextString(JsonReader reader) throws IOException {
        StringBuilder sb = getScratchBuilder(reader);

        readStringValue(reader, sb);
        if (sb.length() != 0) {
            return sb.toString();
        } else {
            return "";
        }
    }

    private static StringBuilder getScratchBuilder(JsonReader reader) {
        // One builder per reader is reused and cleared on every call. Callers must copy its
        // contents before the next read.
        StringBuilder sb = reader.scratch;

        if (sb == null) {
            sb = reader.scratch = new StringBuilder();
        }

        sb.setLength(0);

        return sb;
    }

    public static boolean isValidSize(final Path file, final Artifact artifact) throws IOException {
        // A negative size counts as unknown and passes. Files.size throws if the file does not
        // exist.
        if (artifact.size >= 0) {
            if (Files.size(file) != artifact.size) {
                return false;
            }
        }

        return true;
    }

    public static URL getJarUrl(LauncherDirectory profile) throws MalformedURLException {
        String version;

        // "jar" takes precedence over "id". When neither is set, the result is null.
        if (profile.jar != null) {
            version = profile.jar;
        } else if (profile.version != null) {
            version = profile.version;
        } else {
            return null;
        }

        // For example, jar "1.2" gives a file URL for baseDir/versions/1.2/1.2.jar.
        return profile.baseDir.resolve("versions").resolve(version).resolve(version+".jar").toUri().toURL();
    }

    public static Platform getCurrentPlatform() {
        // The platform's native library file name reveals its extension. The text after the last
        // '.', lowercased, such as "dll" from "x.dll" or "so" from "libx.so", is matched against
        // each Platform's key.
        String libName = System.mapLibraryName("x");
        int extSep = libName.lastIndexOf('.');
        String key = libName.substring(extSep + 1);
        key = key.toLowerCase(Locale.ENGLISH);

        for (Platform p : Platform.values()) {
            if (p.key.equals(key)) {
                return p;
            }
        }

        return Platform.Unknown;
    }

    public static URL copyJarToTemp(URL sourceUrl) {
        // Only jar: URLs are copied. Every other URL is returned unchanged.
        if (!sourceUrl.getProtocol().equals("jar")) return sourceUrl;

        Path tempPath = null;

        try {
            tempPath = Files.createTempFile("jar_cache", null);

            try (InputStream is = sourceUrl.openStream()) {
                Files.copy(is, tempPath, StandardCopyOption.REPLACE_EXISTING);
            }

            // The copy is removed when the JVM exits.
            tempPath.toFile().deleteOnExit();

            return tempPath.toUri().toURL();
        } catch (IOException e) {
            // Cleanup errors are ignored so that the copy failure is the error reported.
            try {
                if (tempPath != null) {
                    Files.deleteIfExists(tempPath);
                }
            } catch (IOException e1) {
            }

            throw new RuntimeException("copying "+sourceUrl+" failed.", e);
        }
    }

    public static void downloadFile(URL url, Path target) {
        System.out.printf("Downloading %s to %s%n", url, target);

        try {
            // A non-HTTP URL fails this cast. The failure is rethrown through sneakyThrow like any
            // other error.
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setUseCaches(false);
            // Connect and read each time out after 8000 ms.
            con.setConnectTimeout(8000);
            con.setReadTimeout(8000);
            // These three headers ask any cache along the way not to serve or keep a stored copy.
            con.setRequestProperty("Cache-Control", "no-store,max-age=0,no-cache");
            con.setRequestProperty("Expires", "0");
            con.setRequestProperty("Pragma", "no-cache");
            con.connect();

            int status = con.getResponseCode();

            // Only 2xx responses are written. The parent directories are created first, and an
            // existing target is replaced.
            if (status >= 200 && status < 300) {
                Files.createDirectories(target.getParent());

                try (InputStream is = con.getInputStream()) {
                    Files.copy(is, target, StandardCopyOption.REPLACE_EXISTING);
                }
            } else {
                throw new IOException("HTTP request failed, status code "+status);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static ByteBuffer readAllBytes(final URLConnection con) {
        try (InputStream is = con.getInputStream()) {
            // Starts at the larger of the available estimate and 16384 bytes.
            ByteBuffer ret = ByteBuffer.allocate(Math.max(is.available(), 16384));
            int c;

            readLoop:
            for (;;) {
                while ((c = is.read(ret.array(), ret.arrayOffset() + ret.position(), ret.remaining())) != -1) {
                    ret.position(ret.position() + c);

                    // A full buffer may mean end of data or more data. One extra byte is read to
                    // decide which.
                    if (!ret.hasRemaining()) {
                        if ((c = is.read()) != -1) {
                            // Capacity doubles and the probe byte is kept. Example: with a
                            // 20000-byte stream the buffer fills at 16384, grows to 32768 holding
                            // 16385 bytes, then takes the remaining 3615 bytes before read returns
                            // -1.
                            ByteBuffer newRet = ByteBuffer.allocate(ret.capacity() << 1);
                            ret.flip();
                            newRet.put(ret);
                            newRet.put((byte) c);
                            ret = newRet;
                        } else {
                            break readLoop;
                        }
                    }
                }

                // The outer loop runs once. It exists only so the labeled break can leave both
                // loops.
                break;
            }

            // After flip, position is 0 and limit equals the number of bytes read.
            ret.flip();

            return ret;
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static Set getFiles(LauncherDirectory profile) {
        // Returns the profile's own set rather than a copy.
        return profile.libraryUrls;
    }

    public static Set getNatives(LauncherDirectory profile) {
        return profile.nativePaths;
    }

    public static String getMainClass(LauncherDirectory profile) {
        return profile.mainClass;
    }

    public static String getId(LauncherDirectory profile) {
        return profile.version;
    }

    public static String toMavenPath(String libId, String classifier) {
        // Needs exactly three ':'-separated parts. "org.example:lib:1.2" with classifier "natives"
        // gives "org/example/lib/1.2/lib-1.2-natives.jar"; a null classifier drops the suffix.
        String[] parts = libId.split(":");
        if (parts.length != 3) throw new IllegalArgumentException("invalid library name "+libId);

        StringBuilder ret = new StringBuilder();
        // Only the group's dots become slashes. Artifact and version are kept verbatim.
        ret.append(parts[0].replace('.', '/'));
        ret.append('/');
        ret.append(parts[1]);
        ret.append('/');
        ret.append(parts[2]);
        ret.append('/');
        ret.append(parts[1]);
        ret.append('-');
        ret.append(parts[2]);

        if (classifier != null) {
            ret.append('-');
            ret.append(classifier);
        }

        ret.append(".jar");

        return ret.toString();
    }

    public static String applyTransforms(String className, ClassBytesTransformer[] transformers) {
        String ret = className;

        // Each transformer receives the previous one's output, in array order.
        for (ClassBytesTransformer t : transformers) {
            ret = t.mapClassName(ret);
        }

        // When the final name equals the input, the original instance is returned, even if a
        // transformer produced an equal copy. That keeps formatDetail's identity check printing
        // one name.
        return ret != className && !ret.equals(className) ? ret : className;
    }

    // rethrows any throwable without having to declare checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so no checked exception needs
        // declaring. Callers write "throw sneakyThrow(t)" so the method needs nothing after it.
        throw (T) thrown;
    }

    /**
     * These codes live on the reader's state stack, with 0 as the placeholder pushed by popState.
     */
    private static final byte IN_ARRAY = 3;
    private static final byte OBJ_KEY = 1;
    private static final byte OBJ_VALUE = 2;

}
