/*
 * Drives the SDK's Facebook, Twitter, Google and account login flows under Robolectric, on top of
 * the base class's cleared SDK, reset server and prepared device. A flow usually begins by tapping
 * bt_login, which makes the SDK show a login dialog fragment; the test taps a button in it, then
 * opens the activity the SDK asked for with open() and plays back the sign-in result. Saved login
 * state lives in PreSharedManager keys that tests seed before startMain() or check afterwards.
 * Success is judged by main_tv reading 登录中 and by the user record the server ends up holding. SDK
 * view ids are looked up by name through MCHInflaterUtils.getControl.
 */
package com.example.sdktest;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.lansaro.sdktest.R;
import com.weldatra.paysdk.activity.GoogleLoginActivity;
import com.weldatra.paysdk.activity.HfiveWebActivity;
import com.weldatra.paysdk.activity.MCPersonalLoginActivity;
import com.weldatra.paysdk.activity.TwitterWebActivity;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.TwitterOAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartyLoginTest extends SdkTestBase {

    @Before
    public void setUpTwitter() {
        // Registers Twitter OAuth on the server with the key and secret from the app's resources;
        // the sign-in page read in the Twitter test depends on it.
        TwitterOAuth.install(server, app.getString(R.string.twitter_key), app.getString(R.string.twitter_secret));
    }

    /**
     * The first Facebook attempt is cancelled, so the cookie set just before must be wiped and no
     * token saved. The second returns facebookUser(), which must finish the web screen and save
     * the token and name. Tapping bt_login then logs in with that saved data.
     */
    @Test
    public void facebookSignInThenNextLoginLogsIn() throws Exception {
        MainActivity main = startMain();
        View dialog = loginDialog(main);
        click(dialog, "mch_btn_facebook");
        HfiveWebActivity cancelled = open(HfiveWebActivity.class, main);
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=1");
        // signIn() takes the intent the SDK itself started, so the result is delivered as the
        // answer to that exact request.
        shadowOf(cancelled).receiveResult(signIn(cancelled), Activity.RESULT_CANCELED, null);
        assertFalse(CookieManager.getInstance().hasCookies());
        assertEquals("", PreSharedManager.getString("logintokenfb", app));

        click(dialog, "mch_btn_facebook");
        HfiveWebActivity web = open(HfiveWebActivity.class, main);
        shadowOf(web).receiveResult(signIn(web), Activity.RESULT_OK, facebookUser());
        assertTrue(web.isFinishing());
        assertEquals("fb-token", PreSharedManager.getString("logintokenfb", app));
        assertEquals("Fiona Fb", PreSharedManager.getString("loginnickname", app));

        main.findViewById(R.id.bt_login).performClick();
        waitFor(loggedIn(main));
        assertEquals("Fiona Fb", server.user("fb_10001").nickname);
    }

    @Test
    public void twitterTakesOnlyThisRequestsCallbackThenNextLoginLogsIn() throws Exception {
        MainActivity main = startMain();
        click(loginDialog(main), "mch_btn_twitter");
        TwitterWebActivity web = open(TwitterWebActivity.class, main);
        final WebView view = (WebView) web.findViewById(MCHInflaterUtils.getControl(web, "zhushou_web"));
        // The web view loads its start URL only after setup, so the test waits until a URL is
        // recorded.
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        String page;
        // The shadow WebView only records URLs, so the page is fetched here to find the sign-in
        // link on it.
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), "UTF-8");
        }
        Matcher signIn = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(signIn.find());
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(proceedsOnCertificateError(view));
        // A link whose token is swapped, such as oauth_token=abc becoming oauth_token=other, must
        // not be intercepted (false means the view loads it itself); only this request's own link
        // may be taken.
        assertFalse(client.shouldOverrideUrlLoading(view, signIn.group(1).replaceFirst("oauth_token=\\w+", "oauth_token=other")));
        assertTrue(client.shouldOverrideUrlLoading(view, signIn.group(1)));
        waitFor(web::isFinishing);
        assertEquals("SDK Tester", PreSharedManager.getString("loginnickname", app));

        main.findViewById(R.id.bt_login).performClick();
        waitFor(loggedIn(main));
        assertEquals("SDK Tester", server.user("tw_4096001").nickname);
    }

    @Test
    public void rejectedTwitterTokenShowsToastAndChoiceDialog() throws Exception {
        // Stored before startMain() so the SDK finds a saved Twitter login whose token the server
        // refuses.
        String[][] saved = {{"logincode", "sanfang"}, {"loginway", "twitter"}, {"loginid", "4096001"},
                {"logintoken", "revoked"}, {"loginsecret", "s"}, {"loginnickname", "SDK Tester"}};
        for (String[] kv : saved) {
            PreSharedManager.setString(kv[0], kv[1], app);
        }
        final MainActivity main = startMain();
        main.findViewById(R.id.bt_login).performClick();
        waitFor(() -> dialog(main, "PlatformInfoLoginDialog") != null);
        assertEquals("授權已失效，請重新登錄", ShadowToast.getTextOfLatestToast());
        // The refused token must be wiped, so a later login does not offer it again.
        assertEquals("", PreSharedManager.getString("logintoken", app));
    }

    @Test
    public void personalLoginScreen() throws Exception {
        // First logs in with a saved account and password, so the personal screen can be opened
        // for a logged-in user.
        server.addUser("alice", "pw123");
        String[][] saved = {{"account", "alice"}, {"password", "pw123"}, {"savepwd", "1"}, {"logincode", "putong"}};
        for (String[] kv : saved) {
            PreSharedManager.setString(kv[0], kv[1], app);
        }
        // Per its comment this switch string turns Google off; the buttons checked below follow
        // it.
        server.setPublicSwitch("11111011000"); // Google off
        MainActivity main = startMain();
        main.findViewById(R.id.bt_login).performClick();
        waitFor(loggedIn(main));

        new LoginModel(main, null).showChooseDialog();
        MCPersonalLoginActivity personal = open(MCPersonalLoginActivity.class, main);
        assertEquals(View.VISIBLE, find(personal, "zero_bt_facebook").getVisibility());
        assertEquals(View.GONE, find(personal, "zero_bt_google").getVisibility());
        find(personal, "zero_bt_twitter").performClick();
        assertEquals(TwitterWebActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        // Taken before the account tap, so a fresh login shows up as a changed server token.
        String session = server.tokens.get(server.user("alice").id);
        find(personal, "zero_bt_account").performClick();
        waitFor(personal::isFinishing);
        assertNotEquals(session, server.tokens.get(server.user("alice").id)); // logged in anew

        new LoginModel(main, null).showChooseDialog();
        personal = open(MCPersonalLoginActivity.class, main);
        find(personal, "zero_bt_facebook").performClick();
        shadowOf(personal).receiveResult(signIn(personal), Activity.RESULT_OK, facebookUser());
        // saved where FacebookProcess reads it, not under Twitter's key
        assertEquals("fb-token", PreSharedManager.getString("logintokenfb", app));
        assertEquals("", PreSharedManager.getString("logintoken", app));
        loginWithSavedFacebook(main);
        // Only the singletons are cleared; shared preferences stay, so the restarted SDK must log
        // in from the saved Facebook data.
        clearSdk(); // a restart
        loginWithSavedFacebook(startMain());
        assertEquals("Fiona Fb", server.user("fb_10001").nickname);
    }

    /** Taps 登录 on a screen set to 未登录, then waits for the Facebook name's popup and code 1. */
    private void loginWithSavedFacebook(MainActivity main) throws Exception {
        ((TextView) main.findViewById(R.id.main_tv)).setText("未登录");
        // main_tv is reset first because after an earlier login it already reads 登录中, and
        // loggedIn() would then pass at once.
        main.findViewById(R.id.bt_login).performClick();
        // The popup showing the Facebook name in mch_login_uid proves the saved Facebook login,
        // not another, was used.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && "Fiona Fb".equals(((TextView) shadowOf(app)
                .getLatestPopupWindow().getContentView().findViewById(MCHInflaterUtils.getControl(app, "mch_login_uid"))).getText().toString()));
        waitFor(loggedIn(main));
    }

    @Test
    public void googleButtonOpensGoogleLogin() throws Exception {
        MainActivity main = startMain();
        click(loginDialog(main), "mch_btn_google");
        // Only checks that the Google screen opens and stays open.
        assertFalse(open(GoogleLoginActivity.class, main).isFinishing());
    }

    /** The login dialog as an account user with no saved password sees it. */
    private View loginDialog(final MainActivity main) throws Exception {
        // With logincode putong and no saved password, bt_login shows the PlatformLoginDialog
        // rather than logging in.
        PreSharedManager.setString("logincode", "putong", app);
        main.findViewById(R.id.bt_login).performClick();
        // The fragment can be found before its view is created, so both are waited for.
        waitFor(() -> dialog(main, "PlatformLoginDialog") != null && dialog(main, "PlatformLoginDialog").getView() != null);
        return dialog(main, "PlatformLoginDialog").getView();
    }

    private static Fragment dialog(Activity activity, String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(MCHInflaterUtils.getControl(activity, id));
    }

    private static void click(View dialog, String id) {
        dialog.findViewById(MCHInflaterUtils.getControl(dialog.getContext(), id)).performClick();
    }

    /** Starts the activity that `from` asked for, checking it is the one expected. */
    private static <T extends Activity> T open(Class<T> type, Activity from) {
        // Robolectric removes the intent it returns here, so each open() takes the next activity
        // started, and a second call needs a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the SDK's own intent so that its extras reach the activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent signIn(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails when the screen started anything but a Facebook sign-in request.
        assertEquals(CallbackManager.ACTION_SIGN_IN, intent.getAction());
        return intent;
    }

    private static Intent facebookUser() {
        return new Intent().putExtra(CallbackManager.EXTRA_TOKEN, "fb-token")
                .putExtra(CallbackManager.EXTRA_USER_ID, "10001").putExtra(CallbackManager.EXTRA_NAME, "Fiona Fb");
    }

    private static Callable<Boolean> loggedIn(final MainActivity main) {
        // 登录中 on main_tv is what every test here treats as a finished login.
        return () -> "登录中".equals(((TextView) main.findViewById(R.id.main_tv)).getText().toString());
    }
}
