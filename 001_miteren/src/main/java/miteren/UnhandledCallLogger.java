package miteren;

public class UnhandledCallLogger {

    public static void logUnhandledCall(String owner, String name, String descriptor) {
        // Example: owner "a/B", name "m" and descriptor "()V" log as "unhandled call: a/B/m()V".
        MiscUtil.log(LogTags.LWJGL, "unhandled call: %s/%s%s", new Object[]{owner, name, descriptor});
    }

}
