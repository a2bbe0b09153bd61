/*
 * Runs the SDK's account sign-in on Android. It fetches a server switch string, picks an automatic
 * or manual login path from values kept in PreSharedManager, shows the matching dialog, and
 * reports each outcome to an IGPUserObsv observer as a GPUserResult. Every network request is a
 * *Process object posted with myHandler, and myHandler's switch on msg.what turns each reply into
 * dialog changes, saved preferences, Adjust events and calls back into the other methods. The
 * click listeners and dialog callbacks kept as fields are handed to the dialog builders, so
 * dialogs, delayed runnables and the handler all share the account, pwd, flag and dialog fields.
 * The Context must be an Activity, because every dialog casts it to get a FragmentManager, and
 * initFinish runs only when case 73 delivers the switch string.
 */
package com.weldatra.paysdk.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.weldatra.paysdk.GPUserResult;
import com.weldatra.paysdk.IGPUserObsv;
import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.activity.GoogleLoginActivity;
import com.weldatra.paysdk.activity.HfiveWebActivity;
import com.weldatra.paysdk.activity.MCPersonalLoginActivity;
import com.weldatra.paysdk.activity.TwitterWebActivity;
import com.weldatra.paysdk.activity.ZeroGonggaoActivity;
import com.weldatra.paysdk.callback.PlatformFindPwdCallback;
import com.weldatra.paysdk.callback.PlatformInfoCallback;
import com.weldatra.paysdk.callback.PlatformLoginCallback;
import com.weldatra.paysdk.callback.PlatformRegisterCallback;
import com.weldatra.paysdk.callback.PlatformYoukeRegisterCallBack;
import com.weldatra.paysdk.callback.RefreshVerifyCode;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.dialog.PlatformChooseDialog;
import com.weldatra.paysdk.dialog.PlatformFindPwdDialog;
import com.weldatra.paysdk.dialog.PlatformGongGaoDialog;
import com.weldatra.paysdk.dialog.PlatformInfoLoginDialog;
import com.weldatra.paysdk.dialog.PlatformLoginDialog;
import com.weldatra.paysdk.dialog.PlatformLoginYoukeDialog;
import com.weldatra.paysdk.dialog.PlatformQuickRegisterDialog;
import com.weldatra.paysdk.dialog.PlatformRegisterDialog;
import com.weldatra.paysdk.dialog.PlatformYoukeRegisterDialog;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.entity.UserRegister;
import com.weldatra.paysdk.http.process.FacebookProcess;
import com.weldatra.paysdk.http.process.ForgmentPasswordProcess;
import com.weldatra.paysdk.http.process.GameGonggaoProcess;
import com.weldatra.paysdk.http.process.LoginProcess;
import com.weldatra.paysdk.http.process.PublicSwitchProcess;
import com.weldatra.paysdk.http.process.RegisterPhoneProcess;
import com.weldatra.paysdk.http.process.RegisterProcess;
import com.weldatra.paysdk.http.process.TwitterProcess;
import com.weldatra.paysdk.http.process.UserInfoProcess;
import com.weldatra.paysdk.http.process.VerificationCodeProcess;
import com.weldatra.paysdk.http.process.VerifyGooglePayProcess;
import com.weldatra.paysdk.http.process.VisitorLoginProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.util.TimeFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its dialogs, popup, saved-account list and flags. The two constructors differ
 * only in whether an outer Handler is kept and in the value of code, which mmGoClick checks.
 */
@SuppressLint("NewApi")
public class LoginModel {

    /**
     * Set to "1" after a visitor login (case 105) and set to "2" once showGonggao has treated that
     * login as the first one.
     */
    private static final String ISFIRST = "yk_is_first";
    /**
     * Set to "1" after a normal registration (case 3); showGonggao resets it to "2" together with
     * ISFIRST.
     */
    private static final String PTISFIRST = "pt_is_first";

    /**
     * Preference key for the last login kind: "putong", "youke", "sanfang", or "" after the user
     * taps switch account. initFinish and showLoginDialog branch on it.
     */
    private static final String LOGIN_CODE = "logincode";
    /**
     * Has to be an Activity: showing a dialog casts it to Activity for getFragmentManager.
     */
    public Context context;
    /**
     * 1 from the two-argument constructor and 2 from the three-argument one; only mmGoClick reads
     * it.
     */
    public int code;

    /**
     * Loaded from preferences by showLoginDialog and read later by popupRunnable when the delayed
     * auto-login fires.
     */
    private String account;

    /**
     * Holds the saved password only when the "savepwd" preference is "1" and the last login was
     * not a visitor login; otherwise it is "".
     */
    private String pwd;

    /**
     * When true, registerSuccess logs in at once with the new credentials instead of only showing
     * a toast.
     */
    private boolean isQuickLogin;
    /**
     * Decides whether saveUserInfoToPre keeps the password in preferences. It is reset to true by
     * showLoginDialog and the quick-register button, and set from the checkbox in mLoginCallback.
     */
    private boolean isSavePassword;

    private static final String TAG = "LoginModel";

    /**
     * Set to 1 by showYoukeLoginClick so that case 105 shows the upgrade prompt; case 105 sets it
     * back to 0 after showing it.
     */
    private int youke = 0;
    /**
     * 1 while password recovery looks up the account. phoneVerify sends a code only in that state,
     * and case 38 clears it.
     */
    private int findpwd = 0;
    /**
     * Recently used account names, oldest first and at most five. init reads it from account.obj
     * and save rewrites it.
     */
    private ArrayList<String> mList = new ArrayList<String>();

    /**
     * The banner that shows the remembered account during a delayed auto-login. The runnables
     * dismiss it before they post their request.
     */
    private PopupWindow mPopWindow;
    /**
     * Receives noticeResult messages and the Google purchase verification started by
     * againGoogleVerify. It is null after the two-argument constructor until twitterChoice
     * supplies one.
     */
    private Handler handler;

    //dialog
    private PlatformLoginDialog loginDialog;
    private PlatformGongGaoDialog gongGaoDialog;
    private PlatformQuickRegisterDialog quickRegisterDialog;
    private PlatformRegisterDialog registerDialog;
    private PlatformFindPwdDialog findPwdDialog;
    private PlatformChooseDialog chooseDialog;
    private PlatformLoginYoukeDialog loginYoukeDialog;
    private PlatformYoukeRegisterDialog youkeRegisterDialog;
    private PlatformInfoLoginDialog infoLoginDialog;
    //dialog  tip
    private MCTipDialog initTip;
    private MCTipDialog infoTip;

    /**
     * May be null; every place that reports a result checks it first.
     */
    private IGPUserObsv mUserObsv;

    /**
     * Leaves handler null, so noticeResult sends nothing until twitterChoice sets one. init loads
     * the saved account list before any dialog can read it.
     */
    public LoginModel(Context context, IGPUserObsv mUserObsv) {
        this.context = context;
        this.mUserObsv = mUserObsv;
        code = 1;
        init();
    }

    /**
     * Same as the other constructor, but also keeps the outer Handler that noticeResult and
     * againGoogleVerify send to.
     */
    public LoginModel(Context context, IGPUserObsv mUserObsv, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.mUserObsv = mUserObsv;
        code = 2;
        init();
    }

    public void loginChoice() {
        // The loading tip cannot be cancelled by the user; case 73 dismisses it after the switch
        // string is parsed and a login path is chosen.
        initTip = new MCTipDialog.Builder().
                setMessage("Loading...").
                setCancelable(false).
                show(context, ((Activity) context).getFragmentManager());
        PublicSwitchProcess process = new PublicSwitchProcess(context);
        process.post(myHandler);
    }

    //推特授权
    public void twitterChoice(Handler handler) {
        // Replaces any outer handler given before, so later noticeResult messages and purchase
        // verifications go to this one.
        this.handler = handler;
        TwitterProcess process = new TwitterProcess(context);
        process.post(myHandler);
    }

