/*
 * Logs in again with the account and password saved in PreSharedManager and reports success as a
 * boolean. userToLogin stores the callback and posts a LoginProcess with the handler; the handler
 * later passes the verdict to that stored callback.
 */
package com.weldatra.paysdk.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.LoginProcess;
import com.weldatra.paysdk.utils.PreSharedManager;

/**
 * 用保存的帐号密码重新登录。
 */
public class UserReLogin {
    private Context context;
    private ReLoginCallback callback;

    public interface ReLoginCallback {
        void reLoginResult(boolean res);
    }

    public UserReLogin(Context context) {
        this.context = context;
    }

    public void userToLogin(ReLoginCallback callback) {
        // Held in a field, so a second call before the first reply arrives sends both replies to
        // the newer callback.
        this.callback = callback;
        LoginProcess process = new LoginProcess(context);
        process.setAccount(PreSharedManager.getString("account", context));
        process.setPassword(PreSharedManager.getString("password", context));
        process.post(handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Success needs code 1 and a UserLogin whose status is "0"; any other code is a
            // failure, and obj is not read.
            boolean res = msg.what == 1 && "0".equals(((UserLogin) msg.obj).getLoginStatus());
            callback.reLoginResult(res);
        }
    };
}
