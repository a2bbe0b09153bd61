/*
 * Posts integral-wall data with NetWorkUtils.send and reports to the caller's Handler as a
 * Message. A reply with status "0" sends code 1 with the server's msg. Any other status, an
 * unparsable body or a network error sends code 2. params goes straight to NetWorkUtils.send, with
 * no early return for null.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 积分墙数据请求
 */
public class IntegralWallDataRequest {
	private static final String TAG = "IntegralWallDataRequest";
	String mUserName;
	String mPassword;
	Handler mHandler;

	/**
	 * @param handler
	 *            处理返回的UI线程
	 */
	public IntegralWallDataRequest(Handler handler) {
		if (handler != null) {
			this.mHandler = handler;
		}
	}

	/**
	 * post方式请求数据
	 * 
	 * @param params
	 */
	public void post(RequestParams params, Context mContext) {
		// String concatenation prints "null" for a null params, so this log call itself cannot
		// throw.
		MCLog.e(TAG, "fun#post url = " + params);

		NetWorkUtils.send(mContext, params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				noticeResult(2, "NetWork Error");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				MCLog.e(TAG, "onSuccess:" + result);

				try {
					MCLog.e(TAG, "onSuccess:" + result);

					JSONObject json = new JSONObject(result);
					if ("0".equals(json.optString("status"))) {
						// On success the handler gets the msg text, not any "datas" payload.
						noticeResult(1, json.optString("msg"));
					} else {
						String msg = json.optString("msg");
						noticeResult(2, msg);
					}
				} catch (JSONException e) {
					// Both catch branches send the same generic text, so the handler cannot tell a
					// JSON error from another exception.
					noticeResult(2, "Error");
				} catch (Exception e) {
					noticeResult(2, "Error");
				}
			}
		});
	}

	/**
	 * 处理结果
	 * 
	 * @param type
	 * @param obj
	 */
	private void noticeResult(int type, Object obj) {
		Message msg = new Message();
		msg.what = type;
		msg.obj = obj;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
