/*
 * Drives the SDK's pay flow end to end against the test server and billing helper. Each test logs
 * the game in through MainActivity, opens ZeroPayActivity from the game's pay button and then
 * plays one path: the web pay page, an in-app purchase, a leftover purchase, a cancel, a visitor
 * upgrade or a tampered receipt. The helpers share the main field, so logIn must run before
 * openPay, and started takes each started intent in turn. Outcomes are read from toasts, view
 * visibility, server order state, owned items and the messages MainActivity logs under the tag
 * result.
 */
package com.example.sdktest;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansaro.sdktest.R;
import com.weldatra.paysdk.activity.WFTWebActivity;
import com.weldatra.paysdk.activity.ZeroPayActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.server.MCHFloatService;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.PaykeyUtil;
import com.weldatra.paysdk.utils.RequestParamUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestBase {
    /**
     * Set by logIn, or directly by a test before logIn, and reused by openPay and any later logIn
     * in the same test.
     */
    private MainActivity main;

    /**
     * Starts the game and logs the visitor in with the login button (first run; no announcement, and
     * the floating window allowed, so no other screen opens).
     */
    private void logIn(String publicSwitch) throws Exception {
        // Set before the activity exists, so the first switch answer the game receives already
        // carries this value.
        server.setPublicSwitch(publicSwitch);
        ShadowSettings.setCanDrawOverlays(true);
        // Only builds the game when the test has not; withoutPlayServicesThePayButtonRefuses needs
        // MainActivity created after the Play services package is removed.
        if (main == null) {
            main = startMain();
        }
        main.findViewById(R.id.bt_login).performClick();
        TextView status = main.findViewById(R.id.main_tv);
        // Login is asynchronous; the status text changing to the logged-in string is the signal
        // that a session exists before the pay button is used.
        waitFor(() -> "登录中".equals(status.getText().toString()));
    }

    /** The pay button: ZeroPayActivity opens and shows its screen once the switch has answered. */
    private ZeroPayActivity openPay() throws Exception {
        main.findViewById(R.id.tv).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later openPay
        // sees only its own start.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(ZeroPayActivity.class.getName(), i.getComponent().getClassName());
        // The intent is replayed into a new controller because Robolectric does not launch started
        // activities by itself.
        ZeroPayActivity pay = Robolectric.buildActivity(ZeroPayActivity.class, i).setup().get();
        // btn_mc_pay only resolves once the layout is shown after the pay switch answers, so
        // waiting on it keeps tests from asserting on an empty screen.
        waitFor(() -> v(pay, "btn_mc_pay") != null);
        return pay;
    }

    private static View v(Activity a, String id) {
        // SDK views have no R ids in this app; getControl turns the resource name into its id at
        // runtime, and findViewById returns null until that view is inflated.
        return a.findViewById(MCHInflaterUtils.getControl(a, id));
    }

    private static Intent started(Activity a) throws Exception {
        // Peeking first catches a start that happens later after a background answer; taking it
        // off the queue afterwards means each call returns a different intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** What MainActivity's payCallback logged. */
    private static List<String> results() {
        List<String> r = new ArrayList<>();
        // Messages come back in logging order, so tests compare whole sequences such as 2, 2, 1.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("result")) {
            r.add(i.msg);
        }
        return r;
    }

    private List<String> owned() throws Exception {
        // Asks the billing helper for owned in-app items with billing API version 3 and no
        // continuation token; an item stays in the list until the SDK consumes it.
        return billing.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }

    @Test
    public void withoutPlayServicesThePayButtonRefuses() throws Exception {
        // Without the Play services package the pay button must only show a toast: no purchase
        // flow starts and payCallback logs nothing.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn("11111111000");
        v(openPay(), "btn_mc_pay").performClick();
        assertEquals("您的設備沒有google服務", ShadowToast.getTextOfLatestToast());
        assertTrue(results().isEmpty());
    }

    @Test
    public void payButtonNeedsLoginThenTheSwitchChoosesMethods() throws Exception {
        main = startMain();
        main.findViewById(R.id.tv).performClick();
        assertEquals("請先登錄", ShadowToast.getTextOfLatestToast());
        // Before login the click must not start ZeroPayActivity; null means the start queue is
        // empty.
        assertNull(shadowOf(main).getNextStartedActivity());

        logIn("11111111000");
        ZeroPayActivity pay = openPay();
        // findFirst().get() throws if no ProgressDialog was ever shown, so this also proves the
        // loading dialog appeared.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get(); // shown, then closed by the answer
        assertEquals("Loading", shadowOf(loading).getMessage());
        assertFalse(loading.isShowing());
        // Price and product name come from the game's order; the account label must match the
        // first user in the server's map, the visitor logIn just created.
        assertEquals("0.10", ((TextView) v(pay, "textView5")).getText().toString());
        assertEquals("wawa", ((TextView) v(pay, "textView4")).getText().toString());
        assertEquals(server.users.values().iterator().next().account, ((TextView) v(pay, "qw_pay_account")).getText().toString());
        // Under the switches set by logIn both methods and the method chooser are visible.
        assertEquals(View.VISIBLE, v(pay, "rb_mc_google_pay").getVisibility());
        assertEquals(View.VISIBLE, v(pay, "rb_mc_pal_pay").getVisibility());
        assertEquals(View.VISIBLE, v(pay, "ll_mch_pay").getVisibility());

        server.setPaySwitch("001"); // PayPal only: hidden screen, the pay page opens at once
        pay = openPay();
        assertEquals(View.GONE, v(pay, "rb_mc_google_pay").getVisibility());
        assertEquals(View.GONE, v(pay, "ll_mch_pay").getVisibility());
        // Window alpha 0 compared with zero tolerance: the screen is fully transparent while it
        // forwards straight to the web page.
        assertEquals(0f, pay.getWindow().getAttributes().alpha, 0f);
        assertEquals(WFTWebActivity.class.getName(), started(pay).getComponent().getClassName());

        server.setPaySwitch("010"); // Google only: the purchase flow starts at once
        pay = openPay();
        assertEquals(View.GONE, v(pay, "rb_mc_pal_pay").getVisibility());
        assertEquals(View.GONE, v(pay, "ll_mch_pay").getVisibility());
        // The purchase intent carries the product id, com.cc in every Google purchase in these
        // tests.
        assertEquals("com.cc", started(pay).getStringExtra("sku"));
    }

    @Test
    public void payPalIsVerifiedWithTheServerAfterThePayPage() throws Exception {
        logIn("11111111000");
        ZeroPayActivity pay = openPay();
        View button = v(pay, "btn_mc_pay");
        v(pay, "rb_mc_pal_pay").performClick();
        // The first pass leaves the order unpaid and the second marks it paid on the server before
        // returning, so the same ZeroPayActivity runs the web page flow twice.
        for (boolean paid : new boolean[]{false, true}) {
            button.performClick();
            Intent page = started(pay);
            WFTWebActivity web = Robolectric.buildActivity(WFTWebActivity.class, page).setup().get();
            // Read after the click, so it is the order number the click just created, which the
            // page URL must carry.
            String no = MCHConstant.getInstance().getOut_trade_no();
            assertEquals(standin.PlatformServer.BASE + "pay/paypal_page?out_trade_no=" + no,
                    shadowOf((WebView) v(web, "mch_wft_web")).getLastLoadedUrl());
            if (paid) {
                server.markPaid(no); // the user pays on the page
            }
            // Back on the web page finishes it with a result, and receiveResult hands that result
            // to ZeroPayActivity as the system would, which then checks the order with the server.
            web.onBackPressed();
            shadowOf(pay).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
            if (!paid) {
                // An unpaid answer must re-enable the button and keep the pay screen open for
                // another try.
                waitFor(button::isEnabled);
                assertEquals("訂單未支付", ShadowToast.getTextOfLatestToast());
                assertFalse(pay.isFinishing());
            }
        }
        // The paid pass ends with ZeroPayActivity finishing, and the whole sequence payCallback
        // logged must be 2, 2, 1.
        waitFor(pay::isFinishing);
        assertEquals(asList("2", "2", "1"), results());
        for (String tag : new String[]{"PaySwitchProcess", "PalPayProcess", "WFTWebVerifyPayProcess"}) {
            assertFalse(tag, loggedToken(tag));
        }
    }

    @Test
    public void googlePlayPurchaseIsConsumedAndVerified() throws Exception {
        logIn("11111111000");
        ZeroPayActivity pay = openPay();
        View button = v(pay, "btn_mc_pay");
        v(pay, "rb_mc_google_pay").performClick();
        // Choosing the Google radio button and paying starts the purchase intent, which started
        // waits for and consumes.
        button.performClick();
        assertEquals("com.cc", started(pay).getStringExtra("sku"));
        // finishPurchase without setNextPurchasePaid returns an unpaid result; 10001 is the
        // request code every purchase result is delivered with in these tests.
        Instrumentation.ActivityResult r = billing.finishPurchase(); // unpaid
        shadowOf(pay).callOnActivityResult(10001, r.getResultCode(), r.getResultData());
        assertEquals("User canceled.", ShadowToast.getTextOfLatestToast());
        // A cancelled purchase must leave the button enabled so the user can try again.
        assertTrue(button.isEnabled());

        button.performClick();
        started(pay);
        billing.setNextPurchasePaid();
        r = billing.finishPurchase();
        // The paid purchase's developer payload must be the SDK's current out_trade_no, which ties
        // the billing receipt to the server order.
        String payload = new JSONObject(r.getResultData().getStringExtra("INAPP_PURCHASE_DATA")).getString("developerPayload");
        assertEquals(MCHConstant.getInstance().getOut_trade_no(), payload);
        // Until the SDK consumes it the item is owned; the wait below needs both the activity
        // finishing and the owned list becoming empty.
        assertEquals(asList("com.cc"), owned());
        shadowOf(pay).callOnActivityResult(10001, r.getResultCode(), r.getResultData());
        waitFor(() -> pay.isFinishing() && owned().isEmpty());
        // The server order keyed by that same payload must now be marked delivered.
        assertTrue(server.orders.get(payload).delivered);
        assertEquals(asList("2", "2", "1"), results());
    }

    @Test
    public void aPurchaseLeftFromAnEarlierAttemptIsConsumedFirst() throws Exception {
        logIn("11111111000");
        ZeroPayActivity pay = openPay();
        v(pay, "rb_mc_google_pay").performClick();
        v(pay, "btn_mc_pay").performClick();
        started(pay);
        billing.setNextPurchasePaid();
        // This paid result is never passed to callOnActivityResult, so the SDK neither verifies
        // nor consumes it.
        billing.finishPurchase(); // paid, but the answer never reaches the game
        v(pay, "iv_mch_pay_back").performClick();
        // Leaving by the back image keeps the purchase owned.
        assertEquals(asList("com.cc"), owned());
        openPay();
        // Opening the pay screen again must consume the leftover item with no new purchase
        // started.
        waitFor(() -> owned().isEmpty());
    }

    @Test
    public void backCancelsAndAMethodMustBeChosen() throws Exception {
        logIn("11111111000");
        ZeroPayActivity pay = openPay();
        // No method is chosen yet, so paying is refused with a toast and nothing starts.
        v(pay, "btn_mc_pay").performClick();
        assertEquals("請選擇一個支付方式", ShadowToast.getTextOfLatestToast());
        v(pay, "iv_mch_pay_back").performClick();
        assertTrue(pay.isFinishing());
        // The back image finishes the pay screen and payCallback adds 0 after the 2 already
        // logged.
        assertEquals(asList("2", "0"), results());
        // A hardware back key on a new pay screen must cancel the same way, adding one more 0.
        openPay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(asList("2", "0", "0"), results());
    }

    @Test
    public void aVisitorIsAskedToUpgradeAndLogsInAgain() throws Exception {
        logIn("11111111100"); // visitor-pay switch on
        // Login with overlays allowed starts MCHFloatService, which is checked before the pay
        // button is used.
        assertEquals(MCHFloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        main.findViewById(R.id.tv).performClick();
        // For a visitor with this switch, the pay button shows the upgrade dialog instead of
        // starting ZeroPayActivity, which the null check below confirms.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("PlatformLoginYoukeDialog") != null);
        assertNull(shadowOf(main).getNextStartedActivity());
        Fragment youke = main.getFragmentManager().findFragmentByTag("PlatformLoginYoukeDialog");
        // The upgrade button lives in the fragment's own view, so it is found through that view.
        youke.getView().findViewById(MCHInflaterUtils.getControl(main, "mch_btn_upgrade")).performClick();
        // Upgrading logs the game out: the logout flag is set, the status text resets, the
        // floating service stops and the login dialog opens.
        assertTrue(MCHConstant.getInstance().getLogout());
        assertEquals("未登录", ((TextView) main.findViewById(R.id.main_tv)).getText().toString());
        assertEquals(MCHFloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        waitFor(() -> main.getFragmentManager().findFragmentByTag("PlatformLoginDialog") != null);
    }

    @Test
    public void aTamperedPurchaseIsRefused() throws Exception {
        logIn("11111111000");
        ZeroPayActivity pay = openPay();
        v(pay, "rb_mc_google_pay").performClick();
        v(pay, "btn_mc_pay").performClick();
        started(pay);
        billing.setNextPurchasePaid();
        Intent data = billing.finishPurchase().getResultData();
        JSONObject json = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
        String order = json.getString("developerPayload");
        // The receipt is changed after signing: the local signature check must fail, and the toast
        // that follows is the unknown-order message the server gives GP1 in
        // payRequestsCarryTheMd5OfTheirFields.
        data.putExtra("INAPP_PURCHASE_DATA", json.put("developerPayload", "GP1").toString());
        shadowOf(pay).callOnActivityResult(10001, Activity.RESULT_OK, data);
        assertTrue(ShadowToast.showedToast("Signature verification failed for sku com.cc")); // -1003
        waitFor(() -> v(pay, "btn_mc_pay").isEnabled());
        assertEquals("訂單不存在", ShadowToast.getTextOfLatestToast());
        // After the refusal no loading dialog may be left showing, the real order stays
        // undelivered and only the first 2 was logged.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertFalse(server.orders.get(order).delivered);
        assertEquals(asList("2"), results());
    }

    /** POSTs to the server as the pay processes do (signed query, form body); gives the answer's msg. */
    private static String post(String path, String... kv) throws Exception {
        // user_id and login_token come from the session logIn created, so post must be called
        // after logIn.
        Map<String, String> q = new HashMap<>();
        q.put("user_id", PersonalCenterModel.getInstance().getUserId());
        q.put("login_token", PersonalCenterModel.getInstance().getLoginToken());
        // The session fields go into the URL through RequestParamUtil, the helper the pay
        // processes use, while the pay fields go in the body.
        HttpURLConnection c = (HttpURLConnection) new URL(standin.PlatformServer.BASE + path
                + RequestParamUtil.getRequestParamString(q)).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // kv is read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // kv[i + 1]. Only values are URL-encoded, and a trailing & is left on the body.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        }
        // With setDoOutput(true), writing the body makes HttpURLConnection send the request as a
        // POST.
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes("UTF-8"));
        }
        // The \A delimiter makes Scanner return the whole body as one token; a non-2xx reply makes
        // getInputStream throw, and getString throws if the answer has no msg.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("msg");
    }

    @Test
    public void payRequestsCarryTheMd5OfTheirFields() throws Exception {
        logIn("11111111000");
        String key = MCHConstant.getInstance().getMCHKEY();
        String pal = PaykeyUtil.stringToMD5("1111111111" + "111111" + "0.10" + key); // extend+ex_no+price
        assertEquals("success", post("pay/paypal_order", "price", "0.10", "extend", "1111111111", "ex_no", "111111", "md5_post", pal));
        // The same digest sent with price 0.01 must be refused, so the server recomputes it from
        // the fields it received.
        assertEquals("md5_post error", post("pay/paypal_order", "price", "0.01", "extend", "1111111111", "ex_no", "111111", "md5_post", pal));
        String google = PaykeyUtil.stringToMD5("1111111111" + "com.cc" + "111111" + "0.10" + key); // +productId
        assertEquals("success", post("pay/google_order", "price", "0.10", "extend", "1111111111", "productId", "com.cc", "ex_no", "111111", "md5_post", google));
        // Changing only productId must likewise break the digest.
        assertEquals("md5_post error", post("pay/google_order", "price", "0.10", "extend", "1111111111", "productId", "com.dd", "ex_no", "111111", "md5_post", google));
        // The verify digest covers developerPayload, orderId, packageName, productId and
        // purchaseToken in that order, then the key.
        String verify = PaykeyUtil.stringToMD5("GP1" + "GPA.1" + "com.lansaro.sdktest" + "com.cc" + "t1" + key);
        // A correct digest for an unknown payload passes the check and gets the unknown-order
        // message; the same digest sent with GP2 fails the check instead.
        assertEquals("訂單不存在", post("pay/google_verify", "developerPayload", "GP1", "orderId", "GPA.1",
                "packageName", "com.lansaro.sdktest", "productId", "com.cc", "purchaseToken", "t1", "md5_post", verify));
        assertEquals("md5_post error", post("pay/google_verify", "developerPayload", "GP2", "orderId", "GPA.1",
                "packageName", "com.lansaro.sdktest", "productId", "com.cc", "purchaseToken", "t1", "md5_post", verify));
    }
}
