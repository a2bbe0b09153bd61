/*
 * Sends a stored Twitter login to the Tw_access URL through TwitterRequest, which reports on the
 * caller's Handler. A null Handler sends nothing. The common game, device and user values are
 * joined with the Twitter user ID, token and token secret from shared preferences, and with sys_id
 * from PersonalCenterModel's channelAndGame. The nickname saved under loginnickname is URL-encoded
 * and appended after the query string, outside the map.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.TwitterRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class TwitterProcess {
	private static final String TAG = "VisitorLoginRequest";
	private Context context;
	
    public TwitterProcess(Context context){
    	this.context = context;
    }

	public void post(Handler handler){
		if(handler == null){
			MCLog.e(TAG, "fun#post handler is null");
		}else{
			Map<String, String> map = new HashMap<String, String>();
			map.put("deviceid", MCHConstant.getInstance().getImei());
			map.put("game_id", MCHConstant.getInstance().getGameId());
			map.put("promote_id", MCHConstant.getInstance().getPromoteId());
			map.put("is_test", MCHConstant.getInstance().getIsTest());
			map.put("user_id", PersonalCenterModel.getInstance().getUserId());
			map.put("login_token", PersonalCenterModel.getInstance().getLoginToken());
			map.put("version", MCHConstant.getInstance().getVersion());
			map.put("game_ver", MCHConstant.getInstance().getGame_ver());
			// 获取时间戳
			map.put("timestamp", TimeStampUtil.getTimeStamp());
			// 扩展参数
			map.put("android_id", MCHConstant.getInstance().getAndroid_id());
			map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
		
			// These values are read from preferences when post runs, so they reflect the Twitter
			// login saved most recently under loginid, logintoken and loginsecret.
			map.put("userID", PreSharedManager.getString("loginid", context));
			map.put("authToken", PreSharedManager.getString("logintoken", context));
			map.put("authTokenSecret", PreSharedManager.getString("loginsecret", context));
			// channelAndGame is dereferenced directly, so it must be set on PersonalCenterModel
			// before post runs.
			map.put("sys_id", PersonalCenterModel.getInstance().channelAndGame.getSysid());
			map.put("client", "1");
			map.put("appid", "1");
			
			String param = RequestParamUtil.getRequestParamString(map);
			if(TextUtils.isEmpty(param)){
				MCLog.e(TAG, "fun#post param is null");
			}else{
				String nickname = "";
				// UTF-8 is a charset every Java platform must support, so the catch is not
				// expected to run. If it does, nickname stays the empty string.
				try {
					nickname = URLEncoder.encode(PreSharedManager.getString("loginnickname", context), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The nickname is added after RequestParamUtil has built the query, so it is not
				// part of the string made from the map.
				RequestParams params = new RequestParams(MCHConstant.getInstance().getTw_access() + param
						+ "&nickname=" + nickname);
				// keep the Twitter credentials out of the log
				Map<String, String> logMap = new HashMap<String, String>(map);
				logMap.remove("authToken");
				logMap.remove("authTokenSecret");
				// userID, sys_id and the other fields still appear in this log line; only the two
				// auth fields are removed from the copy.
				MCLog.e(TAG, "fun#post postSign:" + logMap.toString());
				if(params != null){
					TwitterRequest request = new TwitterRequest(handler);
					request.post(params,context);
				}
			}
		}
	}

}
