/*
 * Posts game role data with NetWorkUtils.post and only logs the outcome under the "rolepost" tag;
 * no Handler or return value carries a result to the caller. A null params object is logged and
 * dropped. A reply counts as successful when its body contains the text "success" anywhere.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.util.Log;

import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.NetWorkUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class GameRoleRequest {
    private static final String TAG = "GameRoleRequest";

    /**
     * post方式请求数据
     *
     * @param params
     */
    public void post(RequestParams params, Context mContext) {

        if (params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            return;
        }

       NetWorkUtils.post(mContext, params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
			
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				Log.i("rolepost", "Error"+throwable.toString());
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onSuccess(String result) {
                Log.i("rolepost",result);
                // This is a substring test, not a JSON parse: a body such as {"msg":"success"}
                // logs post success no matter what its status field says.
                if (result.contains("success")){
                    Log.i("rolepost","post success");
                }else {
                    Log.i("rolepost","post fail");
                }
			}

        });

    }

}
