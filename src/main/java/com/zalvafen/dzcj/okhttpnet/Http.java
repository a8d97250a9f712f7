/*
 * Runs okhttp3 GET requests asynchronously through one shared client and delivers each outcome to
 * a StringCallBack on the main thread via a main-looper Handler. A non-2xx response is routed
 * through onFailure, so callers see it as onError.
 */
package com.zalvafen.dzcj.okhttpnet;

import android.os.Handler;
import android.os.Looper;

import com.zalvafen.dzcj.okhttpnet.callback.StringCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp3 上的异步请求，结果回到主线程
 */
public class Http {

	private static Http instance;

	private OkHttpClient mClient = new OkHttpClient();

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Lazily creates the single instance; synchronized keeps concurrent first calls from creating
	 * two.
	 */
	public static synchronized Http getInstance() {
		if (instance == null) {
			instance = new Http();
		}
		return instance;
	}

	public void get(String url, final StringCallBack callBack) {
		Request request = new Request.Builder().url(url).build();
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onError(call, e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// The body is read on okhttp's background thread and only the resulting string
					// is posted; the finally block closes the response on every path.
					final String body = response.body().string();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onResponse(body);
						}
					});
				} catch (IOException e) {
					onFailure(call, e);
				} finally {
					response.close();
				}
			}
		});
	}
}
