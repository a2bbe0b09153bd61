/*
 * Sends the Facebook login details saved on the device to the server. post reads the stored user
 * ID and token under the keys "loginidfb" and "logintokenfb". It adds them, with the channel's
 * sys_id, to the usual device, game and session fields, and turns the result into a query string.
 * The saved nickname is URL-encoded separately and appended after that string. FacebookRequest
 * then sends the URL and is given the caller's Handler.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.FacebookRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class FacebookProcess {
	private final static String TAG = "FacebookProcess";
	private String password;
	private Context context;

	public FacebookProcess(Context context) {
		this.context = context;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void post(Handler handler) {
		// Returns after logging when no handler is given, before any parameters are read.
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("deviceid", MCHConstant.getInstance().getImei());
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("is_test", MCHConstant.getInstance().getIsTest());
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("login_token", PersonalCenterModel.getInstance().getLoginToken());
		map.put("version", MCHConstant.getInstance().getVersion());
		map.put("game_ver", MCHConstant.getInstance().getGame_ver());
		map.put("timestamp", TimeStampUtil.getTimeStamp());
		map.put("android_id", MCHConstant.getInstance().getAndroid_id());
		map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
		// Both values come from shared preferences, so they are whatever was last saved under
		// these keys, possibly nothing.
		map.put("userID", PreSharedManager.getString("loginidfb", context));
		map.put("userToken", PreSharedManager.getString("logintokenfb", context));
		// channelAndGame must be non-null here, or this line throws a NullPointerException.
		map.put("sys_id", PersonalCenterModel.getInstance().channelAndGame.getSysid());
		map.put("client", "1");
		map.put("appid", "1");
		
		String param = RequestParamUtil.getRequestParamString(map);
		if (TextUtils.isEmpty(param)) {
			MCLog.e(TAG, "fun#post param is null");
			return;
		}
		// UTF-8 is a charset every Java platform supports, so the catch is not expected to run. If
		// it did, nickname would stay empty and the URL would end with "&nickname=".
		String nickname = "";
		try {
			nickname = URLEncoder.encode(PreSharedManager.getString("loginnickname", context),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// nickname is added outside the map, so it is not part of the string RequestParamUtil
		// builds from the map.
		RequestParams params = new RequestParams(
				MCHConstant.getInstance().getFb_access() + param + "&nickname=" + nickname);
		MCLog.e(TAG, "fun#post postSign:" + map.keySet().toString());

		if (params != null) {
			FacebookRequest request = new FacebookRequest(handler);
			request.post(params, context);
		}
	}
}
