/*
 * Runs background work on one cached thread pool behind a lazily created singleton. execute drops
 * any result. submit returns a Future the caller can wait on or cancel, and an exception thrown by
 * the task stays in that Future instead of reaching the pool thread.
 */
package naf.sdk.common.utils.misc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One shared pool for the naf layer's background work (server requests).
 */
public class ThreadManager {

    private static volatile ThreadManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
