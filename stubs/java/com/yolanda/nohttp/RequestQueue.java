/*
 * Stand-in for NoHttp 1.0.x (see NoHttp.java): runs requests on background threads and tells the
 * listener on the main thread.
 */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	RequestQueue() {
	}

	@SuppressWarnings("unchecked")
	public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
		executor.execute(() -> {
			long begin = System.currentTimeMillis();
			int[] status = { -1 };
			try {
				Response<T> response = new Response<T>((T) request.perform(status));
				mainHandler.post(() -> listener.onSucceed(what, response));
			} catch (IOException e) {
				long millis = System.currentTimeMillis() - begin;
				mainHandler.post(() -> listener.onFailed(what, request.url, null, e, status[0], millis));
			}
		});
	}
}
