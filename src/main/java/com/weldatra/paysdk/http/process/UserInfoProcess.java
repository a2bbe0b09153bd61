/*
 * Requests the user's profile. Callers set type and account and call post. Unlike the login and
 * register processes, post takes user_id and login_token from the PersonalCenterModel singleton,
 * so the values sent depend on what that model holds at call time. The map is converted by
 * RequestParamUtil and appended to the user-info URL. UserInfoRequest then parses the reply and
 * posts to the Handler.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.UserInfoRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 用户信息（type 1：按帐号查）
 */
public class UserInfoProcess {
	private static final String TAG = "UserInfoProcess";
	private Context context;
	/**
	 * Per the class note, type 1 looks the user up by account. Both fields default to empty and
	 * are sent even when never set.
	 */
	private String type = "";
	private String account = "";

	public UserInfoProcess(Context context) {
		this.context = context;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Nothing is sent when handler is null, because the handler is the only way the result comes
	 * back.
	 */
	public void post(Handler handler) {
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("account", account);
		map.put("deviceid", MCHConstant.getInstance().getImei());
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("is_test", MCHConstant.getInstance().getIsTest());
		// Read fresh on every post. If the model has not been filled yet, the request carries
		// whatever the model holds at that moment.
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("login_token", PersonalCenterModel.getInstance().getLoginToken());
		map.put("version", MCHConstant.getInstance().getVersion());
		map.put("game_ver", MCHConstant.getInstance().getGame_ver());
		map.put("timestamp", TimeStampUtil.getTimeStamp());
		map.put("android_id", MCHConstant.getInstance().getAndroid_id());
		map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
		map.put("client", "1");
		map.put("appid", "1");
		String postSign = RequestParamUtil.getRequestParamString(map);
		// An empty parameter string ends the call with a log line and no handler message.
		if (TextUtils.isEmpty(postSign)) {
			MCLog.e(TAG, "fun#post param is null");
		} else {
			RequestParams params = new RequestParams(MCHConstant.getInstance().getUserInfoUrl() + postSign);
			UserInfoRequest request = new UserInfoRequest(handler);
			request.post(params, context);
		}
	}
}
