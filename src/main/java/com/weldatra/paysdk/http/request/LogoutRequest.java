/*
 * Fires a logout request without reporting the outcome. Success and error are only logged, and the
 * class holds no Handler, so callers never receive a result.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;

import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 注销请求，不等待结果。
 */
public class LogoutRequest {

	private static final String TAG = "LogoutRequest";

	/**
	 * Returns as soon as the request is handed to NetWorkUtils. The later reply changes no state
	 * and posts no message.
	 */
	public void post(RequestParams params, Context context) {
		NetWorkUtils.send(context, params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				MCLog.e(TAG, "onSuccess:" + result);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				MCLog.e(TAG, "onError:" + throwable);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});
	}
}
