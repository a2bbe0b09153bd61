/*
 * Lazily created singleton that holds SDK configuration and session state in one place.
 * setChannelInfo has to run first. It stores the channel values, reads the base URL from the
 * mch_url string resource, and collects the Android ID and a device id. It then marks the game
 * info as read and fetches the advertising id on a background thread. The switches are plain
 * strings starting at "0" that other code sets and reads, and every URL getter appends a fixed
 * path to the base URL.
 */
package com.weldatra.paysdk.configs;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.weldatra.paysdk.utils.MCLog;

import java.util.ArrayList;

/**
 * SDK 配置与运行状态：渠道信息、设备标识、开关、服务器地址。
 */
public class MCHConstant {
    private static final String TAG = "MCHConstant";
    private static final String VERSION = "1.0";
    /** 请求签名与支付校验的密钥 */
    private static final String MCHKEY = "weldatra_mch_sdk_key";

    /**
     * Created on the first getInstance call and kept for the process; there is no locking.
     */
    private static MCHConstant instance;

    private String game_ver = "";
    private String app_id = "";
    private String game_id = "";
    private String game_name = "";
    private String promote_id = "";
    private String promote_account = "";
    private String is_test = "";
    /**
     * Set only by setChannelInfo; tells callers whether the URL and ids have been filled.
     */
    private boolean haveReadGameInfo = false;

    /**
     * Base address from mch_url; it stays empty until setChannelInfo runs, so URL getters return
     * bare paths before then.
     */
    private String url = "";
    private String android_id = "";
    private String imei = "";
    /**
     * Filled by the background lookup in setChannelInfo; it is empty until that lookup finishes,
     * and it stays empty if the lookup fails.
     */
    private String google_id = "";
    private String userId = "";

    /**
     * Feature switches kept as strings, each starting at "0" until a setter changes it.
     */
    private String floatOpen = "0";
    private boolean floatLogin = false;
    private boolean logout = false;
    private String sw = "0";
    private String twi = "0";
    private String goo = "0";
    private String fb = "0";
    private String ykUi = "0";
    private String gift = "0";
    private String youKePay = "0";
    private String gg = "0";
    private String qqkey = "";
    private String giftId = "";
    /**
     * Current order number; WFTWebActivity reads it on closing and returns it to its caller.
     */
    private String out_trade_no = "";
    private ArrayList<String> listAccount = new ArrayList<String>();

    public static MCHConstant getInstance() {
        if (instance == null) {
            instance = new MCHConstant();
        }
        return instance;
    }

