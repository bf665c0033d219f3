package miteren;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * State of the biome-decoration guard (FcCore.checkReentrantDecoration / endDecoration): whether
 * a decoration is running, and a Throwable recorded where each running one began.
 */
public final class DecoratorGuard {
    public static boolean active;
    public static final Queue<Throwable> stack = new ArrayDeque<>();
}
