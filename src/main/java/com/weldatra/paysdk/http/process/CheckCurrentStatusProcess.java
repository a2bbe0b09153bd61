/*
 * Builds a game-status query and sends it through CheckCurrentStatusRequest, which reports to the
 * caller's Handler. post gathers the game id, promote id, versions and a fresh timestamp from
 * MCHConstant. It turns them into a string with RequestParamUtil and appends that string to the
 * status URL.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.CheckCurrentStatusRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 检查当前服务器状态
 */
public class CheckCurrentStatusProcess {
	private static final String TAG = "CheckCurrentStatusProcess";
	private Context context;

	public CheckCurrentStatusProcess(Context context) {
		this.context = context;
	}

	public void post(Handler handler) {
		// Without a handler there is nowhere to deliver the result, so nothing is sent.
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("promote_id", MCHConstant.getInstance().getPromoteId());
		map.put("version", MCHConstant.getInstance().getVersion());
		map.put("game_ver", MCHConstant.getInstance().getGame_ver());
		map.put("timestamp", TimeStampUtil.getTimeStamp());
		map.put("client", "1");
		String param = RequestParamUtil.getRequestParamString(map);
		// An empty parameter string is only logged; no request is made.
		if (TextUtils.isEmpty(param)) {
			MCLog.e(TAG, "fun#post param is null");
		} else {
			RequestParams params = new RequestParams(MCHConstant.getInstance().getCheckStatusUrl() + param);
			new CheckCurrentStatusRequest(handler).post(params, context);
		}
	}
}
