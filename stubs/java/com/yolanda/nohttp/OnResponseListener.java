/*
 * Stand-in for NoHttp 1.0.x (see NoHttp.java): what a RequestQueue tells, on the main thread.
 */
package com.yolanda.nohttp;

public interface OnResponseListener<T> {

	void onSucceed(int what, Response<T> response);

	void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
