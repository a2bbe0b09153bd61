/*
 * Sends a server status check and turns every outcome into a Handler message. A reply whose status
 * is 0 posts what 67 with the server msg. Any other status, an unparseable reply or a network
 * error posts 68.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 服务器状态请求：正常 67，不正常 68（服务器的提示）
 */
public class CheckCurrentStatusRequest {

	private static final String TAG = "CheckCurrentStatusRequest";
	/**
	 * May be null. In that case noticeResult drops every result.
	 */
	Handler mHandler;

	public CheckCurrentStatusRequest(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void post(RequestParams params, Context context) {
		NetWorkUtils.send(context, params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				MCLog.e(TAG, "onSuccess:" + result);
				try {
					JSONObject json = new JSONObject(result);
					// Any status other than the string 0, including a missing status, gives 68.
					// obj is the server msg in both branches and is empty when the reply has no
					// msg.
					noticeResult("0".equals(json.optString("status")) ? 67 : 68, json.optString("msg"));
				} catch (Exception e) {
					// A reply that is not valid JSON becomes 68 with a fixed text instead of the
					// server msg.
					noticeResult(68, "解析数据异常");
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				MCLog.e(TAG, "onError:" + throwable);
				noticeResult(68, "NetWork Error");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});
	}

	/**
	 * Wraps what and obj in a new Message and sends it. If there is no handler, the result is
	 * discarded.
	 */
	private void noticeResult(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
