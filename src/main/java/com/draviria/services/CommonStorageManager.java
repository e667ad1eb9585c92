/*
 * Runs storage tasks and file downloads for the game on a single worker thread. Every intent from
 * onStartCommand goes into a priority queue, and the worker started by the first command takes
 * them out one by one. An intent with no operation extra is a download: it is fetched to a
 * temporary file and then renamed into place. Its result goes to Utilities.downloadListener and
 * into shared CDN counters that are reported in batches. onDestroy interrupts the worker.
 */
package com.draviria.services;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.ServerResponseData;
import com.draviria.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The service that runs StorageTasks and DownloadTasks one at a time on its own thread, downloads
 * first by priority (higher first). The game's subclass removes the pending-download entries that
 * are done.
 */
public abstract class CommonStorageManager extends Service {
	private static final String TAG = "CommonStorageManager";
	/**
	 * 10 MB, that is 10 × 1024 × 1024 = 10,485,760 bytes; both space checks compare usable space
	 * against it.
	 */
	public static long minSizeForDownloads = 10L * 1024 * 1024;
	/**
	 * Static counters shared by every instance of the service, replaced with a fresh object after
	 * each report.
	 */
	private static ServerResponseData cdnData = new ServerResponseData();

	/**
	 * The order is reversed, so higher priority comes first. An intent without a priority, such as
	 * a StorageTask, counts as Integer.MAX_VALUE and runs ahead of any download. Equal priorities
	 * have no set order.
	 */
	private final PriorityBlockingQueue<Intent> tasks = new PriorityBlockingQueue<Intent>(16, new Comparator<Intent>() {
		public int compare(Intent a, Intent b) {
			return Integer.compare(b.getIntExtra(DownloadTask.PRIORITY, Integer.MAX_VALUE), a.getIntExtra(DownloadTask.PRIORITY, Integer.MAX_VALUE));
		}
	});
	private Thread worker;

	protected abstract void removeDownloadedEntries();

	public static boolean isSpaceAvailableOnMedia() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().getUsableSpace() >= minSizeForDownloads;
	}

	public static boolean isSpaceAvailableOnMemory() {
		return Environment.getDataDirectory().getUsableSpace() >= minSizeForDownloads;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			tasks.add(intent);
		}
		// There is only one worker per service instance, created by the first command.
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					try {
						while (true) {
							// take blocks while the queue is empty; an interrupt there throws and
							// ends the thread.
							runTask(tasks.take());
						}
					} catch (InterruptedException e) {
					}
				}
			}, TAG);
			worker.start();
		}
		// With START_NOT_STICKY, the system does not restart the service after it is killed, and
		// tasks still in the queue are lost.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (worker != null) {
			worker.interrupt();
		}
		super.onDestroy();
	}

	private void runTask(Intent task) {
		String operation = task.getStringExtra(StorageTask.OPERATION);
		// Any operation other than INITIALIZE_ASSETS_FOLDER, including
		// FLUSH_REMOVING_DOWNLOADED_ENTRIES, runs removeDownloadedEntries.
		if (operation == null) {
			download(task);
		} else if (StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER.name().equals(operation)) {
			new File(Utilities.assetsRootPath).mkdirs();
			for (String directory : Utilities.assetDirectories) {
				new File(Utilities.assetsRootPath, directory).mkdirs();
			}
		} else {
			removeDownloadedEntries();
		}
	}

	private void download(Intent task) {
		File temp = new File(task.getStringExtra(DownloadTask.DOWNLOAD_PATH));
		File target = new File(task.getStringExtra(DownloadTask.FINAL_FOLDER), task.getStringExtra(DownloadTask.FINAL_FILE_NAME));
		String backupUrl = task.getStringExtra(DownloadTask.BACKUP_URL);
		long start = System.currentTimeMillis();
		boolean success = false;
		// Each round tries the main URL and then the backup. With downloadRetries 2 that is up to
		// 3 rounds and 6 fetches, and a sleep follows every failed round, the last one included.
		for (int attempt = 0; !success && attempt <= Utilities.downloadRetries; attempt++) {
			success = fetch(task.getStringExtra(DownloadTask.URL), temp) || (backupUrl != null && fetch(backupUrl, temp));
			if (!success) {
				try {
					Thread.sleep(Utilities.downloadRetryDelay);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so that the next take throws and the worker
					// stops.
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		if (success) {
			target.getParentFile().mkdirs();
			// The old target is deleted first so that the rename can put the new file in its
			// place; the rename result becomes the final success.
			target.delete();
			success = temp.renameTo(target);
		}
		// The time covers every retry and sleep, not only the successful fetch.
		recordCdnRequest(success, System.currentTimeMillis() - start);
		if (Utilities.downloadListener != null) {
			// The listener is also told about failures, with the target path and success false.
			Utilities.downloadListener.onDownloadComplete(task.getIntExtra(DownloadTask.ID, -1), task.getStringExtra(DownloadTask.URL_TAIL),
					target.getPath(), success);
		}
	}

	private boolean fetch(String url, File file) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// A non-200 response returns false and leaves the file untouched; an IOException
				// deletes any partial file.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					Utilities.copy(connection.getInputStream(), out);
				} finally {
					out.close();
				}
				return true;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e(TAG, "download of " + url + " failed: " + e.getMessage());
			file.delete();
			return false;
		}
	}

	/** Every Utilities.cdnMetricRequestCount downloads, their counts and time go out as a metrics event. */
	private static synchronized void recordCdnRequest(boolean success, long time) {
		// Example: with cdnMetricRequestCount 10, the tenth call reports, and the average is
		// totalResponseTime / 10. A count of 0 or less never reports, but the counters keep
		// growing.
		cdnData.requestCount++;
		cdnData.totalResponseTime += time;
		if (!success) {
			cdnData.failureCount++;
		}
		if (Utilities.cdnMetricRequestCount > 0 && cdnData.requestCount >= Utilities.cdnMetricRequestCount) {
			EventManager.logMetricsEvent(cdnData.requestCount, cdnData, cdnData.failureCount, -1, (int) (cdnData.totalResponseTime / cdnData.requestCount), -1, -1);
			cdnData = new ServerResponseData();
		}
	}
}
