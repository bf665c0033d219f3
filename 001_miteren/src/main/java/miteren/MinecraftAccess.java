/*
 * Gathers the running Minecraft instance and members of it found by reflection: the task queue,
 * logger, timer and a tick method, plus shared timing longs that are not written here.
 */
package miteren;

import java.lang.reflect.Method;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Timer;

import org.apache.logging.log4j.Logger;

public final class MinecraftAccess
{
    /**
     * Must stay first, because the later initializers pass minecraft as the instance to read from.
     */
    public static final Minecraft minecraft = Minecraft.func_71410_x();
    public static final Queue scheduledTasks = (Queue) MiscUtil.getFieldOfType(Minecraft.class, Queue.class, minecraft);
    /**
     * Passes null as the instance, unlike its neighbours.
     */
    public static final Logger logger = (Logger) MiscUtil.getFieldOfType(Minecraft.class, Logger.class, null);
    public static final Timer timer = (Timer) MiscUtil.getFieldOfType(Minecraft.class, Timer.class, minecraft);
    public static final Method tickMethod;

    public static long tickTime;
    public static long nextTickTime;
    public static long tickDrift;
    public static long lastFrameTime;

    /**
     * Runs after the field initializers above; the method is made accessible as it is looked up.
     */
    static
    {
        tickMethod = Helpers.findMethod(Minecraft.class, "func_175604_i", new Class[0]);
    }
}
