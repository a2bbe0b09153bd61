/*
 * Sends the login request and handles the reply. On status 0 it builds a UserLogin from the datas
 * object and the caller's password. It then stores the user id in MCHConstant and the login token
 * in PersonalCenterModel, and posts what 1 with the UserLogin to the Handler. Every other outcome
 * posts what 2 with a non-empty text.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 帐号登录请求：成功 1 (UserLogin)，失败 2
 */
public class LoginRequest {

	private static final String TAG = "LoginRequest";
	Handler mHandler;
	/**
	 * Set by LoginProcess before post. The reply does not return the password, so it is held here
	 * to fill the UserLogin.
	 */
	private String password = "";

	public LoginRequest(Handler mHandler) {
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
						// If the reply has no datas object, datas is null and the next optString
						// call throws NullPointerException. The catch below reports that case as
						// what 2.
						JSONObject datas = json.optJSONObject("datas");
						UserLogin loginSuccess = new UserLogin();
						loginSuccess.setLoginStatus("0");
						loginSuccess.setLoginMsg(json.optString("msg"));
						loginSuccess.setAccount(datas.optString("account"));
						// The account value fills both the account and the user name.
						loginSuccess.setUserName(datas.optString("account"));
						loginSuccess.setPassword(password);
						loginSuccess.setAccountUserId(datas.optString("user_id"));
						loginSuccess.setAccountSubUserId(datas.optString("sub_user_id"));
						loginSuccess.setToken(datas.optString("login_token"));
						loginSuccess.setSubToken(datas.optString("sub_login_token"));
						// These global writes finish before the message is sent, so they are
						// already in place when the handler processes what 1.
						MCHConstant.getInstance().setUserID(datas.optString("user_id"));
						PersonalCenterModel.getInstance().channelAndGame.setLogin_token(datas.optString("login_token"));
						noticeResult(1, loginSuccess);
					} else {
						String msg = json.optString("msg");
						// When msg is empty, a fixed text is used instead, so obj for what 2 is
						// never an empty string.
						noticeResult(2, TextUtils.isEmpty(msg) ? "請求失敗" : msg);
					}
				} catch (Exception e) {
					noticeResult(2, "解析数据异常");
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				MCLog.e(TAG, "onError:" + throwable);
				noticeResult(2, "NetWork Error");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});
	}

	/**
	 * Posts what and obj to the handler when one is set; otherwise the result is dropped.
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
