/*
 * Asks the server to send a verification code. Callers set phone and type (type 1 is password
 * recovery, per the class note) and call post. post combines these with MCHConstant values,
 * converts the map with RequestParamUtil and appends the result to the verification-code URL. It
 * sends the request through a VerificationCodeRequest, which reports to the Handler.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.VerificationCodeRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 发送邮箱验证码（type 1：找回密码）
 */
public class VerificationCodeProcess {
	private static final String TAG = "VerificationCodeProcess";
	private Context context;
	/**
	 * Both fields default to empty strings and are always sent, even when never set.
	 */
	private String phone = "";
	private String type = "";

	public VerificationCodeProcess(Context context) {
		this.context = context;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns early on a null handler, since the handler is the only channel for the outcome.
	 */
	public void post(Handler handler) {
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("type", type);
		map.put("deviceid", MCHConstant.getInstance().getImei());
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("is_test", MCHConstant.getInstance().getIsTest());
		// Requesting a code needs no session, so user_id and login_token are the fixed string 0.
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
		// An empty parameter string skips the request, and the handler then receives nothing.
		if (TextUtils.isEmpty(postSign)) {
			MCLog.e(TAG, "fun#post param is null");
		} else {
			RequestParams params = new RequestParams(MCHConstant.getInstance().getVerificationCodeUrl() + postSign);
			VerificationCodeRequest request = new VerificationCodeRequest(handler);
			// Passed on so that the VerifyCode in the success message carries the target the code
			// was sent to.
			request.setPhone(phone);
			request.post(params, context);
		}
	}
}
