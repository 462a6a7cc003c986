/*
 * The pair of callbacks through which CallServer hands a request's result to the screen that sent
 * it.
 */
package cn.dorsato.llsq.nohttp;

import com.yolanda.nohttp.Response;

/**
 * 请求的结果，在主线程回调
 */
public interface HttpListener<T> {

	void onSucceed(int what, Response<T> response);

	void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
