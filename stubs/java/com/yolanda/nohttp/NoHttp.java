/*
 * Stand-in for NoHttp 1.0.x, which no registry serves: string requests done with
 * java.net.HttpURLConnection on a background queue, answered on the main thread.
 * Only the members this app calls.
 */
package com.yolanda.nohttp;

public class NoHttp {

	public static Request<String> createStringRequest(String url) {
		return createStringRequest(url, RequestMethod.GET);
	}

	public static Request<String> createStringRequest(String url, RequestMethod method) {
		return new Request<String>(url, method);
	}

	public static RequestQueue newRequestQueue() {
		return new RequestQueue();
	}
}