    /**
     * Treats each character position of str as a flag and stores "1" or "0" in MCHConstant. For
     * example, "11000110001" gives sw "1", floating kept, ykUi "0", fb "0", goo "1", twi "1", gift
     * "0", youKePay "0" and gg "1". A null or empty string changes nothing.
     */
    private void initPublicSwitch(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Requires at least 11 characters, since a shorter string makes substring throw
            // StringIndexOutOfBoundsException. Characters after the eleventh are ignored.
            String sswitch = str.substring(0, 11);
            // Only the "off" case acts here: anything but "1" at index 1 stops the floating view,
            // and "1" leaves it as it is.
            if (!"1".equals(sswitch.substring(1, 2))) {
                MCApiFactory.getMCApi().stopFloating(context);

            }
            if ("1".equals(sswitch.substring(0, 1))) {
                MCHConstant.getInstance().setSw("1");
            } else {
                MCHConstant.getInstance().setSw("0");
            }

            if ("1".equals(sswitch.substring(6, 7))) {
                MCHConstant.getInstance().setTwi("1");
            } else {
                MCHConstant.getInstance().setTwi("0");

            }
            if ("1".equals(sswitch.substring(5, 6))) {
                MCHConstant.getInstance().setGoo("1");
            } else {
                MCHConstant.getInstance().setGoo("0");

            }

            if ("1".equals(sswitch.substring(4, 5))) {
                MCHConstant.getInstance().setFb("1");
            } else {
                MCHConstant.getInstance().setFb("0");

            }

            if ("1".equals(sswitch.substring(2, 3))) {
                MCHConstant.getInstance().setYkUi("1");
            } else {
                MCHConstant.getInstance().setYkUi("0");

            }

            if ("1".equals(sswitch.substring(7, 8))) {
                MCHConstant.getInstance().setGift("1");
            } else {
                MCHConstant.getInstance().setGift("0");

            }

            if ("1".equals(sswitch.substring(8, 9))) {
                MCHConstant.getInstance().setYouKePay("1");
            } else {
                MCHConstant.getInstance().setYouKePay("0");

            }
            if ("1".equals(sswitch.substring(10, 11))) {
                MCHConstant.getInstance().setGg("1");
            } else {
                MCHConstant.getInstance().setGg("0");

            }
        }
    }

    private void initFinish() {
        // A floating-menu login or an explicit logout always goes to the manual dialog. Otherwise
        // the remembered state chooses between the dialog, visitor auto-login and third-party
        // auto-login.
        if (!MCHConstant.getInstance().isFloatLogin()
                && !MCHConstant.getInstance().getLogout()) {
            String loginway = PreSharedManager.getString("loginway",
                    context);
            // The "logout" login way is checked before LOGIN_CODE, so it wins even when a login
            // kind is still stored.
            if ("logout".equals(loginway)) {
                showLoginDialog();
            } else if (PreSharedManager.getString(LOGIN_CODE, context)
                    .equals("putong")) {
                showLoginDialog();
            } else if (PreSharedManager.getString(LOGIN_CODE, context)
                    .equals("youke")) {
                // Visitor auto-login starts after one second with no popup, which is why
                // youkePopupRunnable checks mPopWindow for null.
                myHandler.postDelayed(youkePopupRunnable, 1000);
            } else if (PreSharedManager.getString(LOGIN_CODE, context)
                    .equals("sanfang")) {
                // For a third-party login, only a "twitter" or "facebook" login way starts an
                // automatic login; any other value shows nothing and posts no request.
                if (!TextUtils.isEmpty(loginway)
                        && loginway.equals("twitter")) {
                    showPopupWindow();
                    // The popup shows the remembered nickname for three seconds before the stored
                    // third-party login is posted.
                    myHandler.postDelayed(twitterRunnable, 3000);
                } else if (!TextUtils.isEmpty(loginway) && "facebook".equals(loginway)) {
                    showPopupWindow();
                    myHandler.postDelayed(facebookRunnable, 3000);
                }
            } else {
                // Any other value, including the "" left by switching account, falls back to
                // visitor auto-login.
                myHandler.postDelayed(youkePopupRunnable, 1000);
            }
        } else {
            showLoginDialog();
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates
     * LoginModel, so that thread must have one. Each case casts msg.obj to the type that case
     * expects, and an object of another type throws ClassCastException.
     */
    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 49:
                    // Logs the code and starts the countdown shared with registerSuccess through
                    // TimeFactory.creator(1).
                    VerifyCode phoneCodeSuccess = (VerifyCode) msg.obj;
                    getPhoneCodeSuccess(phoneCodeSuccess);
                    break;
                case 50:
                    String phoneCodeFail = (String) msg.obj;
                    ToastUtil.showToast(context, phoneCodeFail);
                    break;
                case 3:
                    // The login kind and PTISFIRST are stored before registerSuccess, so a quick
                    // login it starts finds them in place.
                    PreSharedManager.setString(LOGIN_CODE, "putong",
                            context);
                    PreSharedManager.setString(PTISFIRST, "1", context);

                    UserRegister registerSuccess = (UserRegister) msg.obj;

                    registerSuccess(registerSuccess);
                    // Sent to the outer handler whatever status registerSuccess finds in the
                    // reply.
                    noticeResult(132, "");
                    break;
                case 4:
                    String regErrorMsg = (String) msg.obj;
                    if (TextUtils.isEmpty(regErrorMsg)) {
                        regErrorMsg = "註冊失敗";
                    }
                    ToastUtil.showToast(context, regErrorMsg);
                    break;
                case 1:
                    // Closes the loading tip that startUserLogin opened.
                    if (infoTip != null) {
                        infoTip.dismissAllowingStateLoss();
                    }
                    UserLogin loginSuccess = (UserLogin) msg.obj;
                    // Third-party logins are kept out of the recent-account list; other names are
                    // moved to its end by save.
                    if (!PreSharedManager.getString(LOGIN_CODE, context)
                            .equals("sanfang")) {
                        save(loginSuccess.getUserName());
                    }
                    //login一次
                    loginEvent();

                    // showGonggao closes the open dialogs and, after a one-second delay for normal
                    // accounts, calls handlerLoginResult.
                    showGonggao(loginSuccess);
                    noticeResult(132, "");
                    // Replays a stored Google purchase for this user. The check looks up the entry
                    // keyed "<accountUserId>_" plus PAY_ORDER_PRODUCT_ID, and only when that is ""
                    // is the order JSON under the matching GOOGLE_ORDER_JSON key sent. For user id
                    // 42 both keys start with "42_". againGoogleVerify does nothing when the order
                    // JSON is empty.
                    if (PreSharedManager
                            .getString(
                                    loginSuccess.getAccountUserId() + "_"
                                            + Constant.PAY_ORDER_PRODUCT_ID,
                                    context).equals("")) {
                        againGoogleVerify(PreSharedManager
                                .getString(
                                        loginSuccess.getAccountUserId()
                                                + "_"
                                                + Constant.GOOGLE_ORDER_JSON,
                                        context));
                    }
                    break;
                case 105:
                    if (infoTip != null) {
                        infoTip.dismissAllowingStateLoss();
                    }
                    // Marks a visitor login and its first-time flag before showing anything, so a
                    // later showGonggao call sees ISFIRST as "1".
                    PreSharedManager.setString(LOGIN_CODE, "youke",
                            context);

                    PreSharedManager.setString(ISFIRST, "1", context);


                    UserLogin youkeLoginSuccess = (UserLogin) msg.obj;
                    // Only the in-memory shared model is set here. handlerYoukeLoginResult then
                    // stores the sys id in the "account" preference and fills in the user id.
                    saveYoukeInfoToPre(youkeLoginSuccess.getSys_id(), youkeLoginSuccess.getPassword(), "");
                    //login一次
                    loginEvent();
                    // The Adjust register event is sent only when getIs_new() returns "1"; the
                    // login event is sent on every visitor login.
                    if (youkeLoginSuccess.getIs_new().equals("1")) {
                        //register一次
                        registerEvent();
                    }

                    handlerYoukeLoginResult(youkeLoginSuccess);
                    // The announcement request is posted a second later; its reply arrives as case
                    // 117 or 118.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GameGonggaoProcess gameGonggaoProcess = new GameGonggaoProcess();
                            gameGonggaoProcess.post(myHandler);
                        }
                    }, 1000);

                    // handlerYoukeLoginResult has already dismissed any earlier prompt, so this
                    // shows a single new upgrade prompt with the content text and then clears the
                    // one-shot flag.
                    if (youke == 1) {
                        loginYoukeDialog = new PlatformLoginYoukeDialog.Builder().setMmGoClick(mmNeedGoClick).setMmRegisterClick(youkeRegister)
                                .setMmDialogKeyListener(backKeyListener).show(context, content, ((Activity) context).getFragmentManager());
                        youke = 0;
                    }
                    if (PreSharedManager
                            .getString(
                                    youkeLoginSuccess.getAccountUserId() + "_"
                                            + Constant.PAY_ORDER_PRODUCT_ID,
                                    context).equals("")) {
                        againGoogleVerify(PreSharedManager.getString(
                                youkeLoginSuccess.getAccountUserId()
                                        + "_" + Constant.GOOGLE_ORDER_JSON,
                                context));

                    }
                    break;
                case 2:
                    String loginErrorMsg = (String) msg.obj;
                    if (infoTip != null) {
                        infoTip.dismissAllowingStateLoss();
                    }
                    if (TextUtils.isEmpty(loginErrorMsg)) {
                        loginErrorMsg = "登錄失敗";
                    }
                    // Opens a fresh login dialog only when none is attached, keeping the entered
                    // account but clearing the password, so a repeated failure does not stack
                    // dialogs.
                    if (loginDialog == null || !loginDialog.isAdded()) {
                        loginDialog = new PlatformLoginDialog.Builder()
                                .setAccount(account)
                                .setPassword("")
                                .setLoginCallback(mLoginCallback)
                                .setForgmentPwdClick(forgmentClick)
                                .setQuickRegisterClick(showQuickRegisterClick)
                                .setDialogKeyListener(backKeyListener)
                                .setMmBackChoose(backClick).setMmGoogleClick(toGoogleClick)
                                .setMmFacebookClick(toFacebookClick).setMmTwitterClick(toTwitterClick)
                                .show(context, ((Activity) context)
                                        .getFragmentManager());
                    }
                    ToastUtil.showToast(context, loginErrorMsg);
                    // A failed login is reported with error code -1, against 1 for success and 0
                    // for backing out.
                    GPUserResult userResult = new GPUserResult();
                    userResult.setmErrCode(-1);
                    userResult.setAccountNo("");
                    if (mUserObsv != null) {
                        mUserObsv.onFinish(userResult);
                    }
                    break;
                case 96:
                    String fail = (String) msg.obj;
                    Toast.makeText(context, fail + "", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 37:
                    ChannelAndGameinfo userInfo = (ChannelAndGameinfo) msg.obj;
                    // Copies the server's user details into the shared model and the "account"
                    // preference before phoneVerify, which sends a code only during password
                    // recovery.
                    saveUserInfoToPre2(userInfo);
                    phoneVerify(userInfo);
                    break;
                case 38:
                    // Clears the recovery flag so a later user-info reply does not send a
                    // verification code.
                    findpwd = 0;
                    String failmsg = (String) msg.obj;

                    MCLog.e(TAG,
                            "GET_USER_INFO_FAIL+UserInfoProcess" + failmsg);

                    String tip = (String) msg.obj;
                    ToastUtil.showToast(context,
                            tip);
                    break;

                case 134:
                    if (infoTip != null) {
                        infoTip.dismissAllowingStateLoss();
                    }
                    UserLogin sanfangSuccess = (UserLogin) msg.obj;
                    // Unlike case 1, the name is not added to the recent-account list, and the
                    // "sanfang" login kind is stored only after showGonggao has been called.
                    showGonggao(sanfangSuccess);
                    loginEvent();
                    PreSharedManager.setString(LOGIN_CODE, "sanfang",
                            context);
                    noticeResult(132, "");
                    if (PreSharedManager
                            .getString(
                                    sanfangSuccess.getAccountUserId() + "_"
                                            + Constant.PAY_ORDER_PRODUCT_ID,
                                    context).equals("")) {
                        againGoogleVerify(PreSharedManager.getString(
                                sanfangSuccess.getAccountUserId() + "_"
                                        + Constant.GOOGLE_ORDER_JSON, context));

                    }

                    break;
                case 137:
                    // Clears the entry under the bare GOOGLE_ORDER_JSON key; the per-user keys
                    // read after a login are separate entries.
                    PreSharedManager.setString(Constant.GOOGLE_ORDER_JSON,
                            "", context);
                    break;
                case 33:
                    ToastUtil.showToast(context, (String) msg.obj);
                    backToLoginFromFindPwd();
                    break;
                case 32:
                    backToLoginFromFindPwd();
                    ToastUtil.showToast(context, "modify password success");
                    break;
                case 117:
                    // The announcement opens only when GameGonggaoProcess gives a non-empty URL
                    // and the gg flag taken from index 10 of the switch string is "1".
                    String gonggao = new GameGonggaoProcess().getUrl();
                    String gg = MCHConstant.getInstance().getGg();
                    if (!TextUtils.isEmpty(gonggao) && gg.equals("1")) {
                        gonggaoDialog(gonggao);
                    }
                    break;

                case 73:
                    String status = (String) msg.obj;
                    // The switch flags are stored before initFinish, so they are in place before
                    // any login dialog opens.
                    initPublicSwitch(status);
                    initFinish();
                    if (initTip != null) {
                        initTip.dismiss();
                    }
                    break;
                case 118:
                    String info = (String) msg.obj;
                    MCLog.e(TAG, "GONGGAO_FAIL" + info);
                    break;
                case 89:
                    String keyJson = (String) msg.obj;
                    // optString returns "" when "key" is absent. Malformed JSON only prints a
                    // stack trace and leaves the stored key unchanged.
                    try {
                        JSONObject json = new JSONObject(keyJson);
                        String key = json.optString("key");
                        MCHConstant.getInstance().setQqkey(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 133:
                    String sanfangLoginFailMsg = (String) msg.obj;
                    Toast.makeText(context, sanfangLoginFailMsg, Toast.LENGTH_SHORT).show();
                    // Clearing the stored Twitter token makes the next Twitter tap go through
                    // TwitterWebActivity instead of reusing the token.
                    PreSharedManager.setString("logintoken", "", context);
                    showInfologin();
                    break;

                case 104:
                    // Phone registration sets the normal login kind but, unlike case 3, neither
                    // sets PTISFIRST nor sends 132 to the outer handler.
                    UserRegister phregisterSuccess = (UserRegister) msg.obj;
                    PreSharedManager.setString(
                            LOGIN_CODE, "putong", context);
                    registerSuccess(phregisterSuccess);
                    break;
                case 135:
                    String sanfangFailMsg = (String) msg.obj;
                    if (infoTip != null) {
                        infoTip.dismissAllowingStateLoss();
                    }
                    if (TextUtils.isEmpty(sanfangFailMsg)) {
                        sanfangFailMsg = "登錄失敗";
                    }
                    // The third-party chooser is created only if it was never shown; once the
                    // field is set, it is not recreated here.
                    if (infoLoginDialog == null) {
                        showInfologin();
                    }
                    ToastUtil.showToast(context, sanfangFailMsg);
                    GPUserResult result = new GPUserResult();
                    result.setmErrCode(-1);
                    result.setAccountNo("");
                    if (mUserObsv != null) {
                        mUserObsv.onFinish(result);
                    }
                    break;


                case 83:
                    // Goes straight to handlerLoginResult, skipping the dialog cleanup in
                    // showGonggao and the Adjust event.
                    UserLogin yzmloginSuccess = (UserLogin) msg.obj;
                    handlerLoginResult(yzmloginSuccess);
                    break;

            }

        }
    };

    private void phoneVerify(ChannelAndGameinfo userInfo) {
        // Acts only during password recovery. With no number on file a toast is shown and findpwd
        // stays 1. Otherwise a code of type "1" is requested, whose reply arrives as case 49 or
        // 50.
        if (findpwd == 1) {
            if (TextUtils.isEmpty(userInfo.getPhoneNumber())) {
                ToastUtil.showToast(context, "您的帳號沒有綁定郵箱");
            } else {
                VerificationCodeProcess verifyCodeProcess = new VerificationCodeProcess(context);
                verifyCodeProcess.setPhone(userInfo.getPhoneNumber());
                verifyCodeProcess.setType("1");
                verifyCodeProcess.post(myHandler);
                findpwd = 0;
            }
        }

    }

    private void backToLoginFromFindPwd() {
        // Closes the recovery dialog, if one was opened, before showing the login dialog again.
        if (findPwdDialog != null) {
            findPwdDialog.dismiss();
        }
        showLoginDialog();
    }

    private void gonggaoDialog(String gonggao) {
        Intent intent = new Intent(context, ZeroGonggaoActivity.class);
        intent.putExtra("html", gonggao);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The prompt text used by case 105; showGonggao shows its own text in its visitor prompt.
     */
    private static final String content = "You are advised to register " +
            "as an official account as soon as possible so as to ensure " +
            "the safety of your ID";


    public void showInfologin() {
        // Builds a new chooser on every call and replaces the field, so later dismissals reach
        // only the latest one.
        infoLoginDialog = new PlatformInfoLoginDialog.Builder().setDialogKeyListener(backKeyListener)
                .setMmAccountClick(toLoginClick).setMmFacebookClick(toFacebookClick).setMmTwitterClick(toTwitterClick)
                .setMmGoogleClick(toGoogleClick).setMmBackClick(backClick).show(context, ((Activity) context).getFragmentManager());

    }

    /**
     * 显示公告
     */
    public void showGonggao(final UserLogin loginSuccess) {
        // Closes every registration and login dialog that was opened before the result is
        // reported.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        if (quickRegisterDialog != null) {
            quickRegisterDialog.dismiss();
        }
        if (registerDialog != null) {
            registerDialog.dismiss();
        }
        if (chooseDialog != null) {
            chooseDialog.dismiss();
        }
        if (youkeRegisterDialog != null) {
            youkeRegisterDialog.dismiss();
        }
        // An empty account name counts as a visitor login unless the "logintip" preference is
        // "no". For example, an empty account with logintip "no" takes the normal-account branch
        // below.
        if (loginSuccess.getAccount().isEmpty() && !PreSharedManager.getString("logintip", context).equals("no")) {


            PersonalCenterModel.getInstance().channelAndGame.setSyspwd(loginSuccess.getPassword());


            // Only a successful status saves credentials here; handlerLoginResult saves them again
            // on the same condition.
            if ("0".equals(loginSuccess.getLoginStatus())) {
                saveUserInfoToPre(loginSuccess.getUserName(), loginSuccess.getPassword(), loginSuccess.getAccountUserId());
            }
            // On the first visitor login the result is reported at once and ISFIRST becomes "2".
            // Each later visitor login shows the upgrade prompt and a toast before reporting.
            if (PreSharedManager.getString(ISFIRST, context)
                    .equals("1")) {
                if (youkeRegisterDialog != null) {
                    youkeRegisterDialog.dismiss();
                }
                PreSharedManager.setString(ISFIRST, "2", context);
                handlerLoginResult(loginSuccess);
            } else {
                String contents = "本帳號為遊客帳號，為了您的帳號安全，請陞級為正式帳號。";
                loginYoukeDialog = new PlatformLoginYoukeDialog.Builder().setMmGoClick(mmNeedGoClick).setMmRegisterClick(youkeRegister)
                        .setMmDialogKeyListener(backKeyListener).show(context, contents, ((Activity) context).getFragmentManager());
                Toast.makeText(context, "2h", Toast.LENGTH_SHORT).show();
                handlerLoginResult(loginSuccess);
            }
        } else {
            // Both branches post the announcement request and report the result after one second;
            // the first-login branch also sets both flags to "2".
            if (PreSharedManager.getString(PTISFIRST, context).equals("1")
                    || PreSharedManager.getString(ISFIRST, context)
                    .equals("1")) {


                PreSharedManager.setString(PTISFIRST, "2", context);
                PreSharedManager.setString(ISFIRST, "2", context);
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameGonggaoProcess gameGonggaoProcess = new GameGonggaoProcess();
                        gameGonggaoProcess.post(myHandler);
                        handlerLoginResult(loginSuccess);
                    }
                }, 1000);
            } else {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameGonggaoProcess gameGonggaoProcess = new GameGonggaoProcess();
                        gameGonggaoProcess.post(myHandler);
                        handlerLoginResult(loginSuccess);
                    }
                }, 1000);
            }
        }
    }

    public void showChooseDialog() {
        Intent intent = new Intent(context, MCPersonalLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 显示登录界面
     */
    public void showLoginDialog() {
        // Needs game info read first; otherwise only an error toast is shown.
        if (MCHConstant.getInstance().haveReadGameInfo()) {
            account = PreSharedManager.getString("account", context);
            pwd = PreSharedManager.getString("password", context);
            String isSavePwd = PreSharedManager.getString("savepwd", context);
            // The password is offered only when the "savepwd" preference is "1".
            if (!"1".equals(isSavePwd)) {
                pwd = "";
            }
            // After a visitor login both fields are blanked, so the manual dialog opens with empty
            // fields.
            if (PreSharedManager.getString(LOGIN_CODE, context).equals("youke")) {
                account = "";
                pwd = "";
            }

            // Resets the flags, so the next successful login saves the password again unless the
            // user unticks the box in the dialog.
            isQuickLogin = false;
            isSavePassword = true;
            // A remembered password leads to auto-login. For example, with "savepwd" "1", password
            // "abc123" and login kind "putong", the popup shows for three seconds and
            // popupRunnable then calls startUserLogin with "abc123".
            if (pwd != null && !"".equals(pwd)) {
                showPopupWindow();
                myHandler.postDelayed(popupRunnable, 3000);
            } else {
                loginDialog = new PlatformLoginDialog.Builder()
                        .setAccount(account)
                        .setPassword(pwd)
                        .setLoginCallback(mLoginCallback)
                        .setForgmentPwdClick(forgmentClick)
                        .setQuickRegisterClick(showQuickRegisterClick)
                        .setDialogKeyListener(backKeyListener)
                        .setMmBackChoose(backClick).setMmGoogleClick(toGoogleClick)
                        .setMmFacebookClick(toFacebookClick).setMmTwitterClick(toTwitterClick)
                        .show(context, ((Activity) context)
                                .getFragmentManager());
            }
        } else {
            Toast.makeText(context, "Initialization Error", Toast.LENGTH_SHORT).show();
        }
    }


    private Runnable twitterRunnable = new Runnable() {
        @Override
        public void run() {
            // Expects the popup that initFinish showed just before scheduling this runnable.
            mPopWindow.dismiss();
            TwitterProcess process = new TwitterProcess(context);
            process.post(myHandler);
        }
    };
    private Runnable facebookRunnable = new Runnable() {
        @Override
        public void run() {
            mPopWindow.dismiss();
            FacebookProcess process = new FacebookProcess(context);
            process.post(myHandler);
        }
    };
    private Runnable googleRunnable = new Runnable() {
        @Override
        public void run() {
            // Only closes the popup; it posts no request.
            mPopWindow.dismiss();
        }
    };

    private void showPopupWindow() {
        View contentView = LayoutInflater.from(context).inflate(
                MCHInflaterUtils.getLayout(context, "dialog_popup"), null);
        TextView name = (TextView) contentView.findViewById(MCHInflaterUtils.getControl(context, "mch_login_uid"));
        // The label shows the saved account, or the visitor account "ykaccount" when none is
        // saved; for a third-party login the nickname replaces both.
        String reAccount = PreSharedManager.getString("account", context).trim();
        String nickname = PreSharedManager.getString("loginnickname",
                context).trim();
        String logincode = PreSharedManager.getString(LOGIN_CODE, context).trim();
        if (!TextUtils.isEmpty(reAccount)) {
            name.setText(reAccount);
        } else {
            name.setText(PreSharedManager.getString("ykaccount",
                    context).trim());
        }
        if (!TextUtils.isEmpty(logincode) && logincode.equals("sanfang")) {
            name.setText(nickname);
        }
        // The popup is focusable and ignores touches outside it, so it stays up until a runnable
        // or the switch-account button closes it.
        mPopWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setContentView(contentView);
        TextView switchAccountView = (TextView) contentView.findViewById(MCHInflaterUtils.getControl(context, "mch_xuanfu_tv"));
        switchAccountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching account cancels the pending normal and visitor auto-logins and wipes
                // the saved password and login kind. showLoginDialog then reloads pwd as "" and
                // opens the manual dialog instead of the popup.
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
                if (popupRunnable != null) {
                    myHandler.removeCallbacks(popupRunnable);
                }
                if (youkePopupRunnable != null) {
                    myHandler.removeCallbacks(youkePopupRunnable);
                }
                PreSharedManager.setString("password", "",
                        context);
                PreSharedManager.setString(LOGIN_CODE, "",
                        context);
                pwd = "";
                showLoginDialog();
            }
        });
        View rootview = LayoutInflater.from(context).inflate(
                MCHInflaterUtils.getLayout(context, "transback"), null);
        // Shown 70 pixels below the anchor inflated from "transback".
        mPopWindow.showAsDropDown(rootview, 0, 70);
    }

    private Runnable popupRunnable = new Runnable() {

        @Override
        public void run() {
            // Uses the account and pwd fields as they are when the runnable fires; startUserLogin
            // reopens the dialog if either is empty.
            mPopWindow.dismiss();
            startUserLogin(account, pwd);
        }
    };
    private Runnable youkePopupRunnable = new Runnable() {
        @Override
        public void run() {
            // In the visitor auto-login path no popup was shown, so mPopWindow may still be null
            // here.
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
            youkeProcess();
        }
    };
    View.OnClickListener dissmissClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (gongGaoDialog != null) {
                gongGaoDialog.dismiss();
            }
        }
    };
    View.OnClickListener showRegisterClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Setting isQuickLogin makes a successful phone registration (case 104) log in right
            // away through registerSuccess.
            isQuickLogin = true;
            registerDialog = new PlatformRegisterDialog.Builder()
                    .setBackdClick(toLoginClick)
                    .setDialogKeyListener(backKeyListener)
                    .setRegisterCallback(registerCallback)
                    .setMmBackToChooseClick(backToChooseClick)
                    .setQuickRegisterClick(showQuickRegisterClick)
                    .setMmXieyiClick(mXieyiClick)
                    .show(context,
                            ((Activity) context).getFragmentManager());
        }
    };
    View.OnClickListener backToChooseClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showLoginDialog();
        }
    };
    View.OnClickListener toFacebookClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The chosen third-party way is always recorded. With no stored Facebook token, the
            // web activity is opened; with one, the login is posted and the chooser is closed.
            String tokenFb = PreSharedManager.getString("logintokenfb", context);
            PreSharedManager.setString("thirdway", "facebook", context);
            if (TextUtils.isEmpty(tokenFb)) {
                Intent facebook = new Intent(context, HfiveWebActivity.class);
                facebook.putExtra("html", "");
                facebook.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(facebook);
            } else {
                FacebookProcess facebookProcess = new FacebookProcess(context);
                facebookProcess.post(myHandler);
                if (infoLoginDialog != null) {
                    infoLoginDialog.dismiss();
                }
            }
        }
    };
    View.OnClickListener toTwitterClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same shape as the Facebook listener, using the "logintoken" preference that case 133
            // clears.
            String token = PreSharedManager.getString("logintoken", context);
            PreSharedManager.setString("thirdway", "twitter", context);
            if (TextUtils.isEmpty(token)) {
                Intent intent = new Intent(context, TwitterWebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                TwitterProcess process = new TwitterProcess(context);
                process.post(myHandler);
                if (infoLoginDialog != null) {
                    infoLoginDialog.dismiss();
                }
            }
        }
    };
    View.OnClickListener toGoogleClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Always starts the Google login activity; no token is checked here.
            Intent google = new Intent(context, GoogleLoginActivity.class);
            google.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(google);


        }
    };

    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starts a visitor login with an empty password, the same request youkeProcess posts.
            VisitorLoginProcess visitorLoginProcess = new VisitorLoginProcess(context);
            visitorLoginProcess.setPassword("");
            visitorLoginProcess.post(myHandler);
        }
    };
    View.OnClickListener toLoginClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showLoginDialog();
        }
    };

    PlatformRegisterCallback registerCallback = new PlatformRegisterCallback() {

        @Override
        public void platformRegister(String string_account,
                                     String string_password, String string_message, String res, String string_superior, String name, String idcard) {
            // Only input that passes checkRegister is sent as a phone registration; the reply
            // arrives as case 104 or 4.
            if (checkRegister(string_account, string_password,
                    string_message)) {
                startPhoneUserRegist(string_account, string_password,
                        string_message, res, string_superior, name, idcard);
            }
        }

        @Override
        public void getPhoneValidateMessage(View view,
                                            String string_phone, RefreshVerifyCode refreshVerifyCode) {
            // Requests a verification code without setting a type, unlike phoneVerify, which sets
            // "1".
            if (checkRegister_getPhoneValidateMessage(string_phone)) {
                VerificationCodeProcess verifyCodeProcess = new VerificationCodeProcess(context);
                verifyCodeProcess.setPhone(string_phone);
                verifyCodeProcess.post(myHandler);
            }
        }
    };

    View.OnClickListener showQuickRegisterClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Quick registration goes through youkeCallback and RegisterProcess; with these flags
            // a successful reply logs in and saves the password.
            isQuickLogin = true;
            isSavePassword = true;
            quickRegisterDialog = new PlatformQuickRegisterDialog.Builder()
                    .setAccount("")
                    .setPassword("")
                    .setBackdClick(backToChooseClick)
                    .setMmBackToChooseClick(toLoginClick)
                    .setMmRegisterClick(showRegisterClick)
                    .setDialogKeyListener(backKeyListener)
                    .setQuickRegisterCallback(youkeCallback)
                    .setMmXieyiClick(mXieyiClick).show(
                            context,
                            ((Activity) context)
                                    .getFragmentManager());
        }
    };
    View.OnClickListener mXieyiClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the registration agreement HTML held in MCHConstant.
            Intent toXieyi = new Intent(context, HfiveWebActivity.class);
            toXieyi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            toXieyi.putExtra("html", MCHConstant.getInstance().getReg_protocol());
            context.startActivity(toXieyi);
        }
    };
    View.OnClickListener showYoukeLoginClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The flag is set right after the visitor login is posted; case 105 reads it when the
            // reply arrives.
            youkeProcess();
            youke = 1;
        }
    };
    View.OnClickListener youkeRegister = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The upgrade form reuses youkeCallback, so the visitor's sys id and sys password
            // travel with the new account and password.
            youkeRegisterDialog = new PlatformYoukeRegisterDialog.Builder()
                    .setBackdClick(dismissClick)
                    .setDialogKeyListener(backKeyListener)
                    .setQuickRegisterCallback(youkeCallback)
                    .setMmXieyiClick(mXieyiClick)
                    .show(context,
                            ((Activity) context).getFragmentManager());
        }
    };
    View.OnClickListener dismissClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (youkeRegisterDialog != null) {
                youkeRegisterDialog.dismiss();
            }
        }
    };
    View.OnClickListener quickregisterToLoginClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showLoginDialog();
        }
    };
    View.OnClickListener mAccoutListClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
    PlatformInfoCallback infoCallback = new PlatformInfoCallback() {

        @Override
        public void platformInfo(String string_account) {
            // Enters recovery mode and clears the shared user id and token to "0" before the
            // lookup. The type sent is findpwd, so "1"; the reply arrives as case 37 or 38.
            findpwd = 1;
            PersonalCenterModel.getInstance().channelAndGame.setUserId("0");
            PersonalCenterModel.getInstance().channelAndGame.setLogin_token("0");
            UserInfoProcess userInfoProcess = new UserInfoProcess(context);
            userInfoProcess.setAccount(string_account);
            userInfoProcess.setType(findpwd + "");
            userInfoProcess.post(myHandler);
        }
    };
    PlatformFindPwdCallback mmFindCallback = new PlatformFindPwdCallback() {

        @Override
        public void platformFindPwd(String string_phone,
                                    String string_message, String string_password) {
            // All three fields must be non-empty; otherwise nothing is sent and no message is
            // shown. The reply arrives as case 32 or 33.
            if (!TextUtils.isEmpty(string_phone)
                    && !TextUtils.isEmpty(string_message)
                    && !TextUtils.isEmpty(string_password)) {
                ForgmentPasswordProcess mProcess = new ForgmentPasswordProcess(context);
                mProcess.setPhone(string_phone);
                mProcess.setNewPassword(string_password);
                mProcess.setVcode(string_message);
                mProcess.setId(PersonalCenterModel.getInstance().channelAndGame.getId());
                mProcess.post(myHandler);
            }
        }

        @Override
        public void getPhoneValidateMessage(View view, String string_phone) {

        }
    };
    PlatformRegisterCallback quickregisterCallback = new PlatformRegisterCallback() {

        @Override
        public void platformRegister(String string_account,
                                     String string_password, String string_message, String res, String string_superior, String name, String idcard) {
            // Plain registration: startUserRegist forwards only the account, password and inviter,
            // not name or idcard.
            if (!TextUtils.isEmpty(string_account)
                    && !TextUtils.isEmpty(string_password)) {
                startUserRegist(string_account, string_password,
                        string_superior, name, idcard);
            } else {
                ToastUtil.showToast(context,"請輸入您的帳號和密碼");
            }
        }

        @Override
        public void getPhoneValidateMessage(View view,
                                            String string_phone, RefreshVerifyCode refreshVerifyCode) {

        }
    };
    View.OnClickListener mmNeedGoClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes only the visitor-register form, if one is open.
            if (youkeRegisterDialog != null) {
                youkeRegisterDialog.dismiss();
            }
        }
    };
    View.OnClickListener mmGoClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // With a visitor sys id in the shared model, code 1 and no logout, a visitor login
            // starts after one second; every other case just closes the login dialog.
            if (!TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getSysid())) {
                if (code == 1 && !MCHConstant.getInstance().getLogout()) {
                    myHandler.postDelayed(youkePopupRunnable, 1000);
                } else {
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                }
            } else {
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
            }

        }
    };
    View.OnClickListener mGoClick = new OnClickListener() {

        @Override
        public void onClick(View v) {


            // Needs a visitor sys id; then visitor login starts after 300 ms.
            if (!TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getSysid())) {
                myHandler.postDelayed(youkePopupRunnable, 300);
            } else {
                ToastUtil.showToast(context,"Network Error,Please try again later");
            }
        }
    };
    View.OnClickListener forgmentClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The login dialog is closed before the recovery dialog opens, so only one is on
            // screen.
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
            showFindPwdDialog();
        }
    };

    private void showFindPwdDialog() {
        // Its back buttons return to the login dialog, and its account lookup goes through
        // infoCallback.
        findPwdDialog = new PlatformFindPwdDialog.Builder()
                .setBackdClick(toLoginClick)
                .setDialogKeyListener(backKeyListener)
                .setFindCallback(mmFindCallback)
                .setMmBackToChooseClick(backToChooseClick)
                .setQuickRegisterClick(showQuickRegisterClick)
                .setMmInfoCallback(infoCallback)
                .show(context,
                        ((Activity) context).getFragmentManager());
    }

    PlatformLoginCallback mLoginCallback = new PlatformLoginCallback() {

        @Override
        public void platformLogin(String account, String password,
                                  boolean isSavePwd) {
            // The checkbox value and the "putong" login kind are stored only for input that passes
            // checkLogin, and before the request, so saveUserInfoToPre sees them when the reply
            // arrives.
            if (checkLogin(account, password)) {

                isSavePassword = isSavePwd;

                PreSharedManager.setString(LOGIN_CODE, "putong",
                        context);

                startUserLogin(account, password);

            }
        }
    };
    PlatformYoukeRegisterCallBack youkeCallback = new PlatformYoukeRegisterCallBack() {

        @Override
        public void platformRegister(String string_account,
                                     String string_password, String string_sysid,
                                     String string_syspwd, String name, String idcard) {
            // Requires an account and password; sysid and syspwd are passed through as given, even
            // when empty.
            if (!TextUtils.isEmpty(string_account)
                    && !TextUtils.isEmpty(string_password)) {
                startYoukeRegist(string_account, string_password,
                        string_sysid, string_syspwd, name, idcard);
            } else {
                ToastUtil.showToast(context,"請輸入您的帳號和密碼");
            }
        }
    };
    DialogInterface.OnKeyListener backKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Reacts only to the key-up of Back, so one press reports once. It returns false, so
            // the dialog's own Back handling still runs. The observer gets error code 0.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                exitThisActivity();
            }
            return false;
        }
    };

    private void init() {
        // 将保存在本地的ArrayList读出
        ObjectInputStream input = null;
        InputStream is = null;
        // On the first run there is no account.obj, so the exception is caught, mList stays empty
        // and MCHConstant is not given a list.
        try {
            is = context.openFileInput("account.obj");
            input = new ObjectInputStream(is);
            // 读入ArrayList
            mList = (ArrayList<String>) input.readObject();
            MCHConstant.getInstance().setListAccount(mList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes the file stream. The file stream alone is
            // closed only when the wrapper could not be built.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void save(String string_name) {
        // Moves the name to the end without duplicates and keeps the five most recent. For
        // example, [a,b,c,d,e] with "b" gives [a,c,d,e,b]; then "f" gives six entries, and
        // dropping index 0 leaves [c,d,e,b,f].
        mList.remove(string_name);
        mList.add(string_name);
        if (mList.size() > 5) {
            mList.remove(0);
        }
        ObjectOutputStream out = null;
        try {
            // MODE_PRIVATE replaces the whole file each time; write failures are ignored and leave
            // mList changed only in memory.
            FileOutputStream os = context.openFileOutput("account.obj",
                    Activity.MODE_PRIVATE);
            out = new ObjectOutputStream(os);
            out.writeObject(mList); // 写入到本地文件account.obj中
        } catch (Exception ex) {
            // 写入失败时忽略
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void youkeProcess() {
        // The reply arrives as case 105 on success or case 2 on failure.
        VisitorLoginProcess visitorLoginProcess = new VisitorLoginProcess(context);
        visitorLoginProcess.setPassword("");
        visitorLoginProcess.post(myHandler);
    }


    /**
     * 通知观察者已退出登录
     */
    private void exitThisActivity() {
        // Code 0 marks backing out, set apart from 1 for a successful login and -1 for a failure.
        if (mUserObsv != null) {
            GPUserResult gpUserResult = new GPUserResult();
            gpUserResult.setmErrCode(0);
            gpUserResult.setAccountNo("");
            mUserObsv.onFinish(gpUserResult);
        }

    }


    protected boolean checkRegister_getPhoneValidateMessage(String string_phone) {
        boolean isRight = true;
        // A null or empty entry shows a toast and blocks the code request.
        if (TextUtils.isEmpty(string_phone)) {
            ToastUtil.showToast(context, "請輸入您的郵箱");
            isRight = false;
        }
        return isRight;
    }

    public Boolean checkYzmLogin(String str_account, String yzm) {
        // Checks the fields in order and toasts only the first missing one; both present returns
        // true.
        if (TextUtils.isEmpty(str_account)) {
            ToastUtil.showToast(context,"請輸入您的帳號");
        } else if (TextUtils.isEmpty(yzm)) {
            ToastUtil.showToast(context, "請輸入您的驗證碼");
        } else {
            return true;
        }
        return false;
    }

    public Boolean checkLogin(String str_account, String str_password) {
        // Same order: the account first, then the password. Only the first missing field is
        // toasted.
        if (TextUtils.isEmpty(str_account)) {
            ToastUtil.showToast(context, "請輸入您的帳號");
        } else if (TextUtils.isEmpty(str_password)) {
            ToastUtil.showToast(context, "請輸入您的密碼");
        } else {
            return true;
        }
        return false;
    }

    public Boolean checkRegister(String str_account, String str_password,
                                 String str_message) {
        boolean b_pwd;
        Matcher matcher_pwd;
        Pattern pattern_pwd;
        if (TextUtils.isEmpty(str_account)) {
            ToastUtil.showToast(context,"Please enter your account");
        } else if (TextUtils.isEmpty(str_password)) {
            ToastUtil.showToast(context,"Please enter your password");
        } else if (TextUtils.isEmpty(str_message)) {
            ToastUtil.showToast(context, "please enter verification code");
        } else {
            // The password must be 6 to 15 ASCII letters or digits. For example, "abc12" fails for
            // length, "abc_123" fails for the underscore, and "abc123" passes.
            String reg_pwd = "^[a-zA-Z0-9]{6,15}$";
            pattern_pwd = Pattern.compile(reg_pwd);
            matcher_pwd = pattern_pwd
                    .matcher(str_password);
            b_pwd = matcher_pwd.matches();
            if (b_pwd) {
                return true;
            } else {
                ToastUtil.showToast(context,"錯誤的密碼格式");
            }
        }
        return false;
    }

    private void startUserRegist(final String string_name, final

    String string_password, final String inviter, String name, String idcard) {
        // The reply arrives as case 3 or 4; name and idcard are not sent.
        RegisterProcess registerProcess = new RegisterProcess(context);
        registerProcess.setAccount(string_name);
        registerProcess.setPassword(string_password);
        registerProcess.setInviter(inviter);
        registerProcess.post(myHandler);
    }

    private void startYoukeRegist(final String string_name, final
    String string_password, String sysid, String syspwd, String name, String idcard) {
        // Setting isQuickLogin makes the upgraded account log in as soon as case 3 confirms it.
        isQuickLogin = true;
        RegisterProcess youkeRegisterProcess = new RegisterProcess(context);
        youkeRegisterProcess.setAccount(string_name);
        youkeRegisterProcess.setPassword(string_password);
        youkeRegisterProcess.setSysid(sysid);
        youkeRegisterProcess.setSyspwd(syspwd);
        youkeRegisterProcess.setInviter("");
        youkeRegisterProcess.post(myHandler);
        // The setters above already hold syspwd for this request, so clearing the shared copy
        // afterwards does not change what is sent.
        PersonalCenterModel.getInstance().channelAndGame.setSyspwd("");
    }

    private void startPhoneUserRegist(final String string_name, final

    String string_password, final String string_message, String res, final String string_inviter, String name, String idcard) {

        RegisterPhoneProcess registerProcess = new RegisterPhoneProcess(context);
        registerProcess.setAccount(string_name);
        registerProcess.setPassword(string_password);
        registerProcess.setCode(string_message);
        registerProcess.setInviter(string_inviter);
        registerProcess.setRealname(name);
        registerProcess.setCreditno(idcard);
        registerProcess.post(myHandler);
    }

    private void getPhoneCodeSuccess(VerifyCode verifyCode) {
        // Logs the reply and starts countdown 1; registerSuccess cancels the same countdown.
        MCLog.e(TAG, "#getPhoneCodeSuccess" + "  verifyCode= " + verifyCode.toString());
        ToastUtil.showToast(context,"您的驗證碼已發送至綁定郵箱");
        TimeFactory.creator(1).Start();
    }

    /**
     * 普通帐号注册成功
     *
     * @param registerSuccess
     */
    private void registerSuccess(UserRegister registerSuccess) {
        MCLog.e(TAG, "fun#registerSuccess" + " result= "
                + registerSuccess.getStatus());
        String status = registerSuccess.getStatus();
        // Status "0" with both a user name and a password saves them. A quick registration then
        // logs in, and a form registration stops the code countdown. A "0" reply missing either
        // value shows a failure toast.
        if (status.equals("0")) {
            if (!TextUtils.isEmpty(registerSuccess.getUserName())
                    && !TextUtils.isEmpty(registerSuccess.getPassword())) {
                saveUserInfoToPre(registerSuccess.getUserName(),
                        registerSuccess.getPassword(), "");
                if (isQuickLogin) {
                    startUserLogin(registerSuccess.getUserName(),
                            registerSuccess.getPassword());
                } else {
                    TimeFactory.creator(1).calcel();
                    ToastUtil.showToast(context,"註冊成功");
                }

            } else {
                ToastUtil.showToast(context, "註冊失敗");
            }

        } else {
            // For any other status the server message is shown. The literal text "null" is
            // replaced by a generic message, and an empty message shows nothing.
            String res = registerSuccess.getRegisterResult();
            if (!TextUtils.isEmpty(res)) {
                if ("null".equals(res)) {
                    ToastUtil.showToast(context,"Registration failed");
                } else {
                    ToastUtil.showToast(context, registerSuccess.getRegisterResult());
                }
            }

        }

    }

    private void startUserLogin(final String string_name, final
    String string_password) {

        // Both values must be non-empty, since a null argument would throw here. Empty input
        // reopens the login dialog with a toast instead of sending a request.
        if (!string_name.isEmpty() && !string_password.isEmpty()) {

            // Replaces infoTip; cases 1, 2, 105, 134 and 135 dismiss it when the reply arrives.
            infoTip = new MCTipDialog.Builder().
                    setMessage("loading").setCancelable(false).show(context, ((Activity) context).getFragmentManager());
            LoginProcess loginprocess = new LoginProcess(context);
            loginprocess.setAccount(string_name);
            loginprocess.setPassword(string_password);
            loginprocess.post(myHandler);

        } else {
            showLoginDialog();
            ToastUtil.showToast(context,"Network Error");
        }

    }

    public void startUserYzmLogin(final String string_name, final
    String yzm,
                                  String inviter) {
    }

    protected void handlerLoginResult(UserLogin loginSuccess) {

        GPUserResult userResult = new GPUserResult();
        MCLog.e(TAG,
                "status = " + loginSuccess.getLoginStatus() + " msg = "
                        + loginSuccess.getLoginMsg());
        // Status "0" is success. A non-empty sub-user id and its token are reported in preference
        // to the main account id and token. For example, a sub-user id of "" reports
        // getAccountUserId with getToken.
        if ("0".equals(loginSuccess.getLoginStatus())) {
            saveUserInfoToPre(loginSuccess.getUserName(), loginSuccess.getPassword(),
                    loginSuccess.getAccountUserId());
            userResult.setmErrCode(1);
            if (loginSuccess.getAccountSubUserId() != null
                    && !"".equals(loginSuccess.getAccountSubUserId())) {
                userResult.setAccountNo(loginSuccess.getAccountSubUserId());
                userResult.setToken(loginSuccess.getSubToken());
            } else {
                userResult.setAccountNo(loginSuccess.getAccountUserId());
                userResult.setToken(loginSuccess.getToken());
            }
            // 保存一下用户信息
            UserInfoProcess process = new UserInfoProcess(context);
            process.setType("0");
            process.post(myHandler);
            ToastUtil.showToast(context, "Welcome!");
            if (mUserObsv != null) {
                mUserObsv.onFinish(userResult);
            }

            // All registration and login dialogs are closed after the observer is told, so the
            // user lands back in the game.
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
            if (quickRegisterDialog != null) {
                quickRegisterDialog.dismiss();
            }
            if (registerDialog != null) {
                registerDialog.dismiss();
            }
            if (chooseDialog != null) {
                chooseDialog.dismiss();
            }
            if (youkeRegisterDialog != null) {
                youkeRegisterDialog.dismiss();
            }
            if (infoLoginDialog != null) {
                infoLoginDialog.dismiss();
            }
        } else {
            // A failure reports -1 with an empty account and shows the server message only if one
            // was given.
            userResult.setmErrCode(-1);
            userResult.setAccountNo("");

            if (!TextUtils.isEmpty(loginSuccess.getLoginMsg())) {
                ToastUtil.showToast(context, "Error:" + loginSuccess.getLoginMsg());
            }

            if (mUserObsv != null) {
                mUserObsv.onFinish(userResult);
            }
        }
    }

    protected void handlerYoukeLoginResult(UserLogin loginSuccess) {

        GPUserResult userResult = new GPUserResult();
        MCLog.e(TAG,
                "status = " + loginSuccess.getLoginStatus() + " msg = "
                        + loginSuccess.getLoginMsg());
        if ("0".equals(loginSuccess.getLoginStatus())) {
            // Works like handlerLoginResult but saves the visitor's sys id as the account name and
            // also closes the visitor prompt.
            saveUserInfoToPre(loginSuccess.getSys_id(), loginSuccess.getPassword(),
                    loginSuccess.getAccountUserId());
            userResult.setmErrCode(1);
            if (loginSuccess.getAccountSubUserId() != null
                    && !"".equals(loginSuccess.getAccountSubUserId())) {
                userResult.setAccountNo(loginSuccess.getAccountSubUserId());
                userResult.setToken(loginSuccess.getSubToken());
            } else {
                userResult.setAccountNo(loginSuccess.getAccountUserId());
                userResult.setToken(loginSuccess.getToken());
            }
            // 保存一下用户信息
            UserInfoProcess process = new UserInfoProcess(context);
            process.setType("0");
            process.post(myHandler);
            ToastUtil.showToast(context, "Welcome!");
            if (mUserObsv != null) {
                mUserObsv.onFinish(userResult);
            }
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
            if (quickRegisterDialog != null) {
                quickRegisterDialog.dismiss();
            }
            if (registerDialog != null) {
                registerDialog.dismiss();
            }
            if (loginYoukeDialog != null) {
                loginYoukeDialog.dismiss();
            }
            if (chooseDialog != null) {
                chooseDialog.dismiss();
            }
            if (youkeRegisterDialog != null) {
                youkeRegisterDialog.dismiss();
            }
            if (infoLoginDialog != null) {
                infoLoginDialog.dismiss();
            }
        } else {
            userResult.setmErrCode(-1);
            userResult.setAccountNo("");

            if (!TextUtils.isEmpty(loginSuccess.getLoginMsg())) {
                ToastUtil.showToast(context, "Error:" + loginSuccess.getLoginMsg());
            }

            if (mUserObsv != null) {
                mUserObsv.onFinish(userResult);
            }
        }
    }

    /**
     * 保存用户数据到pre
     *
     * @param string_name
     * @param string_password
     */
    private void saveUserInfoToPre(final String string_name,
                                   final String string_password, String string_accountuserid) {

        // The shared model always gets the name, password and id. The preferences keep the
        // password, and "savepwd" as "1", only when isSavePassword is true; showLoginDialog reads
        // both later.
        PersonalCenterModel.getInstance().channelAndGame.setSysid(string_name);
        PersonalCenterModel.getInstance().channelAndGame.setPassword(string_password);
        PersonalCenterModel.getInstance().channelAndGame.setUserId(string_accountuserid);

        PreSharedManager.setString("account", string_name, context);
        PreSharedManager.setString("password", isSavePassword ? string_password : "", context);
        if (isSavePassword) {
            PreSharedManager.setString("savepwd", "1", context);
        } else {
            PreSharedManager.setString("savepwd", "0", context);
        }
    }

    /**
     * 保存游客数据
     *
     * @param string_name
     * @param string_password
     */
    private void saveYoukeInfoToPre(final String string_name,
                                    final String string_password, String string_accountuserid) {

        // Updates only the in-memory shared model; nothing is written to preferences here.
        PersonalCenterModel.getInstance().channelAndGame.setAccount(string_name);
        PersonalCenterModel.getInstance().channelAndGame.setPassword(string_password);
        PersonalCenterModel.getInstance().channelAndGame.setUserId(string_accountuserid);
    }

    private void saveUserInfoToPre2(ChannelAndGameinfo info) {
        PersonalCenterModel.getInstance().channelAndGame.setAccount(info.getAccount());
        PersonalCenterModel.getInstance().channelAndGame.setNikeName(info.getNikeName());
        PersonalCenterModel.getInstance().channelAndGame.setPlatformMoney(info.getPlatformMoney());
        PersonalCenterModel.getInstance().channelAndGame.setPhoneNumber(info.getPhoneNumber());
        PersonalCenterModel.getInstance().channelAndGame.setGameName(info.getGameName());
        PersonalCenterModel.getInstance().channelAndGame.setFanli(info.getFanli());
        // Overwrites the "account" preference with the account name the server returned.
        PreSharedManager.setString("account", info.getAccount(), context);

    }

    private void againGoogleVerify(String googlejson) {
        // A null or empty order string is skipped. Missing fields become "" through optString, and
        // malformed JSON only prints a stack trace.
        if (googlejson != null && !googlejson.equals("")) {
            JSONObject object;
            try {
                object = new JSONObject(googlejson);
                String id = object.optString("productId");
                String packageName = object.optString("packageName");
                String orderId = object.optString("orderId");
                String developerPayload = object
                        .optString("developerPayload");
                String purchaseToken = object.optString("purchaseToken");
                VerifyGooglePayProcess payProcess = new VerifyGooglePayProcess(
                        context);
                payProcess.setDeveloperPayload(developerPayload);
                payProcess.setOrderId(orderId);
                payProcess.setPackageName(packageName);
                payProcess.setProductId(id);
                payProcess.setPurchaseToken(purchaseToken);
                // Sent to the outer handler, not myHandler, so its reply goes to whoever created
                // or last called twitterChoice on this model.
                payProcess.post(handler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把结果通知给外部传入的handler
     *
     * @param type
     * @param obj
     */
    private void noticeResult(int type, Object obj) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = obj;
        // Without an outer handler the message is dropped.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * login一次
     */
    private void loginEvent() {

        // The Adjust event token is read from the string resource named "adjust_login".
        // getIdentifier returns 0 when it is missing, and getString(0) then throws
        // Resources.NotFoundException.
        AdjustEvent event = new AdjustEvent(context.getResources().getString(context.getResources().getIdentifier("adjust_login", "string", context.getPackageName())));
        Adjust.trackEvent(event);

    }

    /**
     * register一次
     */
    private void registerEvent() {

        // Same lookup for the string resource "adjust_register"; it is sent only for newly created
        // visitor accounts.
        AdjustEvent event = new AdjustEvent(context.getResources().getString(context.getResources().getIdentifier("adjust_register", "string", context.getPackageName())));
        Adjust.trackEvent(event);

    }


}
