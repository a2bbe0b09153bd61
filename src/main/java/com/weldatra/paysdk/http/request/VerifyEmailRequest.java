/*
 * Posts an email verification request and reports the result to a Handler as a string. A status of
 * "0" posts what 130 with the server message, and every other outcome posts 131. Null params, a
 * non-"0" status, an unparseable body and a network error all share 131 and differ only in the
 * text.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class VerifyEmailRequest {


	private static final String TAG = "VerifyEmailRequest";
	Handler mHandler;

	public VerifyEmailRequest(Handler mHandler) {
		if (mHandler != null) {
			this.mHandler = mHandler;
		}
	}

	/**
	 * 发送请求
	 */
	public void post(RequestParams params,Context context) {
		if(params == null) {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(131, "请求参数异常");
		}else{
			NetWorkUtils.send(context,params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					MCLog.e(TAG, "onSuccess" + result);

					try {
						MCLog.e(TAG, "result:" + result);
						JSONObject json = new JSONObject(result);

						String code = json.optString("status");
						if ("0".equals(code)) {
							// The success message is passed through unchecked, so it may be empty.
							noticeResult(130, json.optString("msg"));
						} else {
							String tip = json.optString("msg");
							MCLog.e(TAG, "tip:" + tip);
							// A missing or empty msg is replaced by a generic text, so a rejected
							// status never reaches the handler with an empty string.
							if (TextUtils.isEmpty(tip)) {
								tip = "参数异常";
							}
							noticeResult(131, tip);
						}
					} catch (JSONException e) {
						noticeResult(131, "参数异常");
					} catch (Exception e) {
						noticeResult(131, "参数异常");
					}
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					MCLog.e(TAG, "fun#onFailure error = " + throwable);
					noticeResult(131, "Network Error");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}
			});	
		}

	}

	/**
	 * The payload is typed as String because every outcome here carries only text.
	 */
	private void noticeResult(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;

		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

}
