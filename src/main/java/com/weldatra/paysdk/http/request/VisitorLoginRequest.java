/*
 * Sends a guest login request and reports the outcome through a Handler. On status "0" it writes
 * the user id, sys id and login token to the MCHConstant and PersonalCenterModel singletons, then
 * posts what 105 with a UserLogin built from the reply's "datas" object. Every other outcome posts
 * what 2 with a text: null params, a non-"0" status, an unparseable body or a network error. It
 * also records the "is_new" flag and has no separate branch for status "401".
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

public class VisitorLoginRequest {

	private static final String TAG = "VisitorLoginRequest";
	Handler mHandler;

	public VisitorLoginRequest(Handler mHandler) {
		if (mHandler != null) {
			this.mHandler = mHandler;
		}
	}

	public void post(RequestParams params,Context context) {
		if(params == null) {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(2, "参数为空");
		}else{
			NetWorkUtils.send(context,params, new Callback.CommonCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					MCLog.e(TAG, "onSuccess:" + result);
					UserLogin loginSuccess = new UserLogin();
					try {
						MCLog.e(TAG, "onSuccess:" + result);
						JSONObject json = new JSONObject(result);
						// The raw status is stored before branching, but the object reaches the
						// handler only on success.
						loginSuccess.setLoginStatus(json.optString("status"));

						if ("0".equals(json.optString("status"))) {
							JSONObject datas = json.optJSONObject("datas");
							// The password comes from the stored channel data, not from the reply.
							// A null channelAndGame, or a missing "datas" object on the next line,
							// throws and is caught as a parse error, posting what 2.
							loginSuccess.setPassword(PersonalCenterModel.getInstance().channelAndGame.getSyspwd());
							loginSuccess.setIs_new(datas.optString("is_new"));
							loginSuccess.setLoginMsg(json.optString("msg"));
							loginSuccess.setAccountUserId(datas.optString("user_id"));
							loginSuccess.setAccountSubUserId(datas.optString("sub_user_id"));
							loginSuccess.setUserName(datas.optString("user_id"));
							loginSuccess.setSys_id(datas.optString("sys_id"));
							loginSuccess.setToken(datas.optString("login_token"));
							loginSuccess.setSubToken(datas.optString("sub_login_token"));

							// These shared writes happen before what 105 is sent, so the handler
							// sees the new user id and token already stored.
							MCHConstant.getInstance().setUserID(datas.optString("user_id"));
							PersonalCenterModel.getInstance().channelAndGame.setSysid(datas.optString("sys_id"));
							PersonalCenterModel.getInstance().channelAndGame.setLogin_token(datas.optString("login_token"));
							noticeResult(105, loginSuccess);
						}else{							
							String msg = json.optString("msg");
							// The server's msg is forwarded as is and may be empty.
							noticeResult(2, msg);
						}
					} catch (JSONException e) {
						noticeResult(2, "解析数据异常");
					} catch (Exception e) {
						noticeResult(2, "解析数据异常");
					}
				}
				
				@Override
				public void onFinished() {
					
				}
				
				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					noticeResult(2, "NetWork Error");
					
				}
				
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}
			});

		}
	}

	private void noticeResult(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;

		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

}
