/*
 * Runs a GET on an AsyncTask per send: doInBackground stores the body or an error text in the
 * task's fields, and onPostExecute, on the main thread, dismisses any progress dialog and reports
 * to the callback.
 */
package com.talbefen.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talbefen.dialog.ProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * An HTTP GET off the main thread; the callback hears the end on the main thread. A message, when
 * there is one, shows in a ProgressDialog while the request runs.
 */
public class HttpRequest {

	Context context;
	String message;
	String url;
	HttpCallback callback;

	public HttpRequest(Context context, String message, String url, HttpCallback callback) {
		this.context = context;
		this.message = message;
		this.url = url;
		this.callback = callback;
	}

	public void send() {
		new RequestTask().execute();
	}

	class RequestTask extends AsyncTask<Object, Object, Void> {

		ProgressDialog progress;
		String response;
		String error;

		@Override
		protected void onPreExecute() {
			if (!TextUtils.isEmpty(message)) {
				progress = new ProgressDialog(context, message);
				progress.show();
			}
		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					int status = connection.getResponseCode();
					// Integer division accepts any 2xx status: 204 / 100 is 2, a success, while
					// 404 / 100 is 4, so error becomes "HTTP 404" and response stays null.
					if (status / 100 == 2) {
						InputStream in = connection.getInputStream();
						// The \A delimiter matches only at the start of input, so the one token is
						// the whole body; an empty body has no token and yields "".
						Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
						response = scanner.hasNext() ? scanner.next() : "";
						in.close();
					} else {
						error = "HTTP " + status;
					}
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				error = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progress != null) {
				progress.dismiss();
			}
			// response is never set when error is, so onComplete hears null after any failure.
			if (error == null) {
				callback.onSuccess(response);
			} else {
				callback.onError(error);
			}
			callback.onComplete(response);
		}
	}
}