    public void setChannelInfo(String game_ver, String app_id, String game_id, String game_name, String promote_id,
                               String promote_account, String is_test, final Application context) {
        this.game_ver = game_ver;
        this.app_id = app_id;
        this.game_id = game_id;
        this.game_name = game_name;
        this.promote_id = promote_id;
        this.promote_account = promote_account;
        this.is_test = is_test;
        // getIdentifier returns 0 when mch_url is not defined, and getString(0) then throws
        // Resources.NotFoundException.
        url = context.getString(context.getResources().getIdentifier("mch_url", "string", context.getPackageName()));
        android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        imei = getIMEI(context);
        // Set before the advertising-id thread starts, so the flag does not wait for that lookup.
        haveReadGameInfo = true;
        // AdvertisingIdClient blocks and must not be called on the main thread, so it runs here;
        // any failure, such as missing Play services, is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    google_id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    MCLog.e(TAG, "fun#setChannelInfo no google id: " + e);
                }
            }
        }).start();
    }

    /**
     * 设备号，取不到时用 android id。
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI(Context context) {
        String id = null;
        try {
            // getDeviceId needs READ_PHONE_STATE and is refused to ordinary apps on recent
            // Android; any exception is logged, and the fallback below takes over.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            MCLog.e(TAG, "fun#getIMEI " + e);
        }
        // An empty or null device id falls back to the Android ID.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null: if the device id throws and the Android ID is null, the result is
        // "".
        return id == null ? "" : id;
    }

    public boolean haveReadGameInfo() {
        return haveReadGameInfo;
    }

    public String getGame_ver() {
        return game_ver;
    }

    public String getGameId() {
        return game_id;
    }

    public String getPromoteId() {
        return promote_id;
    }

    public String getPromoteAccount() {
        return promote_account;
    }

    public String getIsTest() {
        return is_test;
    }

    public String getVersion() {
        return VERSION;
    }

    public String getMCHKEY() {
        return MCHKEY;
    }

    public String getAndroid_id() {
        return android_id;
    }

    /**
     * Replaces the value read in setChannelInfo until that method runs again.
     */
    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    public String getFloatOpen() {
        return floatOpen;
    }

    public boolean isFloatLogin() {
        return floatLogin;
    }

    public boolean getLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public String getTwi() {
        return twi;
    }

    public void setTwi(String twi) {
        this.twi = twi;
    }

    public String getGoo() {
        return goo;
    }

    public void setGoo(String goo) {
        this.goo = goo;
    }

    public String getFb() {
        return fb;
    }

    public void setFb(String fb) {
        this.fb = fb;
    }

    public void setYkUi(String ykUi) {
        this.ykUi = ykUi;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getYouKePay() {
        return youKePay;
    }

    public void setYouKePay(String youKePay) {
        this.youKePay = youKePay;
    }

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    public String getQqkey() {
        return qqkey;
    }

    public void setQqkey(String qqkey) {
        this.qqkey = qqkey;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public void setListAccount(ArrayList<String> listAccount) {
        this.listAccount = listAccount;
    }

    // 服务器地址：mch_url + 接口路径，签名参数由 RequestParamUtil 以 "?" 开头拼接
    public String getPublic_switchurl() {
        // The base must end with "/" because none is added: a base of "api/" gives
        // "api/switch/public".
        return url + "switch/public";
    }

    public String getCheckStatusUrl() {
        return url + "switch/status";
    }

    public String getPay_switchurl() {
        return url + "switch/pay";
    }

    public String getYoukeLoginUrl() {
        return url + "user/visitor_login";
    }

    public String getLoginUrl() {
        return url + "user/login";
    }

    public String getRegisterUrl() {
        return url + "user/register";
    }

    public String getRegisterPhoneUrl() {
        return url + "user/email_register";
    }

    public String getVerificationCodeUrl() {
        return url + "user/send_code";
    }

    public String getForgetPasswordUrl() {
        return url + "user/forget_password";
    }

    public String getUserInfoUrl() {
        return url + "user/info";
    }

    public String getLogoutUrl() {
        return url + "user/logout";
    }

    public String getFb_access() {
        return url + "user/facebook_login";
    }

    public String getTw_access() {
        return url + "user/twitter_login";
    }

    public String getVerifyUrl() {
        return url + "user/bind_email";
    }

    public String getChangeUrl() {
        return url + "user/unbind_email";
    }

    public String getGonggao() {
        return url + "game/notice";
    }

    public String getRoleCollUrl() {
        return url + "game/role";
    }

    public String getIntegralWallDataUrl() {
        return url + "game/integral_wall";
    }

    public String getGiftsUrl() {
        return url + "gift/list";
    }

    public String getGiftGetUrl() {
        return url + "gift/get";
    }

    public String getMyBoxUrl() {
        return url + "gift/my_box";
    }

    /**
     * Google order creation and verification use separate endpoints.
     */
    public String getGoogle_pay() {
        return url + "pay/google_order";
    }

    public String getGooglepayverifyUrl() {
        return url + "pay/google_verify";
    }

    /**
     * paypal_order pairs with paypal_verify in the same way.
     */
    public String getPal_wap() {
        return url + "pay/paypal_order";
    }

    public String getWftWebVerificationUrl() {
        return url + "pay/paypal_verify";
    }

    public String getKefuUrl() {
        return url + "front/service";
    }

    public String getGamePay() {
        return url + "front/consume";
    }

    public String getGonglue() {
        return url + "front/strategy";
    }

    public String getShiMing() {
        return url + "front/real_name";
    }

    public String getWowan() {
        return url + "front/wowan";
    }

    public String getReg_protocol() {
        return url + "front/reg_protocol";
    }
}
