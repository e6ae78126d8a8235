/*
 * Collects form fields in insertion order and builds the URL-encoded body that FinalHttp posts.
 */
package com.cyvotra.neighbor.http.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按放入顺序保存
 */
public class AjaxParams {

	/**
	 * Putting a key again replaces its value but keeps its first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	/** 表单编码（UTF-8）后的参数串，如 a=1&b=2，也就是 FinalHttp 发送的请求体 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				// A null value yields just the key and '=', e.g. a=&b=2.
				if (e.getValue() != null)
					sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this is not expected to be
			// reached.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
