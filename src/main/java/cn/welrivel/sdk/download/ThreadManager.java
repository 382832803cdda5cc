/*
 * Lazily creates one process-wide cached thread pool behind a synchronized getter. execute passes
 * each runnable straight to that pool, which reuses an idle thread or starts a new one, so tasks
 * never wait in a queue.
 */
package cn.welrivel.sdk.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池. 不限线程数, 任务不排队; 空闲线程会被复用
 */
public class ThreadManager {

	private static ThreadManager instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	private ThreadManager() {
	}

	public static synchronized ThreadManager getInstance() {
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
