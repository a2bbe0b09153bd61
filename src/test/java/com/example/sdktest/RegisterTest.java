/*
 * Walks the SDK's account dialogs against the test server: quick register, email register with a
 * code, field and code validation, password reset by a bound email, a visitor upgrading to an
 * account, and the agreement page. Each test opens a dialog fragment through MainActivity, finds
 * it by tag once it is showing, fills its fields by resource name and clicks buttons, waiting for
 * the exact toast each step should show. Successful logins are seen through the IGPUserObsv
 * callback, which adds every result to results.
 */
package com.example.sdktest;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import com.lansaro.sdktest.R;
import com.weldatra.paysdk.GPUserResult;
import com.weldatra.paysdk.IGPUserObsv;
import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.activity.HfiveWebActivity;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends SdkTestBase {
    /**
     * Filled by the login callback; waitLoggedIn reads its last entry, and tests read entry 0 as
     * the first login.
     */
    private final List<GPUserResult> results = new ArrayList<GPUserResult>();
    private MainActivity main;

    /** A returning player (no saved password) presses login: the login dialog opens. */
    private DialogFragment loginDialog() throws Exception {
        main = startMain();
        // The saved login code is set before startlogin so the SDK takes the returning-player path
        // and opens PlatformLoginDialog.
        PreSharedManager.setString("logincode", "putong", main);
        MCApiFactory.getMCApi().startlogin(main, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
                results.add(result);
            }
        });
        return dialog("PlatformLoginDialog");
    }

    private DialogFragment dialog(final String tag) throws Exception {
        // A found fragment is not enough: its view must exist and its dialog must be showing
        // before fields can be filled or clicked.
        waitFor(() -> {
            DialogFragment f = (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && f.getDialog().isShowing();
        });
        // Looked up again after the wait because the fragment found inside the lambda can't be
        // returned from it.
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
    }

    private TextView view(DialogFragment f, String id) {
        // Ids are resolved by name against the application context, so this works for the view of
        // any dialog.
        return (TextView) f.getView().findViewById(MCHInflaterUtils.getControl(app, id));
    }

    private void fill(DialogFragment f, String... idValue) {
        // Arguments alternate id and value; an odd count throws at idValue[i + 1].
        for (int i = 0; i < idValue.length; i += 2) {
            view(f, idValue[i]).setText(idValue[i + 1]);
        }
    }

    private void click(DialogFragment f, String id, final String toast) throws Exception {
        // Clearing earlier toasts first means the wait can only match a toast caused by this
        // click, even when the same text appeared before.
        ShadowToast.reset();
        view(f, id).performClick();
        // A null toast means the outcome of the click is checked another way, so there is no wait.
        if (toast != null) {
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    private void waitLoggedIn() throws Exception {
        waitFor(() -> !results.isEmpty());
        // Only the newest result counts; error code 1 is what this helper treats as logged in.
        assertEquals(1, results.get(results.size() - 1).getmErrCode());
    }

    @Test
    public void quickRegisterLogsIn() throws Exception {
        click(loginDialog(), "mch_tv_quick_register", null);
        DialogFragment reg = dialog("PlatformQuickRegisterDialog");
        // Empty account and password give the missing-fields toast.
        click(reg, "mch_btn_register", "請輸入您的帳號和密碼");
        server.addUser("taken", "secret9");
        fill(reg, "mch_et_account", "taken", "mch_et_password", "secret1");
        // An account already on the server is refused even with a valid password.
        click(reg, "mch_btn_register", "帳號已存在");
        // Only the account changes; the password secret1 filled above is kept and is what the
        // server must store.
        fill(reg, "mch_et_account", "player1");
        click(reg, "mch_btn_register", null);
        waitLoggedIn();
        assertEquals(server.user("player1").id, results.get(0).getAccountNo());
        assertEquals("secret1", server.user("player1").password);
    }

    @Test
    public void emailRegisterWithCode() throws Exception {
        click(loginDialog(), "mch_tv_quick_register", null);
        click(dialog("PlatformQuickRegisterDialog"), "mch_tv_email_register", null);
        DialogFragment reg = dialog("PlatformRegisterDialog");
        fill(reg, "mch_et_email", "a@b.test");
        click(reg, "mch_btn_get_code", "您的驗證碼已發送至綁定郵箱");
        TextView button = view(reg, "mch_btn_get_code");
        // After sending, the button shows a countdown of digits followed by s and is disabled.
        assertTrue(button.getText().toString().matches("\\d+s"));
        assertFalse(button.isEnabled());
        String code = server.lastCode("a@b.test");
        // The wrong code is 000000 unless that is the sent code, then 111111, so it always differs
        // from the real one.
        fill(reg, "mch_et_code", "000000".equals(code) ? "111111" : "000000", "mch_et_password", "secret1");
        click(reg, "mch_btn_register", "驗證碼錯誤");
        fill(reg, "mch_et_code", code);
        click(reg, "mch_btn_register", null);
        waitLoggedIn();
        assertEquals("a@b.test", server.user("a@b.test").email);
    }

    @Test
    public void registerChecksFieldsAndCode() throws Exception {
        click(loginDialog(), "mch_tv_quick_register", null);
        click(dialog("PlatformQuickRegisterDialog"), "mch_tv_email_register", null);
        DialogFragment reg = dialog("PlatformRegisterDialog");
        // Validation is checked step by step: email for the code button, then email, password and
        // code for register, each toast naming the first missing field.
        click(reg, "mch_btn_get_code", "請輸入您的郵箱");
        click(reg, "mch_btn_register", "Please enter your account");
        fill(reg, "mch_et_email", "c@d.test");
        click(reg, "mch_btn_register", "Please enter your password");
        fill(reg, "mch_et_password", "secret1");
        click(reg, "mch_btn_register", "please enter verification code");
        fill(reg, "mch_et_code", "123456");
        // Each of these is refused with the password-format toast: five characters, sixteen
        // characters, and eight with an underscore.
        for (String bad : new String[]{"abc12", "abcdefgh12345678", "secret_1"}) {
            fill(reg, "mch_et_password", bad);
            click(reg, "mch_btn_register", "錯誤的密碼格式");
        }
        click(reg, "mch_btn_get_code", "您的驗證碼已發送至綁定郵箱");
        // Moving the stored code's time back eleven minutes makes the real code stale, so the
        // server refuses it and creates no user.
        server.codes.get("c@d.test").time -= 11 * 60 * 1000;
        fill(reg, "mch_et_password", "secret1", "mch_et_code", server.lastCode("c@d.test"));
        click(reg, "mch_btn_register", "驗證碼錯誤");
        assertEquals(null, server.user("c@d.test"));
    }

    @Test
    public void findPasswordByBoundEmail() throws Exception {
        server.addUser("nomail", "secret1");
        // hero gets a bound email and nomail has none, which decides the first send-code toast.
        server.addUser("hero", "oldpass1").email = "hero@b.test";
        click(loginDialog(), "mch_tv_forget", null);
        DialogFragment find = dialog("PlatformFindPwdDialog");
        fill(find, "mch_et_account", "nomail");
        click(find, "mch_btn_send_code", "您的帳號沒有綁定郵箱");
        fill(find, "mch_et_account", "hero");
        click(find, "mch_btn_send_code", "您的驗證碼已發送至綁定郵箱");
        // The reset needs the email, the mailed code and the new password together.
        fill(find, "mch_et_email", "hero@b.test", "mch_et_code", server.lastCode("hero@b.test"),
                "mch_et_password", "newpass1");
        click(find, "mch_btn_confirm", "modify password success");
        // A successful reset reopens the login dialog with the account filled in, and logging in
        // with the new password must succeed.
        DialogFragment login = dialog("PlatformLoginDialog");
        assertEquals("newpass1", server.user("hero").password);
        assertEquals("hero", view(login, "mch_et_account").getText().toString());
        fill(login, "mch_et_password", "newpass1");
        click(login, "mch_btn_login", null);
        waitLoggedIn();
        assertEquals(server.user("hero").id, results.get(0).getAccountNo());
    }

    /**
     * The path the code takes: a visitor paying with the visitor-pay switch on gets the upgrade
     * prompt, whose register button has the game log in again (getLogout() now true: the login
     * dialog); quick register there sends the visitor's sysid/syspwd and upgrades it.
     */
    @Test
    public void visitorUpgradesToAccount() throws Exception {
        server.setPublicSwitch("11111111101"); // visitor-pay switch on
        main = startMain();
        main.findViewById(R.id.bt_login).performClick();
        final TextView status = main.findViewById(R.id.main_tv);
        // Visitor login through the game's button; the saved account preference then names the
        // visitor on the server.
        waitFor(() -> "登录中".equals(status.getText().toString()));
        PlatformServer.User visitor = server.user(PreSharedManager.getString("account", main));
        assertTrue(visitor.visitor);
        main.findViewById(R.id.tv).performClick();
        // The pay button opens the upgrade dialog for this visitor, and its upgrade button leads
        // to the login dialog.
        click(dialog("PlatformLoginYoukeDialog"), "mch_btn_upgrade", null);
        click(dialog("PlatformLoginDialog"), "mch_tv_quick_register", null);
        DialogFragment reg = dialog("PlatformQuickRegisterDialog");
        fill(reg, "mch_et_account", "hero2", "mch_et_password", "secret2");
        click(reg, "mch_btn_register", null);
        waitFor(() -> "登录中".equals(status.getText().toString()));
        // The registered account hero2 must be the visitor's own server record, which is then no
        // longer flagged as a visitor.
        assertEquals(visitor, server.user("hero2")); // the same user, its id kept
        assertFalse(visitor.visitor);
        // The saved account switches from the visitor's to hero2.
        assertEquals("hero2", PreSharedManager.getString("account", main));
    }

    @Test
    public void agreementLinkOpensProtocolPage() throws Exception {
        click(loginDialog(), "mch_tv_quick_register", null);
        click(dialog("PlatformQuickRegisterDialog"), "mch_tv_xieyi", null);
        // The agreement link starts HfiveWebActivity with the registration protocol passed in the
        // html extra.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HfiveWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MCHConstant.getInstance().getReg_protocol(), intent.getStringExtra("html"));
        Activity web = Robolectric.buildActivity(HfiveWebActivity.class, intent).setup().get();
        android.webkit.WebView page = web.findViewById(R.id.zhushou_web);
        // The loaded page is the server's protocol path built from BASE.
        assertEquals(PlatformServer.BASE + "front/reg_protocol", shadowOf(page).getLastLoadedUrl());
        assertFalse(proceedsOnCertificateError(page));
        shadowOf(app).checkActivities(true); // no app here takes a weixin pay link
        // With checkActivities on, a start that no activity resolves would throw; the client must
        // still claim the app-scheme pay link by returning true and leave the page open.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=wx1"));
        assertFalse(web.isFinishing());
    }
}
