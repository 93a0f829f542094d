/*
 * Runs the subclass's execute under threadName when one is set, and afterwards restores the
 * thread's previous name, even when execute throws.
 */
package utils;

public abstract class NamedRunnable implements Runnable {
    protected String threadName;

    @Override
    public final void run() {
        Thread current = Thread.currentThread();
        String oldName = current.getName();
        if (threadName != null) {
            current.setName(threadName);
        }
        try {
            execute();
        } finally {
            current.setName(oldName);
        }
    }

    public abstract void execute();
}
