/*
 * Lazily created singleton that serves as the SDK's public entry point. Login, status check and
 * logout hand off to model or process objects, while pay keeps the latest MCPayModel for
 * ApiCallback to read. It also runs the floating window service, with floatingIsShow pairing start
 * and stop calls, and sends the user to the overlay settings at most once per instance.
 * setChannelInfo initialises xUtils and stores channel settings in MCHConstant, and startFloating
 * and getPromote_account read them back.
 */
package com.weldatra.paysdk;

import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.weldatra.paysdk.activity.MCBindPhoneActivity;
import com.weldatra.paysdk.bean.CheckCurrentStatusModel;
import com.weldatra.paysdk.bean.DoRelogin;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.LogoutModel;
import com.weldatra.paysdk.bean.MCPayModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.callback.CheckCurrentStatusCallback;
import com.weldatra.paysdk.callback.WXPayCallback;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.entity.OrderInfo;
import com.weldatra.paysdk.http.process.LogoutProcess;
import com.weldatra.paysdk.miui.XiaomiUtil;
import com.weldatra.paysdk.miui.XmDgModel;
import com.weldatra.paysdk.server.MCHFloatService;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

import java.lang.reflect.Method;

import org.xutils.x;

/**
 * 对外开放api工厂类。
 */
public  class  MCApiFactory{
    private static final String TAG =MCApiFactory.class.getSimpleName();
    /**
     * Created on the first getMCApi call and then reused for the life of the class.
     */
    private static MCApiFactory instance;
    private MCPayModel myPay;
    private IGPExitObsv exitObsv;
    private DoRelogin relogin;
    public boolean floatingIsClose = false;//是否关闭悬浮窗
    private boolean floatingIsShow =false;
    private WXPayCallback wxPayCallback;
    /**
     * After the first redirect to the overlay settings, later startFloating calls go straight to
     * starting the service.
     */
    private Boolean mayOpenOverlaySettings = true;
    /**
     * Copy of the stored "isFirst" preference; 1 means the one-time vendor permission step has
     * already run.
     */
    private int isFirst = 0;

    /**
     * 获取单例
     */

    public static MCApiFactory getMCApi() {
        if(instance == null){
            instance = new MCApiFactory();
        }
        return instance;
    }

    /**
     * Public, so direct construction yields a separate instance whose state is apart from
     * getMCApi's.
     */
    public MCApiFactory(){
    }

    /**
     * 获取重新登录回调。
     *
     * @return DoRelogin
     */
    public DoRelogin getRelogin() {
        return relogin;
    }

    /**
     * 返回渠道账号
     * @return
     */
    public String getPromote_account() {
        return MCHConstant.getInstance().getPromoteAccount();
    }
    /**
     * 渠道登陆
     * @param loginObserver
     */
    public void startlogin(Context mActivity,IGPUserObsv loginObserver) {
        // A null context only logs and returns, so the observer is never called.
        if(mActivity == null){
            MCLog.e(TAG, "fun#startlogin context is null");
            return;
        }
        LoginModel loginModel = new LoginModel(mActivity,loginObserver);
        loginModel.loginChoice();
    }

    /**
     *退出回调
     */
    public void outToLogin(DoRelogin relogin){
        // Replaces any earlier callback; getRelogin returns whatever was stored last.
        this.relogin = relogin;
    }
    public void CheckTheCurrentStatus(Context mActivity , CheckCurrentStatusCallback  mObserver) {
        // A null context or a null callback ends the call after a log line, without notifying
        // anyone.
        if(mActivity == null){
            MCLog.e(TAG, "fun#startlogin context is null");
            return;
        }
        if(mObserver == null){
            MCLog.e(TAG, "fun#startlogin statusCallback is null");
            return;
        }
        CheckCurrentStatusModel checkCurrentStatusModel = new CheckCurrentStatusModel(mActivity,mObserver);
        checkCurrentStatusModel.CheckTheCurrentStatus();
    }
    /**
     * 支付接口
     * @param mActivity
     * @param orderInfo
     * @param pck
     */
    public void pay(Context mActivity,FragmentManager mFragmentManager, OrderInfo orderInfo,payCallback pck){
        // Each pay replaces myPay, so getMyPay and ApiCallback.getMyPay see the model of the
        // latest order.
        myPay = new MCPayModel(mActivity);
        myPay.pay(orderInfo,pck,mFragmentManager);
    }

