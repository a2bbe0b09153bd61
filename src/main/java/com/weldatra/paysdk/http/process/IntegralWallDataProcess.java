/*
 * Sends a device and game data report to the integral-wall data URL. getParamStr gathers game,
 * promotion and device values into a query string that is appended to that URL, and post hands it
 * to IntegralWallDataRequest, which reports back on the caller's Handler. getParamStr also writes
 * to the shared MCHConstant singleton. It stores the Android ID when non-empty and picks one
 * device identifier that later requests read back through getImei. Call setImei before post if an
 * IMEI should take part in that choice.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.IntegralWallDataRequest;
import com.weldatra.paysdk.utils.ImeiUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class IntegralWallDataProcess {
	private static final String TAG = "IntegralWallDataProcess";
	private Context context;
	
	/**
	 * Optional, and set from outside. A 14-character value is passed through ImeiUtils.getImeiBy14
	 * and the result replaces this field.
	 */
	private String imei;
	public void setImei(String imei){
		this.imei = imei;
	}
	
	public IntegralWallDataProcess(Context context){
		this.context = context;
	}
	
	private String getParamStr() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("is_test", MCHConstant.getInstance().getIsTest());
		// user_id and login_token are fixed at "0", so this request carries no logged-in user.
		map.put("user_id", "0");
		map.put("login_token", "0");
		map.put("version", MCHConstant.getInstance().getVersion());
		map.put("game_ver", MCHConstant.getInstance().getGame_ver());
		// 获取时间戳
		map.put("timestamp", TimeStampUtil.getTimeStamp());
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(!TextUtils.isEmpty(android_id)){
			MCHConstant.getInstance().setAndroid_id(android_id);
		}
		map.put("android_id", android_id);
		String gps_adid = MCHConstant.getInstance().getGoogle_id();
		map.put("gps_adid", gps_adid);
		if(imei != null && imei.length() == 14){
			imei = ImeiUtils.getImeiBy14(imei);
		}
		// Precedence is a non-null imei, then a non-null advertising ID, then the Android ID,
		// which may itself be null or empty. Example: with imei null and gps_adid set, idfa and
		// deviceid both carry the advertising ID.
		if(imei != null){
			MCHConstant.getInstance().setImei(imei);
		}else if(gps_adid != null){
			MCHConstant.getInstance().setImei(gps_adid);
		}else{
			MCHConstant.getInstance().setImei(android_id);
		}
		map.put("idfa", MCHConstant.getInstance().getImei());
		map.put("deviceid", MCHConstant.getInstance().getImei());
		map.put("client", "1");
		map.put("appid", "1");
		MCLog.e(TAG, "fun#ptb_pay params:"+map.toString());
		return RequestParamUtil.getRequestParamString(map);
	}
	
	public void post(Handler handler){
		// getParamStr runs before the handler check, so the singleton identifiers are updated even
		// when no request is sent.
		RequestParams params = new RequestParams(MCHConstant.getInstance().getIntegralWallDataUrl()+getParamStr());
		if(handler != null){
			IntegralWallDataRequest request = new IntegralWallDataRequest(handler);
			request.post(params,context);
		}else{
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}
	}
}
