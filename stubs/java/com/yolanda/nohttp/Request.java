/*
 * Stand-in for NoHttp 1.0.x (see NoHttp.java): a request with its form values. GET puts them in
 * the query, POST in a form body; the answer is read as UTF-8 text.
 */
package com.yolanda.nohttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request<T> {
	final String url;
	private final RequestMethod method;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	Request(String url, RequestMethod method) {
		this.url = url;
		this.method = method;
	}

	public void add(String key, String value) {
		params.put(key, value);
	}

	/** Runs the request; the HTTP status is left in status[0]. */
	String perform(int[] status) throws IOException {
		String form = form();
		boolean post = method == RequestMethod.POST;
		String target = post || form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form;
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		conn.setRequestMethod(method.name());
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		status[0] = conn.getResponseCode();
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private String form() throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return form.toString();
	}
}
