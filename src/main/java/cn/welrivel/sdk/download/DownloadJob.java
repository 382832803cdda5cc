/*
 * Downloads one URL to a file on a pooled background thread, writing into a sibling ".tmp" file
 * and renaming it only after the whole body has been read. The worker writes progress to a
 * volatile field; progress and state callbacks are posted to the main looper, so the listener runs
 * on the main thread. Set type, name and the listener before start, because the worker reads them
 * without synchronisation.
 */
package cn.welrivel.sdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.welrivel.sdk.util.Logger;
import cn.welrivel.sdk.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程把 url 下载到文件: 先写到 .tmp, 完成后改名, 所以文件存在即下载完整.
 * type 1 (apk) 下载完成后安装
 */
public class DownloadJob {

	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_FAILED = 3;

	private Context context;
	private String url;
	private File file;
	private int id;
	private int type;
	private String name;
	/**
	 * volatile because the worker thread writes it while the main thread reads it through
	 * getProgress.
	 */
	private volatile int progress;
	private DownloadJobListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public DownloadJob(Context context, String url, File file, int id) {
		this.context = context;
		this.url = url;
		this.file = file;
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDownloadJobListener(DownloadJobListener listener) {
		this.listener = listener;
	}

	/**
	 * 0..100, 100 表示已完成
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * 下载保存的目录名
	 */
	public String getName() {
		return name;
	}

	public String getId() {
		return String.valueOf(id);
	}

	public void start() {
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				download();
			}
		});
	}

	private void download() {
		Logger.d("download " + (name != null ? name + " " : "") + url + " -> " + file);
		notifyState(STATE_DOWNLOADING);
		// The temporary file sits next to the target, so the rename stays within one directory.
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// Any status other than 200 throws, which goes to the catch: the temporary file is
			// deleted and STATE_FAILED is reported.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + conn.getResponseCode());
			}
			// getContentLength is -1 when the length is unknown; no progress is reported then
			// until the final 100.
			long total = conn.getContentLength();
			long done = 0;
			long startTime = System.currentTimeMillis();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						// Scaled to 99 so that 100 is set only after the rename. For example,
						// 5,000 of 20,000 bytes gives 24. Progress is reported only when the
						// percent rises, so there are at most 99 such calls; long arithmetic keeps
						// done*99 from overflowing.
						int percent = (int) (done * 99 / total);
						if (percent > progress) {
							progress = percent;
							notifyProgress(speed(done, startTime));
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (file.exists()) {
				// An old file is removed first, because renameTo can fail when the target already
				// exists.
				file.delete();
			}
			if (!tmp.renameTo(file)) {
				throw new Exception("rename failed");
			}
			progress = 100;
			notifyProgress(speed(done, startTime));
			notifyState(STATE_FINISHED);
			if (type == 1) {
				// Installing is posted to the main looper, after the finished state has been
				// queued.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Utils.installPackage(context, file);
					}
				});
			}
		} catch (Exception e) {
			Logger.d("download failed " + url + ": " + e);
			tmp.delete();
			notifyState(STATE_FAILED);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static long speed(long bytes, long startTime) {
		long ms = System.currentTimeMillis() - startTime;
		// Bytes per second. For example, 1,000,000 bytes in 2,000 ms gives 500,000; in the first
		// millisecond the raw byte count is returned to avoid dividing by zero.
		return ms > 0 ? bytes * 1000 / ms : bytes;
	}

	private void notifyProgress(final long speed) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDownloading(DownloadJob.this, speed);
			}
		});
	}

	private void notifyState(final int state) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDownloadStateChanged(DownloadJob.this, state);
			}
		});
	}
}
