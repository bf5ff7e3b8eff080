package com.talbefen.net;

/**
 * Hears how an HttpRequest ends: onSuccess with the body or onError with the reason, then
 * onComplete with the body (null after an error).
 */
public abstract class HttpCallback {
	public abstract void onSuccess(String response);
	public abstract void onError(String msg);
	public abstract void onComplete(String response);
}
