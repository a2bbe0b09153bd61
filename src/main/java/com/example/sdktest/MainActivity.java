/*
 * Demo screen that drives the payment SDK singleton. onCreate stores MCApiFactory.getMCApi() in
 * App.mcApi, requests runtime permissions, wires the pay, login and logout buttons, and registers
 * a DoRelogin callback with the factory. Channel info is set only on the permission grant path. A
 * successful login is remembered in loginResultCode, which onResume reads to reshow the floating
 * window that onPause stops. The permission request and its result meet through the shared builder
 * field, so onRequestPermissionsResult must keep forwarding to it.
 */
package com.example.sdktest;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lansaro.sdktest.R;
import com.weldatra.paysdk.GPUserResult;
import com.weldatra.paysdk.IGPUserObsv;
import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.bean.DoRelogin;
import com.weldatra.paysdk.callback.ReloginCallback;
import com.weldatra.paysdk.entity.OrderInfo;
import com.weldatra.paysdk.payCallback;

@SuppressLint("NewApi")
public class MainActivity extends Activity {

    /**
     * Error code from GPUserResult that counts as a successful login; the login callback and
     * onResume both compare against it.
     */
    private static final int SUCCESS = 1;
    private TextView status;
    /**
     * Starts at 0, is set from every login callback and is reset to -1 on relogin, so onResume
     * restarts the floating window only after the latest login succeeded.
     */
    private int loginResultCode;
    private Button bt_login;
    /**
     * Created in requestPermission, which onCreate calls before any permission result can arrive,
     * so it is set when onRequestPermissionsResult forwards to it.
     */
    Permission.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // Must come before requestPermission, because below API 21 granted() runs at once and uses
        // App.mcApi.
        App.mcApi = MCApiFactory.getMCApi();
        requestPermission();
        Button pay = (Button) findViewById(R.id.tv);
        bt_login = (Button) findViewById(R.id.bt_login);
        Button logout = (Button) findViewById(R.id.logout);
        status = (TextView) findViewById(R.id.main_tv);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //10是测试价格
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setAmount(10);
                orderInfo.setExtendInfo("1111111111");
                orderInfo.setProductID("com.cc");
                orderInfo.setProductName("wawa");
                orderInfo.setPlayer_server("一区");
                orderInfo.setPlayer_role("zhangsan");
                orderInfo.setEx_no("111111");
                // The platform FragmentManager goes on to MCPayModel.pay; the result code is only
                // logged here.
                App.mcApi.pay(MainActivity.this, getFragmentManager(), orderInfo, new payCallback() {

                    @Override
                    public void callback(int result) {
                        Log.i("result", result + "");
                    }
                });
            }
        });

        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.mcApi.startlogin(MainActivity.this, new IGPUserObsv() {

                    //服务器的登录返回值
                    @Override
                    public void onFinish(GPUserResult gpUserResult) {

                        // Any code other than 1 leaves the status text and floating window
                        // unchanged, but it still overwrites loginResultCode, so onResume will not
                        // start the window.
                        loginResultCode = gpUserResult.getmErrCode();
                        if (SUCCESS == loginResultCode) {//登录成功
                            status.setText("登录中");
                            // startFloating returns early while the window is marked shown, so
                            // calling it here and again in onResume does not start the service
                            // twice.
                            App.mcApi.startFloating(MainActivity.this);
                            Toast.makeText(MainActivity.this, "登錄成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Posts the logout request and clears the stored account fields before the
                // activity closes.
                App.mcApi.logout(MainActivity.this);
                MainActivity.this.finish();
            }

        });
        //重新登录回调
        DoRelogin relogin = new DoRelogin();
        // The callback is kept by this DoRelogin object, which outToLogin below hands to the
        // factory so getRelogin can return it.
        relogin.callCP(new ReloginCallback() {

            @Override
            public void relogin() {
                // 用户选择第二种：重新登录
                // 改变状态
                loginResultCode = -1;
                // 关闭悬浮窗
                App.mcApi.stopFloating(MainActivity.this);
                // 更新状态
                status.setText("未登录");
                Toast.makeText(MainActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                // Simulates a tap, so the login flow runs again with the same observer as the
                // button.
                bt_login.callOnClick();
            }

        });
        // Only stores the reference; a later call, for example from a recreated activity, replaces
        // it.
        App.mcApi.outToLogin(relogin);
    }

    @Override
    protected void onResume() {

        // Reshows the window that onPause stopped; this is skipped before a login and after a
        // relogin reset.
        if (loginResultCode == SUCCESS) {//登录成功
            App.mcApi.startFloating(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Has no effect when the window is not marked shown, so it can run on every pause.
        App.mcApi.stopFloating(MainActivity.this);
        super.onPause();
    }

    /**
     * 权限请求结果回调
     */
    private Permission.PermissionListener mListener = new Permission.PermissionListener() {
        @Override
        public void granted() {//同意使用权限的回调
            Log.e("My", "-->granted");
            // Channel settings are registered only here, after the grant or directly below API 21;
            // the call also initialises xUtils.
            App.mcApi.setChannelInfo("1.0.0", "YOUR_GAME_APP_ID", "32", "test", "14", "QWtest1", "0", getApplication());
        }

        @Override
        public void deniedNeverAsk() {//拒绝使用权限并且点击了不再询问的回调
            // Before a login the window is not shown, so the stop call returns at once; either way
            // the activity then closes, as in denied().
            Log.e("My", "-->deniedNeverAsk");
            App.mcApi.stopFloating(MainActivity.this);
            finish();
        }

        @Override
        public void denied() {//拒绝使用权限的回调
            Log.e("My", "-->denied");
            App.mcApi.stopFloating(MainActivity.this);
            finish();
        }
    };

    /**
     * 开启权限管理方法，可以根据上面的回调做相应的操作
     */
    protected void requestPermission()

    {
        // Created on every API level, so builder is never null when a result is forwarded.
        builder = new Permission.Builder();
        // Below API 21 no request is made: the permissions were granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder
                    .activity(this)
                    .requestPermissionFeature(
                            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, mListener
                    );
        } else {
            // Calling granted() directly keeps channel setup on the same path as a real grant.
            mListener.granted();
        }
    }

    /**
     * 请求权限回调结果转发，必须实现onRequestPermissionsResult方法，并转发回调结果
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The builder made the request, so the system result goes back to it unchanged.
        builder.RequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
