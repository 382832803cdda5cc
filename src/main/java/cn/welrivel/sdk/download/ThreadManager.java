package cn.welrivel.sdk.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池. 不限线程数: getNetBitmap 的任务会一直占着线程 (Looper.loop),
 * 有上限的池会让接口请求排不上队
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
