package cn.welrivel.sdk.download;

/**
 * 下载进度和状态, 在主线程回调
 */
public interface DownloadJobListener {

	/**
	 * 进度变化时回调, job.getProgress() 为 0..100, speed 为 字节/秒
	 */
	void onDownloading(DownloadJob job, long speed);

	/**
	 * state: DownloadJob.STATE_DOWNLOADING, STATE_FINISHED 或 STATE_FAILED
	 */
	void onDownloadStateChanged(DownloadJob job, int state);
}
