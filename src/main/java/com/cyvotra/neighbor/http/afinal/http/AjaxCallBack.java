/*
 * Hooks with empty bodies that a subclass overrides as needed; FinalHttp posts onStart, onSuccess
 * and onFailure to the main thread.
 */
package com.cyvotra.neighbor.http.afinal.http;

/**
 * 请求回调，各方法都在主线程调用
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
