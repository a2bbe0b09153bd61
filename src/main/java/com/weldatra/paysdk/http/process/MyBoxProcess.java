/*
 * Fetches the user's MyBox data. It needs a non-null Handler. It collects game, device and
 * logged-in user values, appends them as a query string to the MyBox URL and posts through
 * MyBoxRequest, which reports back on that Handler. It overrides post(Handler) and getParamStr
 * from BaseProcess. Here getParamStr returns null, and post builds the query itself.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.BaseProcess;
import com.weldatra.paysdk.http.request.MyBoxRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class MyBoxProcess extends BaseProcess {
	private static final String TAG = "MyBoxProcess";
	private Context context;
	
	public MyBoxProcess(Context context){
		this.context = context;
	}
	
	@Override
    public void post(Handler handler){
		// A null handler means nothing is sent, because the result would have nowhere to go.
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
			// The token and user ID come from PersonalCenterModel, so the request describes the
			// current login session.
			map.put("login_token", PersonalCenterModel.getInstance().getLoginToken());
			map.put("android_id", MCHConstant.getInstance().getAndroid_id());
			map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
			map.put("appid", "1");
			map.put("user_id", PersonalCenterModel.getInstance().getUserId());
			map.put("client", "1");
			String param = RequestParamUtil.getRequestParamString(map);
			// An empty query string ends the call with only a log line.
			if(TextUtils.isEmpty(param)){
				MCLog.e(TAG, "fun#post param is null");
			}else{
				RequestParams params = new RequestParams(MCHConstant.getInstance().getMyBoxUrl() + param);
				// Only the key names are logged, not their values.
				MCLog.e(TAG, "fun#post postSign:" + map.keySet().toString());
				if(params != null){
					MyBoxRequest request = new MyBoxRequest(handler);
					request.post(params,context);
				}
			}
		}
	}

	@Override
	public String getParamStr() {
		return null;
	}
}
