/*
 * Sends a password-reset request: the caller fills phone, new password, verification code and id
 * through the setters, then calls post with a Handler. post merges those with device ids, game and
 * promote ids, the test flag, versions and a fresh timestamp from MCHConstant. It converts the map
 * with RequestParamUtil and appends the result to the forgot-password URL. It then hands the
 * request to ForgmentPasswordRequest, which reports to the Handler.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.ForgmentPasswordRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 找回密码：邮箱验证码改密码
 */
public class ForgmentPasswordProcess {
	private static final String TAG = "ForgmentPasswordProcess";
	private Context context;
	/**
	 * These default to empty strings, so an unset field goes into the map as an empty string, not
	 * null.
	 */
	private String phone = "";
	private String newPassword = "";
	private String vcode = "";
	private String id = "";

	public ForgmentPasswordProcess(Context context) {
		this.context = context;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Call the setters before this, because the map is built from the fields at this moment. A
	 * later post rebuilds the map from the current values.
	 */
	public void post(Handler handler) {
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("new_password", newPassword);
		map.put("vcode", vcode);
		map.put("id", id);
		map.put("deviceid", MCHConstant.getInstance().getImei());
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("is_test", MCHConstant.getInstance().getIsTest());
		// user_id and login_token are fixed at "0" here rather than taken from any session.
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
		// An empty result is logged and nothing is sent.
		if (TextUtils.isEmpty(postSign)) {
			MCLog.e(TAG, "fun#post param is null");
		} else {
			RequestParams params = new RequestParams(MCHConstant.getInstance().getForgetPasswordUrl() + postSign);
			ForgmentPasswordRequest request = new ForgmentPasswordRequest(handler);
			request.post(params, context);
		}
	}
}
