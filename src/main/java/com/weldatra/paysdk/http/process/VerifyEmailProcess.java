/*
 * Sends a verification-code check for an account. Callers set the account and code with the
 * setters, then call post. post builds a query string from those two values plus device, game and
 * session values read from the MCHConstant and PersonalCenterModel singletons, and appends it to
 * the verify URL. VerifyEmailRequest sends it and reports back through the given Handler. The
 * setters must run before post, because getParamStr reads the fields only when post runs; unset
 * fields go into the map as null.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.VerifyEmailRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 验证码校验接口
 * 
 *
 */
public class VerifyEmailProcess {

	private static final String TAG = "VerifyEmailProcess";

	private String account, vcode;

	private Context context;

	public VerifyEmailProcess(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new map on each call, so the timestamp is taken at post time. RequestParamUtil
	 * turns the map into a string that is appended directly to the verify URL, with no separate
	 * body.
	 */
	private String getParamStr() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("deviceid", MCHConstant.getInstance().getImei());
		map.put("code", vcode);
		map.put("account", account);
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("game_ver", MCHConstant.getInstance().getGame_ver());
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("login_token", PersonalCenterModel.getInstance()
				.getLoginToken());
		map.put("is_test", MCHConstant.getInstance().getIsTest());
		map.put("timestamp", TimeStampUtil.getTimeStamp());
		map.put("version", MCHConstant.getInstance().getVersion());
		map.put("android_id", MCHConstant.getInstance().getAndroid_id());
		map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
		
		map.put("client", "1");
		map.put("appid", "1");
		MCLog.e(TAG, "fun#ptb_pay params:" + map.toString());
		return RequestParamUtil.getRequestParamString(map);
	}

	public void post(Handler handler) {
		RequestParams params = new RequestParams(MCHConstant.getInstance()
				.getVerifyUrl() + getParamStr());
		// With a null handler no request is sent and only an error is logged, so the caller gets
		// no callback at all.
		if (handler == null || params == null) {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		} else {
			VerifyEmailRequest request = new VerifyEmailRequest(handler);
			request.post(params, context);
		}
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

}
