/*
 * Daemon thread, started by its own constructor, that takes LeakReference objects off
 * ResourceLeakTracker.leakQueue and logs a warning with each referent's class name and
 * description.
 */
package miteren;

final class ResourceLeakChecker extends Thread {

    @Override
    public final void run() {
        try {
            while (true) {
                LeakReference ref = (LeakReference) ResourceLeakTracker.leakQueue
                        .remove();
                MiscUtil.logWarn(ResourceLeakTracker.leakLogger,
                        "Instance of %s leaked (%s).",
                        ref.referentClass.getName(),
                        ref.description);
            }
        } catch (InterruptedException interruptedexception) {
            // Interruption ends the thread quietly; any other Throwable is logged once and also
            // ends it.
            return;
        } catch (Throwable throwable) {
            MiscUtil.logError(ResourceLeakTracker.leakLogger, "Error processing ref queue.",
                    throwable);
        }
    }

    public ResourceLeakChecker() {
        super("res leak checking thread");
        // Daemon so it never keeps the JVM alive; start runs here, so creating one is enough to
        // begin checking.
        this.setDaemon(true);
        this.start();
    }

}
