/*
 * Hands each runnable to one shared cached thread pool, which reuses idle threads and adds a new
 * thread when none is free.
 */
package executor;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Context context, Runnable runnable) {
        POOL.execute(runnable);
    }
}
