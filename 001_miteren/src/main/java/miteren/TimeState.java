package miteren;

public class TimeState {
   /**
    * Fixed once at class initialisation.
    */
   public static final long startNanos = FcCore.getBootstrapTimeout();
   static final boolean assertionsDisabled = !TimeState.class.desiredAssertionStatus();
   public static int counter;
   public static long totalTime;
   public static long lastTime;
}
