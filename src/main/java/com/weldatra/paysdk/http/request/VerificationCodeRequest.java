/*
 * Asks for a verification code and reports to the Handler. On status 0 it posts 49 with a
 * VerifyCode holding the target and the server msg. Any other outcome posts 50 with a text.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 验证码请求：已发送 49 (VerifyCode)，失败 50
 */
public class VerificationCodeRequest {

	private static final String TAG = "VerificationCodeRequest";
	Handler mHandler;
	/**
	 * Set by VerificationCodeProcess and used only to fill the VerifyCode of a success message.
	 */
	private String phone = "";

	public VerificationCodeRequest(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void post(RequestParams params, Context context) {
		NetWorkUtils.send(context, params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				MCLog.e(TAG, "onSuccess:" + result);
				try {
					JSONObject json = new JSONObject(result);
					if ("0".equals(json.optString("status"))) {
						// The success msg is passed through and may be empty.
						noticeResult(49, new VerifyCode(phone, json.optString("msg")));
					} else {
						String msg = json.optString("msg");
						// Example: a reply with status 1 and no msg posts 50 with the fixed
						// fallback text.
						noticeResult(50, TextUtils.isEmpty(msg) ? "請求失敗" : msg);
					}
				} catch (Exception e) {
					noticeResult(50, "解析数据异常");
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				MCLog.e(TAG, "onError:" + throwable);
				// Network failures use the same code 50 as server failures.
				noticeResult(50, "NetWork Error");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});
	}

	/**
	 * Sends what and obj when a handler is set; otherwise the result is discarded.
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
