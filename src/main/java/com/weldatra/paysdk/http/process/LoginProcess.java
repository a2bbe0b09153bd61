/*
 * Builds and sends the account login request. Callers set account and password, then call post.
 * post puts those two values into a map, together with device, game and build values read from the
 * MCHConstant singleton. It turns the map into a parameter string with RequestParamUtil and hands
 * it, appended to the login URL, to a LoginRequest. The outcome reaches the caller only as a
 * message on the Handler passed to post.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.LoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 帐号登录
 */
public class LoginProcess {
	private static final String TAG = "LoginProcess";
	private Context context;
	/**
	 * Both credentials default to the empty string, so a setter that was never called still sends
	 * an empty value rather than null.
	 */
	private String account = "";
	private String password = "";

	public LoginProcess(Context context) {
		this.context = context;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * A null handler stops the call after logging, because LoginRequest reports its result only
	 * through that handler.
	 */
	public void post(Handler handler) {
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("password", password);
		map.put("deviceid", MCHConstant.getInstance().getImei());
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("is_test", MCHConstant.getInstance().getIsTest());
		// No session exists before login, so user_id and login_token are sent as the fixed string
		// 0. UserInfoProcess instead reads these values from PersonalCenterModel.
		map.put("user_id", "0");
		map.put("login_token", "0");
		map.put("version", MCHConstant.getInstance().getVersion());
		map.put("game_ver", MCHConstant.getInstance().getGame_ver());
		map.put("timestamp", TimeStampUtil.getTimeStamp());
		map.put("android_id", MCHConstant.getInstance().getAndroid_id());
		map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
		map.put("client", "1");
		map.put("appid", "1");
		String postSign = RequestParamUtil.getRequestParamString(map);
		// When the parameter string is empty, the error is logged and no request is made. The
		// handler then receives no message at all.
		if (TextUtils.isEmpty(postSign)) {
			MCLog.e(TAG, "fun#post param is null");
		} else {
			RequestParams params = new RequestParams(MCHConstant.getInstance().getLoginUrl() + postSign);
			LoginRequest request = new LoginRequest(handler);
			// The password is passed on because the reply does not carry it, and LoginRequest
			// copies it into the UserLogin it posts on success.
			request.setPassword(password);
			request.post(params, context);
		}
	}
}
