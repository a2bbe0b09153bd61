/*
 * Sends a change request for the account's binding. The caller first stores an email and its
 * verification code through the setters, then calls post. post merges them with device, game and
 * login details from the shared MCHConstant and PersonalCenterModel singletons into a query
 * string, appends it to the change URL, and hands the request to ChangePhoneRequest together with
 * the caller's Handler.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.ChangePhoneRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 修改绑定\解绑手机
 */
public class ChangePhoneProcess {
	private static final String TAG = "UnBindPhoneProcess";

	private String old_email;
	private String old_email_code;
	private Context context;

	public ChangePhoneProcess(Context context) {
		this.context = context;
	}

	/**
	 * Returns after logging, sending nothing, when no handler is given or when the built query
	 * string is empty.
	 */
	public void post(Handler handler) {
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();

		map.put("deviceid", MCHConstant.getInstance().getImei());
		// email and code are whatever the setters stored last, and are null if they were never
		// called before post.
		map.put("email", old_email);
		map.put("code", old_email_code);
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("is_test", MCHConstant.getInstance().getIsTest());
		map.put("version", MCHConstant.getInstance().getVersion());
		map.put("login_token", PersonalCenterModel.getInstance().getLoginToken());
		map.put("game_ver", MCHConstant.getInstance().getGame_ver());
		map.put("timestamp", TimeStampUtil.getTimeStamp());
		map.put("android_id", MCHConstant.getInstance().getAndroid_id());
		map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
		// client and appid are fixed to "1" for every request built here.
		map.put("client", "1");
		map.put("appid", "1");

		String param = RequestParamUtil.getRequestParamString(map);
		if (TextUtils.isEmpty(param)) {
			MCLog.e(TAG, "fun#post param is null");
			return;
		}

		RequestParams params = new RequestParams(MCHConstant.getInstance().getChangeUrl() + param);
		// Logs only the parameter names, not their values.
		MCLog.e(TAG, "fun#post postSign:" + map.keySet().toString());

		if (params != null) {
			// The context kept from construction is passed along with an empty string argument.
			ChangePhoneRequest request = new ChangePhoneRequest(handler, "", context);
			request.post(params);
		}
	}

	/**
	 * This pair reads and writes old_email, which post sends as the "email" parameter.
	 */
	public String getOld_phone() {
		return old_email;
	}

	public void setOld_phone(String old_email) {
		this.old_email = old_email;
	}

	/**
	 * This pair holds old_email_code, which post sends as the "code" parameter.
	 */
	public String getOld_code_code() {
		return old_email_code;
	}

	public void setOld_code_code(String old_email_code) {
		this.old_email_code = old_email_code;
	}
}
