package miteren;

import java.lang.reflect.Method;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Timer;

import org.apache.logging.log4j.Logger;

public final class MinecraftAccess
{
    public static final Minecraft minecraft = Minecraft.func_71410_x();
    /**
     * Each field is found on Minecraft by its type; the instance is passed for scheduledTasks and
     * timer, null for logger.
     */
    public static final Queue scheduledTasks = (Queue) MiscUtil.getStaticField(Minecraft.class, Queue.class, minecraft);
    public static final Logger logger = (Logger) MiscUtil.getStaticField(Minecraft.class, Logger.class, null);
    public static final Timer timer = (Timer) MiscUtil.getStaticField(Minecraft.class, Timer.class, minecraft);
    public static final Method tickMethod;

    public static long timeCounterA;
    public static long timeCounterB;
    public static long timeCounterC;
    public static long timeCounterD;

    /**
     * Runs after the field initializers above, so makeAccessible comes after those reads and
     * before tickMethod is looked up.
     */
    static
    {
        MiscUtil.makeAccessible();
        tickMethod = MiscUtil.getMethod(Minecraft.class, "func_175604_i", new Class[0]);
    }
}
