/*
 * Static timing counters; reportInterval is read once from FcCore.getTimeoutNanos when the class
 * loads.
 */
package miteren;

public class TimeState {
   public static final long reportInterval = FcCore.getTimeoutNanos();
   static final boolean assertionsDisabled = !TimeState.class.desiredAssertionStatus();
   public static int counter;
   public static long totalTime;
   public static long lastTime;
}
