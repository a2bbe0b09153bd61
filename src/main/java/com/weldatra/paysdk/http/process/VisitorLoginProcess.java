/*
 * Starts a guest login. post sends device and game values to the guest-login URL through
 * VisitorLoginRequest, which reports to the Handler. user_id and login_token are fixed to "0"
 * because no session values are read here. The password set beforehand is not sent; post stores it
 * in the channelAndGame object of the shared PersonalCenterModel.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.VisitorLoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 游客登录
 * 
 *
 */
public class VisitorLoginProcess {
	private static final String TAG = "VisitorLoginRequest";
	// 用户密码
	private String password;

	private Context context;

	public VisitorLoginProcess(Context context) {
		this.context = context;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void post(Handler handler) {
		// Checked first, so with no handler nothing is built, the password is not stored and no
		// request goes out.
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("deviceid", MCHConstant.getInstance().getImei());
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("is_test", MCHConstant.getInstance().getIsTest()); // 是否开启测试模式
		map.put("user_id", "0");
		map.put("login_token", "0");
		map.put("version", MCHConstant.getInstance().getVersion());
		map.put("game_ver", MCHConstant.getInstance().getGame_ver()); // 游戏资源版本号
		map.put("timestamp", TimeStampUtil.getTimeStamp()); // 时间戳
		map.put("android_id", MCHConstant.getInstance().getAndroid_id());
		map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());

		// Writes shared singleton state before the request is sent. The stored value is replaced
		// whatever the login result turns out to be.
		PersonalCenterModel.getInstance().channelAndGame.setSyspwd(password);

		map.put("client", "1");
		map.put("appid", "1");
		String postSign = RequestParamUtil.getRequestParamString(map);
		// An empty encoded string stops the request, with only a log line.
		if (TextUtils.isEmpty(postSign)) {
			MCLog.e(TAG, "fun#post param is null");
		} else {
			RequestParams params = new RequestParams(MCHConstant.getInstance()
					.getYoukeLoginUrl() + postSign);
			MCLog.e(TAG, "fun#post postSign:" + map.toString());
			if (params != null) {
				VisitorLoginRequest request = new VisitorLoginRequest(handler);
				request.post(params, context);
			}
		}
	}
}
