/*
 * Stand-in for NoHttp 1.0.x (see NoHttp.java): the answer of a request.
 */
package com.yolanda.nohttp;

public class Response<T> {
	private final T mResult;

	Response(T result) {
		mResult = result;
	}

	public T get() {
		return mResult;
	}
}
