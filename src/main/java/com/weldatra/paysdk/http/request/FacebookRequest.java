/*
 * Posts a Facebook login with NetWorkUtils.send and reports to a Handler as a Message. On status
 * "0" it fills a UserLogin from the reply's "datas" object and writes the user id, sys id and
 * login token into the MCHConstant and PersonalCenterModel singletons before sending code 134 with
 * that UserLogin. Status "401" sends 133 with the server's msg. Network errors, other statuses and
 * parse failures all send 2.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Facebook登录请求
 */
public class FacebookRequest {
	/**
	 * Log lines from this class appear under this tag string, not under the class name.
	 */
	private static final String TAG = "VisitorLoginRequest";
	Handler mHandler;

	/**
	 * @param handler
	 *            处理返回的UI线程
	 */
	public FacebookRequest(Handler handler) {
		if (handler != null)
			this.mHandler = handler;
	}


	/**
	 * post方式请求数据
	 * 
	 * @param params
	 */
	public void post(RequestParams params, Context mContext) {

		if (params == null) {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(2, "参数为空");
			return;
		}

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
				MCLog.e(TAG, "onSuccess");
				// The account is set to "facebook" before parsing, so every UserLogin built here
				// carries it whatever the reply holds.
				UserLogin loginSuccess = new UserLogin();
				loginSuccess.setAccount("facebook");
				try {
					MCLog.e(TAG, "onSuccess");

					JSONObject json = new JSONObject(result);
					// The raw status is recorded on the object before branching, although the
					// object is only sent on the "0" branch.
					loginSuccess.setLoginStatus(json.optString("status"));
					if ("0".equals(json.optString("status"))) {

						// optJSONObject returns null when "datas" is absent; the optString calls
						// below would then throw NullPointerException, which the generic Exception
						// catch turns into code 2.
						JSONObject datas = json.optJSONObject("datas");
						// The password is taken from the shared channelAndGame object, not from
						// the reply.
						loginSuccess.setPassword(PersonalCenterModel.getInstance().channelAndGame.getSyspwd());
						loginSuccess.setLoginMsg(json.optString("msg"));
						loginSuccess.setAccountUserId(datas.optString("user_id"));
						loginSuccess.setAccountSubUserId(datas.optString("sub_user_id"));
						// The user name is filled with the same user_id value as accountUserId.
						loginSuccess.setUserName(datas.optString("user_id"));
						loginSuccess.setSys_id(datas.optString("sys_id"));
						loginSuccess.setToken(datas.optString("login_token"));
						loginSuccess.setSubToken(datas.optString("sub_login_token"));

						// The singletons are updated before the Message is posted, so the handler
						// already sees the new ids and token when it runs.
						MCHConstant.getInstance().setUserID(datas.optString("user_id"));
						PersonalCenterModel.getInstance().channelAndGame.setSysid(datas.optString("sys_id"));
						PersonalCenterModel.getInstance().channelAndGame.setLogin_token(datas.optString("login_token"));
						noticeResult(134, loginSuccess);
					
					} else if ("401".equals(json.optString("status"))) {
						noticeResult(133, json.optString("msg"));
					} else {
						String msg = json.optString("msg");
						noticeResult(2, msg);
					}
				} catch (JSONException e) {
					noticeResult(2, "解析数据异常");
				} catch (Exception e) {
					noticeResult(2, "解析数据异常");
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
