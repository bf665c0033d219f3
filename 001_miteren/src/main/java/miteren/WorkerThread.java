/*
 * A low-priority daemon worker that takes Runnables from FcCore's task queue and runs them. The
 * running task is published in the volatile task field, which is null while the worker is idle.
 * The worker blocks when the queue is empty. After a millisecond of work since it last woke or
 * yielded, it drains the queue and then yields. An InterruptedException ends the thread only once
 * FcCore's shutdown phase is above 0; any other throwable is printed and the loop continues.
 */
package miteren;

final class WorkerThread extends Thread
{
    public volatile Runnable task;

    public WorkerThread(int num)
    {
        super("FC worker #" + num);
        this.setDaemon(true);
        // MIN_PRIORITY + 1 is 2.
        this.setPriority(MIN_PRIORITY + 1);
    }

    @Override
    public final void run()
    {
        long startTime = System.nanoTime();

        for (;;)
        {
            try
            {
                Runnable currentTask;

                // See if there's stuff in the queue
                synchronized (FcCore.getTaskQueue())
                {
                    currentTask = (Runnable)FcCore.getTaskQueue().poll();

                    if (currentTask == null)
                    {
                        // there's nothing, go to sleep
                        this.task = null;
                        currentTask = (Runnable)FcCore.getTaskQueue().take();
                        startTime = System.nanoTime();
                    }

                    // publish the task being worked on
                    this.task = currentTask;
                }

                currentTask.run();

                // after a millisecond of work, drain whatever's left, then yield
                if ((System.nanoTime() - startTime) >= 1000000)
                {
                    for (;;)
                    {
                        synchronized (FcCore.getTaskQueue())
                        {
                            currentTask = (Runnable)FcCore.getTaskQueue().poll();

                            if (currentTask == null)
                            {
                                break;
                            }

                            this.task = currentTask;
                        }

                        currentTask.run();
                    }

                    this.task = null;
                    Thread.yield();
                    startTime = System.nanoTime();
                }
            }
            catch (InterruptedException ie)
            {
                if (FcCore.getShutdownPhase() > 0)
                {
                    return; // finished
                }
            }
            catch (Throwable t)
            {
                // Printing and looping on keeps one failing task from stopping the worker.
                t.printStackTrace();
            }
        }
    }
}
