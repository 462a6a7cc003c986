/*
 * Sends every request through one NoHttp queue, created on the first getRequestInstance call. add
 * can show a wait dialog while the request runs. It forwards the result to the caller's
 * HttpListener only if that dialog was not cancelled, so closing the wait dialog drops the answer.
 */
package cn.dorsato.llsq.nohttp;

import android.app.Activity;
import android.app.ProgressDialog;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;

/**
 * 所有请求都经过这一个队列
 */
public class CallServer {
	private static CallServer mCallServer;
	private RequestQueue mRequestQueue;

	private CallServer() {
		mRequestQueue = NoHttp.newRequestQueue();
	}

	/**
	 * synchronized so that two threads calling this for the first time at once still share one
	 * queue.
	 */
	public synchronized static CallServer getRequestInstance() {
		if (mCallServer == null) {
			mCallServer = new CallServer();
		}
		return mCallServer;
	}

	/**
	 * 添加一个请求。isLoading 时请求中显示等待框，canCancel 时等待框可取消，取消后不再回调 callback
	 */
	public <T> void add(Activity activity, int what, Request<T> request, final HttpListener<T> callback, boolean canCancel,
			boolean isLoading) {
		// With isLoading false there is no dialog, and finish always lets the result through.
		final ProgressDialog mWaitDialog = isLoading ? new ProgressDialog(activity) : null;
		if (mWaitDialog != null) {
			mWaitDialog.setMessage("请稍候...");
			mWaitDialog.setCancelable(canCancel);
			mWaitDialog.setCanceledOnTouchOutside(false);
			mWaitDialog.show();
		}
		mRequestQueue.add(what, request, new OnResponseListener<T>() {

			@Override
			public void onSucceed(int what, Response<T> response) {
				if (finish()) {
					callback.onSucceed(what, response);
				}
			}

			@Override
			public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				if (finish()) {
					callback.onFailed(what, url, tag, exception, responseCode, networkMillis);
				}
			}

			/**
			 * 关闭等待框；等待框已被取消时返回 false
			 */
			private boolean finish() {
				if (mWaitDialog == null) {
					return true;
				}
				// Not showing means the user closed the cancellable dialog before the answer came,
				// so the callback is skipped.
				if (!mWaitDialog.isShowing()) {
					return false;
				}
				mWaitDialog.dismiss();
				return true;
			}
		});
	}
}