    /**
     * 单独启动悬浮框程序
     */
    public void startFloating(Context context) {
        //悬浮窗已显示,返回
        if(floatingIsShow){
            return;
        }
        // Goes on only when the float-open setting equals "0"; any other value returns before
        // floatingIsShow is set.
        if(!MCHConstant.getInstance().getFloatOpen().equals("0")){
            return ;
        }
        // Set before the permission steps, so the flag is also true when the call only opens the
        // overlay settings, and a second call at that point returns at once.
        floatingIsShow = true;
        MCLog.e(TAG, "fun#startFloating");
        // Defaults to 0 when unset, so the vendor steps below run until the flag has been written
        // as 1.
        isFirst = PreSharedManager.getInt("isFirst",context,0);
        // Brand check. The flag is written before the dialog, so the dialog is offered at most
        // once even if the user dismisses it, and on API 19 and later only when the float-window
        // operation is not yet allowed.
        if(Build.BRAND.equals("Meizu") && isFirst != 1){
            PreSharedManager.setInt("isFirst",1,context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(!XiaomiUtil.isMiuiFloatWindowOpAllowed(context)){
                    XmDgModel xmDgModel = new XmDgModel(context,meizuPermissionObserver);
                    xmDgModel.showxiaomidg();
                }
            }
        }

        // Second vendor check with the same one-time pattern; its observer opens that vendor's
        // permission activity.
        if(XiaomiUtil.isMIUI() && isFirst != 1){
            PreSharedManager.setInt("isFirst",1,context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(!XiaomiUtil.isMiuiFloatWindowOpAllowed(context)){
                    XmDgModel xmDgModel = new XmDgModel(context,miuiPermissionObserver);
                    xmDgModel.showxiaomidg();
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the overlay permission, the first call opens the system overlay settings for
            // this package and returns without starting the service.
            if (!Settings.canDrawOverlays(context) && mayOpenOverlaySettings) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                mayOpenOverlaySettings = false;
                return;
            }else{
                //运行服务
                Intent serviceStart = new Intent(context, MCHFloatService.class);
                context.startService(serviceStart);
            }
        }else{
            //运行服务
            Intent serviceStart = new Intent(context, MCHFloatService.class);
            // Below API 23 the platform has no runtime overlay permission check, so the service
            // starts directly.
            context.startService(serviceStart);
        }

    }
    //判断是否是魅族
    public static boolean isFlyme() {
        // Reflection probe: getMethod throws when Build declares no public hasSmartBar method, and
        // the catch turns that into false.
        try {
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    private QWXmObserver miuiPermissionObserver = new QWXmObserver() {
        @Override
        public void toquanxian(Context context) {
            XiaomiUtil.openMiuiPermissionActivity(context);
        }
    } ;

    private QWXmObserver meizuPermissionObserver = new QWXmObserver() {
        @Override
        public void toquanxian(Context context) {
            // Opens the vendor security app's screen by action string and passes this package name
            // as an extra.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getPackageName());
            context.startActivity(intent);
        }
    } ;
    /**
     * 关闭悬浮窗
     */
    public void stopFloating(Context context) {
        //如果未打开悬浮窗,返回
        if(!floatingIsShow){
            return;
        }
        // Cleared before stopService, so a later startFloating runs its checks again.
        floatingIsShow = false;
        MCLog.e(TAG, "fun#stopFloating");
        Intent serviceStart = new Intent(context,MCHFloatService.class);
        context.stopService(serviceStart);
    }

    public void logoutGame(Context mContext, OutObserver outobserver){
        // The dialog shown by showdg receives outobserver; this method never calls it directly.
        LogoutModel logoutModel = new LogoutModel(mContext,outobserver);
        logoutModel.showdg();
    }

    /**
     * 返回支付类。
     *
     * @return MCPayModel
     */
    MCPayModel getMyPay(){
        // Package-private, reached publicly through ApiCallback; returns null before the first
        // pay.
        if(myPay == null){
            return null;
        }
        return myPay;
    }

    public void setChannelInfo(String game_ver, String app_id, String game_id, String game_name, String promote_id, String promote_account, String is_test, Application context) {
        // Initialises xUtils with the Application before the channel settings are stored.
        x.Ext.init(context);
        MCHConstant.getInstance().setChannelInfo(game_ver, app_id, game_id, game_name, promote_id, promote_account, is_test, context);
    }


    /*
 * 微信支付回调监听
 */
    protected void setWXCallback(WXPayCallback mWXPayCallback) {
        this.wxPayCallback = mWXPayCallback;

    }

    /**
     * 获取当前退出回调。
     *
     * @return IGPExitObsv
     */
    protected IGPExitObsv getExitObsv(){

        return exitObsv ;
    }
    public  void logout(Context mContext) {
       LogoutProcess logoutProcess  = new LogoutProcess(mContext);
        // The local profile fields below are cleared right after post() returns, without looking
        // at any server response.
        logoutProcess.post();

       PersonalCenterModel.getInstance().channelAndGame.setAccount("");
        // User id and login token are reset to "0", while the text fields are emptied.
        PersonalCenterModel.getInstance().channelAndGame.setUserId("0");
        PersonalCenterModel.getInstance().channelAndGame.setNikeName("");
        PersonalCenterModel.getInstance().channelAndGame.setFanli(0.0F);
        PersonalCenterModel.getInstance().channelAndGame.setPhoneNumber("");
        PersonalCenterModel.getInstance().channelAndGame.setPassword("");
        PersonalCenterModel.getInstance().channelAndGame.setSysid("");
        PersonalCenterModel.getInstance().channelAndGame.setLogin_token("0");
    }

    public void bindPhone(Context context) {
        Intent  intent = new Intent(context, MCBindPhoneActivity.class);
        context.startActivity(intent);
    }
}
