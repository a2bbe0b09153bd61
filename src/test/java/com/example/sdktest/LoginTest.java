/*
 * Robolectric tests that drive the SDK's login from the sample MainActivity. Each test prepares
 * server users and the SDK's saved preferences, starts login through MCApiFactory, then clicks
 * views inside the SDK's dialog fragments, found by tag and by resource name. It asserts on
 * callback codes, toasts, popups, started activities and services, and server state. The codes
 * list and last result are filled by the login callback and shared by the helpers. As the
 * assertions use them, 1 follows a successful login, -1 a failed one and 0 the back key.
 */
package com.example.sdktest;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansaro.sdktest.R;
import com.weldatra.paysdk.GPUserResult;
import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.activity.GoogleLoginActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.RequestParamUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.PlatformServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestBase {
    /**
     * Holds every callback code in arrival order. waitCodes compares the whole list, so an extra
     * or missing code fails the test.
     */
    private final List<Integer> codes = new ArrayList<>();
    private GPUserResult last;
    private MainActivity activity;

    /** Saves the SDK's own preferences (key, value, ...), then starts the login as the game does. */
    private void login(String... prefs) throws Exception {
        activity = startMain();
        // Values are read in pairs, so an odd count throws. They are written after the activity
        // starts and before startlogin, so the login sees them.
        for (int i = 0; i < prefs.length; i += 2) {
            PreSharedManager.setString(prefs[i], prefs[i + 1], app);
        }
        MCApiFactory.getMCApi().startlogin(activity, r -> {
            codes.add(r.getmErrCode());
            last = r;
        });
    }

    /**
     * Returns the fragment with the tag once waitFor sees it attached. A fragment that is not a
     * dialog would fail the cast.
     */
    private DialogFragment dialog(String tag) throws Exception {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * SDK views are looked up by resource name through MCHInflaterUtils, because their ids belong
     * to the host app's package.
     */
    private static View view(DialogFragment d, String id) {
        return d.getView().findViewById(MCHInflaterUtils.getControl(d.getActivity(), id));
    }

    private String started() throws Exception {
        // peek leaves the intent queued so that getNext can consume it, which means each call
        // checks a new start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return name(shadowOf(app).getNextStartedActivity());
    }

    private static String name(Intent intent) {
        String c = intent.getComponent().getClassName();
        // Keeps the simple class name, so a.b.ZeroGonggaoActivity gives ZeroGonggaoActivity.
        return c.substring(c.lastIndexOf('.') + 1);
    }

    private void waitCodes(Integer... expected) throws Exception {
        // Waits for at least as many codes as expected, then requires an exact match.
        waitFor(() -> codes.size() >= expected.length);
        assertEquals(List.of(expected), codes);
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock, running any posts that fall due within that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstRunLogsTheVisitorInFromTheLoginButton() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        activity = startMain();
        activity.findViewById(R.id.bt_login).performClick();
        TextView status = activity.findViewById(R.id.main_tv);
        waitFor(() -> "登录中".equals(status.getText().toString()));
        // On a first run, both MCHFloatService and ZeroGonggaoActivity are started.
        assertEquals("MCHFloatService", name(shadowOf(app).getNextStartedService()));
        assertEquals("ZeroGonggaoActivity", started());
    }

    @Test
    public void publicSwitchReachesMchConstant() throws Exception {
        // The switch string is served by the test server, and the flags below must come from it.
        server.setPublicSwitch("10001011010");
        ShadowSettings.setCanDrawOverlays(true);
        login();
        MCApiFactory.getMCApi().startFloating(activity);
        // Earlier service starts are discarded, and the stop of MCHFloatService is checked on its
        // own.
        shadowOf(app).clearStartedServices();
        waitCodes(1);
        MCHConstant c = MCHConstant.getInstance();
        // The five flags read back from MCHConstant, joined in order, must equal the asserted
        // string.
        assertEquals("10100", c.getFb() + c.getGoo() + c.getTwi() + c.getYouKePay() + c.getGg());
        assertEquals("MCHFloatService", name(shadowOf(app).getNextStoppedService()));
        // Assumes the server holds exactly the one visitor that this login created.
        PlatformServer.User visitor = server.users.values().iterator().next();
        assertEquals(visitor.id, last.getAccountNo());
        assertEquals(server.tokens.get(visitor.id), last.getToken());
        idle(2);
        assertNull(shadowOf(app).getNextStartedActivity()); // gg "0": no announcement
    }

    @Test
    public void loginDialogChecksFieldsAndPassword() throws Exception {
        // The saved account pre-fills the field. An empty account, an empty password and a wrong
        // password are each rejected before the right password logs in.
        server.addUser("alice", "secret1").nickname = "Alice";
        login("logincode", "putong", "account", "alice");
        DialogFragment d = dialog("PlatformLoginDialog");
        TextView account = (TextView) view(d, "mch_et_account");
        TextView password = (TextView) view(d, "mch_et_password");
        assertEquals("alice", account.getText().toString());
        account.setText("");
        view(d, "mch_btn_login").performClick();
        assertEquals("請輸入您的帳號", ShadowToast.getTextOfLatestToast());
        account.setText("alice");
        view(d, "mch_btn_login").performClick();
        assertEquals("請輸入您的密碼", ShadowToast.getTextOfLatestToast());
        password.setText("wrong");
        view(d, "mch_btn_login").performClick();
        waitCodes(-1);
        assertEquals("密碼錯誤", ShadowToast.getTextOfLatestToast());
        password.setText("secret1");
        ((android.widget.CheckBox) view(d, "mch_cb_savepwd")).setChecked(false);
        view(d, "mch_btn_login").performClick();
        waitCodes(-1, 1);
        assertEquals("", PreSharedManager.getString("password", app)); // not asked to save it
        // The callback's token is the one the server issued for alice.
        assertEquals(server.tokens.get(server.user("alice").id), last.getToken());
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("PlatformLoginDialog") == null);
        waitFor(() -> "Alice".equals(PersonalCenterModel.getInstance().channelAndGame.getNikeName()));
    }

    @Test
    public void reloginShowsLoginDialogAndBackKeyGivesCode0() throws Exception {
        MCHConstant.getInstance().setLogout(true); // as the visitor's upgrade prompt in pay does before the relogin
        login("logincode", "youke", "account", "yk100001");
        DialogFragment d = dialog("PlatformLoginDialog");
        // With logout set, the dialog starts empty even though a visitor account is saved.
        assertEquals("", ((TextView) view(d, "mch_et_account")).getText().toString());
        // Volume down adds no code. Back adds exactly one 0.
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_BACK}) {
            d.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            d.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals(Collections.singletonList(0), codes);
    }

    @Test
    public void aSavedPasswordThatFailsAgainShowsTheLoginDialogAgain() throws Exception {
        server.addUser("alice", "changed");
        // The saved password differs from the server's, so the automatic login fails and the
        // dialog appears.
        login("logincode", "putong", "account", "alice", "password", "secret1", "savepwd", "1");
        idle(3);
        DialogFragment d = dialog("PlatformLoginDialog");
        view(d, "mch_tv_forget").performClick();
        view(dialog("PlatformFindPwdDialog"), "mch_tv_back").performClick(); // the saved password is tried again
        waitFor(() -> !d.isAdded());
        idle(3);
        // One failure comes from the first attempt and one from the retry.
        waitCodes(-1, -1);
        dialog("PlatformLoginDialog");
    }

    @Test
    public void savedPasswordLogsInAfterThePopup() throws Exception {
        server.addUser("alice", "secret1");
        login("logincode", "putong", "account", "alice", "password", "secret1", "savepwd", "1");
        // With a matching saved password, a popup names the account before the login completes.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView name = popup.getContentView().findViewById(MCHInflaterUtils.getControl(app, "mch_login_uid"));
        assertEquals("alice", name.getText().toString());
        idle(2);
        // After two seconds no code has arrived yet, so the login is still waiting behind the
        // popup.
        assertTrue(codes.isEmpty());
        waitCodes(1);
        assertFalse(popup.isShowing());
    }

    @Test
    public void popupSwitchAccountStopsAutoLogin() throws Exception {
        server.addUser("alice", "secret1");
        login("logincode", "putong", "account", "alice", "password", "secret1", "savepwd", "1");
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The popup's switch-account view hides the popup, clears the saved password and opens a
        // login dialog with an empty password field.
        popup.getContentView().findViewById(MCHInflaterUtils.getControl(app, "mch_xuanfu_tv")).performClick();
        assertFalse(popup.isShowing());
        assertEquals("", PreSharedManager.getString("password", app));
        DialogFragment d = dialog("PlatformLoginDialog");
        assertEquals("", ((TextView) view(d, "mch_et_password")).getText().toString());
        // Five idle seconds still bring no code, so the automatic login was stopped.
        idle(5);
        assertTrue(codes.isEmpty());
    }

    @Test
    public void loginDialogControlsReachTheirHandlers() throws Exception {
        login("logincode", "putong");
        DialogFragment d = dialog("PlatformLoginDialog");
        view(d, "mch_tv_quick_register").performClick();
        dialog("PlatformQuickRegisterDialog");
        view(d, "mch_btn_facebook").performClick();
        assertEquals("HfiveWebActivity", started());
        view(d, "mch_btn_twitter").performClick();
        assertEquals("TwitterWebActivity", started());
        view(d, "mch_btn_google").performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent google = shadowOf(app).getNextStartedActivity();
        // Built from the captured intent, GoogleLoginActivity must still be running after setup.
        assertFalse(Robolectric.buildActivity(GoogleLoginActivity.class, google).setup().get().isFinishing());
        view(d, "mch_tv_forget").performClick();
        DialogFragment find = dialog("PlatformFindPwdDialog");
        // The find-password dialog replaces the login dialog, and its back view brings the login
        // dialog back.
        waitFor(() -> !d.isAdded());
        view(find, "mch_tv_back").performClick();
        // The visitor control logs in as a new visitor user on the server.
        view(dialog("PlatformLoginDialog"), "mch_tv_youke").performClick();
        waitCodes(1);
        assertTrue(server.users.values().iterator().next().visitor);
    }

    @Test
    public void failedThirdPartyLoginShowsInfoLoginDialog() throws Exception {
        // A saved third-party login that fails shows the saved nickname in the popup, then the
        // info-login dialog with a toast.
        login("logincode", "sanfang", "loginway", "facebook", "loginnickname", "Ann");
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        TextView name = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(MCHInflaterUtils.getControl(app, "mch_login_uid"));
        assertEquals("Ann", name.getText().toString());
        DialogFragment d = dialog("PlatformInfoLoginDialog");
        assertEquals("授權已失效，請重新登錄", ShadowToast.getTextOfLatestToast());
        view(d, "mch_btn_facebook").performClick();
        assertEquals("HfiveWebActivity", started());
        view(d, "mch_btn_twitter").performClick();
        assertEquals("TwitterWebActivity", started());
        view(d, "mch_btn_google").performClick();
        assertEquals("GoogleLoginActivity", started());
        // The account button opens the normal login dialog while d still refers to the info-login
        // dialog. d's visitor button then logs in and closes it.
        view(d, "mch_btn_account").performClick();
        dialog("PlatformLoginDialog");
        view(d, "mch_btn_youke").performClick();
        waitCodes(1);
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("PlatformInfoLoginDialog") == null);
    }

    @Test
    public void rulesTheLoginRestsOn() throws Exception {
        startMain();
        // A key that was never saved reads as an empty string.
        assertEquals("", PreSharedManager.getString("never_saved", app));
        // The value holds a space, &, = and a non-ASCII character. All of these must be
        // URL-encoded, while the signature uses the raw text.
        String query = RequestParamUtil.getRequestParamString(Collections.singletonMap("account", "王 a&b=c"));
        String base = app.getString(R.string.mch_url) + "switch/public";
        assertTrue(get(base + query).contains("\"status\":\"0\""));
        // Changing the encoded value after signing must be refused with sign error.
        assertTrue(get(base + query.replace("b%3Dc", "b%3Dd")).contains("sign error"));
    }

    private static String get(String url) throws Exception {
        // Reads the whole body as UTF-8 and then closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
