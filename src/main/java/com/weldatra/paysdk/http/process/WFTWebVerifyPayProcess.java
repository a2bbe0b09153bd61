/*
 * Queries the result of a payment on the WFT web channel. post gathers the trade number held in
 * MCHConstant together with client, game, session and device values. It encodes them onto the
 * verification URL and passes the request to WFTWebVerifyRequest, which reports through the
 * Handler. The timestamp is taken on each call, so repeated queries carry fresh times.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.http.request.WFTWebVerifyRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TimeStampUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 威富通支付结果查询
 *
 */
public class WFTWebVerifyPayProcess {
    private static final String TAG = "WFTWebVerifyPayProcess";
    /**
     * 商户订单号
     */
    private String orderPayNum = "";

    private Context context;

    public WFTWebVerifyPayProcess(Context context) {
        this.context = context;
    }

    public void setOrderPayNum(String orderPayNum) {
        this.orderPayNum = orderPayNum;
    }

    public void post(Handler handler) {
        Map<String, String> map = new HashMap<String, String>();
        // The trade number is read from the MCHConstant singleton, so it must be set there before
        // post is called.
        map.put("out_trade_no", MCHConstant.getInstance().getOut_trade_no());
        map.put("client", "1");// 客户端类型
        map.put("appid", "1");
        map.put("game_id", MCHConstant.getInstance().getGameId()); // 游戏平台唯一标识
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());// 用户id
        map.put("login_token", PersonalCenterModel.getInstance().getLoginToken());// 用户登录成功返回的token验证
        map.put("promote_id", MCHConstant.getInstance().getPromoteId()); // 游戏推广ID
        map.put("is_test", MCHConstant.getInstance().getIsTest());
        map.put("version", MCHConstant.getInstance().getVersion());
        map.put("deviceid", MCHConstant.getInstance().getImei());
        map.put("game_ver", MCHConstant.getInstance().getGame_ver());// 游戏资源版本号
        map.put("android_id", MCHConstant.getInstance().getAndroid_id());
        map.put("timestamp", TimeStampUtil.getTimeStamp());// 时间设置
        map.put("gps_adid", MCHConstant.getInstance().getGoogle_id());
        String postSign = RequestParamUtil.getRequestParamString(map);

        RequestParams params = new RequestParams(MCHConstant.getInstance().getWftWebVerificationUrl() + postSign);
        // Logs only the parameter names, not their values.
        MCLog.e(TAG, "fun#post postSign:" + map.keySet().toString());
        // With a null handler no query is sent and the caller gets no callback.
        if (handler == null || params == null) {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        } else {
            WFTWebVerifyRequest wftorderinforequest = new WFTWebVerifyRequest(handler);
            wftorderinforequest.post(params, context);
        }
    }

}
