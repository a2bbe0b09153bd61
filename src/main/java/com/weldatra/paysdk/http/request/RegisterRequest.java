/*
 * Sends an account registration and reports to the Handler. On status 0 it posts 3 with a
 * UserRegister; otherwise it posts 4 with a text. The package-private helper registered builds
 * that UserRegister and is also called by RegisterPhoneRequest, so any change to it affects both
 * registration results.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.paysdk.entity.UserRegister;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 帐号注册请求：成功 3 (UserRegister)，失败 4
 */
public class RegisterRequest {

	private static final String TAG = "RegisterRequest";
	Handler mHandler;
	/**
	 * Not part of the reply. RegisterProcess sets it, and it is copied into the result on success.
	 */
	private String password = "";

	public RegisterRequest(Handler mHandler) {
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
						noticeResult(3, registered(json, password));
					} else {
						String msg = json.optString("msg");
						// Example: a reply with status 2 and an empty msg posts 4 with the fixed
						// fallback text.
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
				noticeResult(4, "NetWork Error");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});
	}

	/**
	 * Takes account from the datas object and msg from the top level of the reply. It fixes status
	 * to 0 because it is called only on successful replies. Without datas, the first optString
	 * call throws NullPointerException, and each caller's catch turns that into what 4.
	 */
	static UserRegister registered(JSONObject json, String password) {
		JSONObject datas = json.optJSONObject("datas");
		UserRegister register = new UserRegister();
		register.setStatus("0");
		register.setUserName(datas.optString("account"));
		register.setPassword(password);
		register.setRegisterResult(json.optString("msg"));
		return register;
	}

	/**
	 * Posts what and obj when a handler is set.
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
