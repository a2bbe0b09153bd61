/*
 * Sends the verification-code registration and reports to the Handler. On status 0 it posts 104
 * with a UserRegister built by RegisterRequest.registered. Otherwise it posts 4. Code 4 is the
 * same failure code RegisterRequest uses, while the success codes differ (3 versus 104).
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 邮箱注册请求：成功 104 (UserRegister)，失败 4
 */
public class RegisterPhoneRequest {

	private static final String TAG = "RegisterPhoneRequest";
	Handler mHandler;
	/**
	 * Set by RegisterPhoneProcess so that registered can place it in the UserRegister.
	 */
	private String password = "";

	public RegisterPhoneRequest(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void post(RequestParams params, Context context) {
		NetWorkUtils.send(context, params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				MCLog.e(TAG, "onSuccess:" + result);
				try {
					JSONObject json = new JSONObject(result);
					if ("0".equals(json.optString("status"))) {
						// registered throws when the reply lacks datas. The catch then posts 4
						// with the parse-error text.
						noticeResult(104, RegisterRequest.registered(json, password));
					} else {
						String msg = json.optString("msg");
						// A failure reply with an empty msg gets the fixed fallback text instead.
						noticeResult(4, TextUtils.isEmpty(msg) ? "請求失敗" : msg);
					}
				} catch (Exception e) {
					noticeResult(4, "解析数据异常");
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				MCLog.e(TAG, "onError:" + throwable);
				// Network errors use the same code 4 as server failures.
				noticeResult(4, "NetWork Error");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});
	}

	/**
	 * Sends what and obj when a handler exists; otherwise the result is lost.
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
