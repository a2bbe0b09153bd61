/*
 * Sends a logout request and reports nothing back to the caller, since no Handler is involved. It
 * reads device and game values from MCHConstant and the current user's ID and login token from
 * PersonalCenterModel. These are joined into a query string, appended to the logout URL and posted
 * through LogoutRequest. The device values are read as already stored, so they hold whatever an
 * earlier step, such as IntegralWallDataProcess, put into the singleton.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.text.TextUtils;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.LogoutRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class LogoutProcess {
	private static final String TAG = "LogoutProcess";
	private Context context;
	
	public LogoutProcess(Context context){
		this.context = context;
	}
	
	
	public void post(){
		Map<String, String> map = new HashMap<String, String>();
		// deviceid is the identifier held in MCHConstant, not one read fresh from the device.
		map.put("deviceid", MCHConstant.getInstance().getImei());
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("is_test", MCHConstant.getInstance().getIsTest());
		map.put("version", MCHConstant.getInstance().getVersion());
		map.put("game_ver", MCHConstant.getInstance().getGame_ver());
		map.put("timestamp", TimeStampUtil.getTimeStamp());
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("login_token", PersonalCenterModel.getInstance().getLoginToken());
		map.put("android_id", MCHConstant.getInstance().getAndroid_id());
		map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
		map.put("client", "1");
		map.put("appid", "1");
		String param = RequestParamUtil.getRequestParamString(map);
		// An empty query string from RequestParamUtil stops the request, and the only result is a
		// log line.
		if(TextUtils.isEmpty(param)){
			MCLog.e(TAG, "fun#post param is null");
		}else{
			RequestParams params = new RequestParams(MCHConstant.getInstance().getLogoutUrl() + param);
			if(param != null){
				LogoutRequest request = new LogoutRequest();
				request.post(params,context);
			}else{
				MCLog.e(TAG, "fun#post RequestParams is null");
			}
		}
	}
}
