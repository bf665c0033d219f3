package miteren;

/**
 * Names that FcCore.filterStackTrace drops from stack traces. The server loop runs inside the
 * ServerCompat.initServer hook, so every trace taken on the server thread passes through it and
 * through the FcCore frame it calls.
 */
public final class BuildInfo {
    public static final String hookMethod = "miteren.ServerCompat.initServer";
    public static final String hookPrefix = "miteren.";
}
