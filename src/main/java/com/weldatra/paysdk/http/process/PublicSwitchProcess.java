/*
 * Fetches the public switch settings for a request with no user attached. It sends the same game
 * and device values as PaySwitchProcess, but user_id and login_token are fixed at "0". It needs a
 * non-null Handler. It posts to the public switch URL through PublicSwitchRequest, which reports
 * on that Handler. It overrides post(Handler) and getParamStr from BaseProcess. Here getParamStr
 * returns null, and post builds the query itself.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.BaseProcess;
import com.weldatra.paysdk.http.request.PublicSwitchRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class PublicSwitchProcess extends BaseProcess {
	private static final String TAG = "PublicSwitchProcess";
	private Context context;
	
    public PublicSwitchProcess(Context context){
    	this.context = context;
    }

	@Override
	public void post(Handler handler) {
		// A null handler stops the call before any parameters are gathered.
		if(handler == null){
			MCLog.e(TAG, "fun#post handler is null");
		}else{
			Map<String, String> map = new HashMap<String, String>();
			map.put("deviceid", MCHConstant.getInstance().getImei());
			map.put("game_id", MCHConstant.getInstance().getGameId());
			map.put("promote_id", MCHConstant.getInstance().getPromoteId());
			map.put("is_test", MCHConstant.getInstance().getIsTest());
			map.put("version", MCHConstant.getInstance().getVersion());
			map.put("game_ver", MCHConstant.getInstance().getGame_ver());
			map.put("timestamp", TimeStampUtil.getTimeStamp());
			// Fixed "0" values, so the request does not depend on anyone being logged in.
			map.put("user_id", "0");
			map.put("login_token", "0");
			// 扩展参数
			map.put("android_id", MCHConstant.getInstance().getAndroid_id());
			map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
			map.put("client", "1");
			map.put("appid", "1");
			MCLog.e(TAG,"promote_id="+MCHConstant.getInstance().getPromoteId()+";promote_account="+ MCHConstant.getInstance().getPromoteAccount());
			String param = RequestParamUtil.getRequestParamString(map);
			// An empty query string ends the call with only a log line.
			if(TextUtils.isEmpty(param)){
				MCLog.e(TAG, "fun#post param is null");
			}else{
				RequestParams params = new RequestParams(MCHConstant.getInstance().getPublic_switchurl() + param);
				if(param != null){
					// This request class takes the Context in its constructor, while the other
					// request classes here receive it in post.
					PublicSwitchRequest request = new PublicSwitchRequest(handler,context);
					request.post(params);
				}else{
					MCLog.e(TAG, "fun#post RequestParams is null");
				}
			}
		}
	}

	@Override
	public String getParamStr() {
		return null;
	}
}
