/*
 * Runs the speed test on background threads and reports to the caller's Handler.
 * startNetworkLatency times three HEAD requests and sends their average. startDownSpeedUtils
 * replaces the shared readFile with a new download thread, which reports progress every 200 ms and
 * a final average speed at the end. Setting readFile.isCancel stops the download and suppresses
 * the final report.
 */
package cn.dorsato.llsq.utils;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 测速：延迟取几次 HTTP 请求的平均耗时，下载速度取下载测速文件的速度
 */
public class SpeedNetUtil {
	private static final String TAG = "SpeedNetUtil";
	/** 延迟测试请求的次数 */
	private static final int LATENCY_TIMES = 3;
	/** 下载中报告进度的间隔（毫秒） */
	private static final long REPORT_INTERVAL = 200;

	/** 当前的下载测速；置 isCancel 即停止。未测速时也不为 null */
	public static ReadFile readFile = new ReadFile(null, 0);

	/**
	 * 测延迟，结果（如 "12ms"）作为 obj 以 what 发给 handler
	 */
	public static void startNetworkLatency(final Handler handler, final int what) {
		new Thread() {
			@Override
			public void run() {
				String result;
				try {
					long total = 0;
					for (int i = 0; i < LATENCY_TIMES; i++) {
						long begin = System.currentTimeMillis();
						HttpURLConnection conn = (HttpURLConnection) new URL(Constants.URL_SPEED_TEST).openConnection();
						conn.setRequestMethod("HEAD");
						conn.getResponseCode();
						conn.disconnect();
						total += System.currentTimeMillis() - begin;
					}
					// Integer average: requests of 30, 12 and 18 ms total 60 and give "20ms". Any
					// IOException makes the whole result "超时" instead.
					result = total / LATENCY_TIMES + "ms";
				} catch (IOException e) {
					Log.e(TAG, "延迟测试失败", e);
					result = "超时";
				}
				handler.obtainMessage(what, result).sendToTarget();
			}
		}.start();
	}

	/**
	 * 测下载速度：下载中以 what、arg1 99 发送进度，结束时以 arg1 100 发送整体的速度
	 */
	public static void startDownSpeedUtils(Handler handler, int what) {
		readFile = new ReadFile(handler, what);
		readFile.start();
	}

	public static class ReadFile extends Thread {
		public volatile boolean isCancel = false;
		private Handler mHandler;
		private int mWhat;

		ReadFile(Handler handler, int what) {
			mHandler = handler;
			mWhat = what;
		}

		@Override
		public void run() {
			long begin = System.currentTimeMillis();
			long total = 0;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(Constants.URL_SPEED_TEST).openConnection();
				long length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				long last = begin;
				long lastTotal = 0;
				int len;
				while (!isCancel && (len = in.read(buffer)) != -1) {
					total += len;
					long now = System.currentTimeMillis();
					if (now - last >= REPORT_INTERVAL) {
						NetWorkSpeedInfo info = new NetWorkSpeedInfo();
						// Speed over the last interval only: 51200 bytes in 200 ms gives 51200 *
						// 1000 / 200 = 256000 bytes per second.
						info.speed = (total - lastTotal) * 1000 / (now - last);
						// Without a known length (getContentLength gives -1), progress stays at 0.
						info.downloadPercent = length > 0 ? (int) (total * 100 / length) : 0;
						mHandler.obtainMessage(mWhat, 99, 0, info).sendToTarget();
						last = now;
						lastTotal = total;
					}
				}
				in.close();
			} catch (IOException e) {
				Log.e(TAG, "下载测速失败", e);
			}
			// A failed download still sends a final report built from the bytes read so far; only
			// a cancel sends none.
			if (!isCancel) {
				NetWorkSpeedInfo info = new NetWorkSpeedInfo();
				// Average over the whole run; max(1, …) keeps a run shorter than 1 ms from
				// dividing by zero.
				info.speed = total * 1000 / Math.max(1, System.currentTimeMillis() - begin);
				info.downloadPercent = 100;
				mHandler.obtainMessage(mWhat, 100, 0, info).sendToTarget();
			}
		}
	}
}
