/*
 * Exercises the SDK calls a game makes besides login and pay: logout, the floating icon and
 * overlay permission prompts, the gift center, email binding, role and device reports, signed web
 * pages, the notice screen, the server status check and the saved account card. Most tests log in
 * as a visitor through MainActivity first, then call MCApiFactory or an SDK class directly and
 * check the result on screen, on the clipboard, in the window manager or in the test server's
 * records. Dialog button clicks are followed by idle so that work posted to the main looper runs
 * before the asserts.
 */
package com.example.sdktest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaro.sdktest.R;
import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.activity.MCBindPhoneActivity;
import com.weldatra.paysdk.activity.MCGiftsCenterActivity;
import com.weldatra.paysdk.activity.McGiftsDetailActivity;
import com.weldatra.paysdk.activity.ZeroGonggaoActivity;
import com.weldatra.paysdk.bean.IntegralWallDataModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;
import com.weldatra.paysdk.gamerole.GameInfo;
import com.weldatra.paysdk.http.process.GongLueProcess;
import com.weldatra.paysdk.http.process.KefuProcess;
import com.weldatra.paysdk.http.process.ShiMingProcess;
import com.weldatra.paysdk.http.process.WoWanProcess;
import com.weldatra.paysdk.http.process.XiaofeiProcess;
import com.weldatra.paysdk.server.MCHFloatService;
import com.weldatra.paysdk.utils.CreateBitMap;
import com.weldatra.paysdk.utils.ImeiUtils;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PlatformServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SdkCallsTest extends SdkTestBase {
    /**
     * Kept so floatingIconFollowsTheGame can pause and resume the game activity.
     */
    private ActivityController<MainActivity> game;
    private MainActivity main;

    /** Starts the game and logs in as a visitor with its login button (first run). */
    private void login() throws Exception {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        main = game.get();
        // The game's startup config arrives asynchronously, so login waits for google_id to be
        // non-empty before pressing the button.
        waitFor(() -> !MCHConstant.getInstance().getGoogle_id().isEmpty());
        main.findViewById(R.id.bt_login).performClick();
        // The logged-in text alone is not enough: the channel and game data with the support email
        // must have arrived too, since noticeWithoutUrlShowsSupportEmail shows that email.
        waitFor(() -> "登录中".equals(((TextView) main.findViewById(R.id.main_tv)).getText().toString())
                && !PersonalCenterModel.getInstance().channelAndGame.getCs_email().isEmpty());
    }

    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(MCHInflaterUtils.getControl(a, id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private String clip() {
        // Reads the clipboard text that the copy buttons set.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as dialog dismissals and handler
        // messages posted after a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextActivity() {
        // Reads from the application, so starts made through any context are seen; each call
        // removes one intent.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        login();
        String id = PersonalCenterModel.getInstance().getUserId();
        assertTrue(server.tokens.containsKey(id));
        // Logout clears the local session to 0 and finishes the game at once; the server drops the
        // token later, so that part is waited for.
        main.findViewById(R.id.logout).performClick();
        assertEquals("0", PersonalCenterModel.getInstance().getUserId());
        assertEquals("0", PersonalCenterModel.getInstance().getLoginToken());
        assertTrue(main.isFinishing());
        waitFor(() -> !server.tokens.containsKey(id));
    }

    @Test
    public void logoutGameAsksFirst() throws Exception {
        main = startMain();
        List<Context> out = new ArrayList<>();
        // Each call shows a confirmation dialog; out records every context the callback receives.
        MCApiFactory.getMCApi().logoutGame(main, out::add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel closes the dialog without calling back.
        assertFalse(dialog.isShowing());
        assertTrue(out.isEmpty());
        MCApiFactory.getMCApi().logoutGame(main, out::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirm calls back exactly once, with the activity that was passed in.
        assertEquals(List.of(main), out);
    }

    private List<View> windows() {
        // Lists the views added to the window manager; the tests take the last entry as the
        // floating icon.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void floatingIconFollowsTheGame() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        login();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MCHFloatService.class.getName(), started.getComponent().getClassName());
        // The started intent is replayed into a service controller, and create() is what adds the
        // icon window.
        ServiceController<MCHFloatService> service = Robolectric.buildService(MCHFloatService.class, started).create();
        List<View> views = windows();
        View icon = views.get(views.size() - 1);
        assertTrue(icon instanceof ImageView);
        icon.performClick();
        assertEquals(MCGiftsCenterActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Pausing the game stops the service, and destroying it must take the icon out of the
        // window manager.
        game.pause();
        assertEquals(MCHFloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(windows().contains(icon));
        // Resuming starts the service again.
        game.resume();
        assertEquals(MCHFloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // the public switch's float bit off: the next login's switch answer closes the window
        server.setPublicSwitch("10111111001");
        main.findViewById(R.id.bt_login).performClick();
        // A stop arriving after this login shows the switch answer closed the window.
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);
    }

    @Test
    public void overlayPermissionAndFloatingFlags() throws Exception {
        main = startMain();
        MCApiFactory api = MCApiFactory.getMCApi();
        // No overlay permission here, so the first call opens the overlay settings page for this
        // package and starts no service.
        api.startFloating(main);
        Intent settings = nextActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertNull(shadowOf(app).getNextStartedService());
        api.startFloating(main); // already counted as shown
        assertNull(nextActivity());
        api.stopFloating(main);
        // Stopping after the counted show reports a stop even though no service ran.
        assertNotNull(shadowOf(app).getNextStoppedService());
        api.stopFloating(main); // not shown: nothing to stop
        assertNull(shadowOf(app).getNextStoppedService());
        api.startFloating(main); // settings are opened once only
        assertNull(nextActivity());
        // The third call starts the service and opens no settings page.
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void vendorPermissionDialogShowsOnce() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // The brand and an errored overlay app-op choose the vendor permission path even though
        // the standard overlay check passes.
        ShadowBuild.setBrand("Meizu");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        main = startMain();
        MCApiFactory.getMCApi().startFloating(main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK on the vendor dialog opens the vendor's security screen for this package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent meizu = shadowOf(main).getNextStartedActivity();
        assertEquals("com.meizu.safe.security.SHOW_APPSEC", meizu.getAction());
        assertEquals(app.getPackageName(), meizu.getStringExtra("packageName"));
        MCApiFactory.getMCApi().stopFloating(main);
        MCApiFactory.getMCApi().startFloating(main);
        // Stopping and starting again shows no new dialog: the latest dialog is still the first
        // one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // MIUI, on a device where the dialog was never shown: OK opens the app's permission page
        ShadowBuild.setBrand("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // Removing isFirst from the mch_sdk preferences makes the dialog eligible again, now on
        // the other vendor path.
        main.getSharedPreferences("mch_sdk", 0).edit().remove("isFirst").commit();
        MCApiFactory.getMCApi().stopFloating(main);
        MCApiFactory.getMCApi().startFloating(main);
        AlertDialog miui = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, miui);
        miui.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Its OK opens the system application details page instead.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void giftsCenterClaimsACodeIntoMyBox() throws Exception {
        login();
        server.gifts.get(1).got = 20; // 每日禮包: 50, 20 taken
        MCGiftsCenterActivity center = Robolectric.buildActivity(MCGiftsCenterActivity.class).setup().get();
        ListView lv = view(center, "lv_gifts_center");
        waitFor(() -> lv.getAdapter() != null);
        // The center's count text reads 3 for the server's gift list.
        assertEquals("3", text(center, "txt_mch_gift_desc"));
        lv.getAdapter().getView(1, null, lv).findViewById(MCHInflaterUtils.getControl(center, "mch_tv_gift_type")).performClick();
        McGiftsDetailActivity detail = Robolectric.buildActivity(McGiftsDetailActivity.class, nextActivity()).setup().get();
        assertEquals("每日禮包", text(detail, "mch_gift_take_name"));
        // The detail shows what is left: 50 total minus 20 taken gives 30.
        assertEquals("30", text(detail, "mch_gift_take_num"));
        view(detail, "mch_gift_take_fuzhi").performClick();
        // The first click claims a code from the server; the code view fills when the answer
        // arrives.
        waitFor(() -> text(detail, "mch_gift_jihuoma").length() > 0);
        String code = text(detail, "mch_gift_jihuoma");
        // After the claim 29 remain on screen and the server counts 21 taken.
        assertEquals("29", text(detail, "mch_gift_take_num"));
        assertEquals(21, server.gifts.get(1).got);
        // A second click copies the code already shown to the clipboard.
        view(detail, "mch_gift_take_fuzhi").performClick();
        assertEquals(code, clip());
        view(center, "tv_list_mybox").performClick();
        // The my-box tab shows the claimed code as its only entry.
        waitFor(() -> lv.getVisibility() == View.VISIBLE);
        assertEquals(1, lv.getAdapter().getCount());
        View box = lv.getAdapter().getView(0, null, lv);
        assertEquals(code, ((TextView) box.findViewById(MCHInflaterUtils.getControl(center, "mch_tv_mybox_code"))).getText().toString());
        assertFalse(loggedToken("MyBoxProcess"));
    }

    @Test
    public void giftRules() throws Exception {
        login();
        server.gifts.get(2).got = 1; // 限量禮包: 1 of 1 taken
        MCGiftsCenterActivity center = Robolectric.buildActivity(MCGiftsCenterActivity.class).setup().get();
        ListView lv = view(center, "lv_gifts_center");
        waitFor(() -> lv.getAdapter() != null);
        lv.getAdapter().getView(2, null, lv).findViewById(MCHInflaterUtils.getControl(center, "mch_tv_gift_type")).performClick();
        McGiftsDetailActivity detail = Robolectric.buildActivity(McGiftsDetailActivity.class, nextActivity()).setup().get();
        // With every code taken the detail shows 0, a claim gets the sold-out toast and no code
        // appears.
        assertEquals("0", text(detail, "mch_gift_take_num"));
        view(detail, "mch_gift_take_fuzhi").performClick();
        waitFor(() -> "禮包已領完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(detail, "mch_gift_jihuoma"));
        // no gifts for the game: count 0 and no list
        server.gifts.clear();
        // Reloading the gift tab with the server's list cleared shows count 0 and hides the list.
        view(center, "tv_list_gift").performClick();
        waitFor(() -> "0".equals(text(center, "txt_mch_gift_desc")));
        assertEquals(View.GONE, lv.getVisibility());
    }

    @Test
    public void bindAndUnbindEmail() throws Exception {
        login();
        String id = PersonalCenterModel.getInstance().getUserId();
        // bindPhone opens MCBindPhoneActivity; the same intent is reused later to open it a second
        // time.
        MCApiFactory.getMCApi().bindPhone(main);
        Intent open = shadowOf(main).getNextStartedActivity();
        MCBindPhoneActivity bind = Robolectric.buildActivity(MCBindPhoneActivity.class, open).setup().get();
        ((EditText) view(bind, "et_mch_bind_email")).setText("me@x.test");
        view(bind, "btn_mch_bind_getcode").performClick();
        waitFor(() -> "驗證碼已發送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(bind, "et_mch_bind_code")).setText("000000x");
        // A code differing from the mailed one must be refused with the wrong-code toast.
        view(bind, "btn_mch_bind_ok").performClick();
        waitFor(() -> "驗證碼錯誤".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(bind, "et_mch_bind_code")).setText(server.lastCode("me@x.test"));
        view(bind, "btn_mch_bind_ok").performClick();
        // The right code binds the email on the server for this user and closes the screen.
        waitFor(bind::isFinishing);
        assertEquals("me@x.test", server.users.get(id).email);
        // opened again: the bound email, unbound with a new code
        MCBindPhoneActivity unbind = Robolectric.buildActivity(MCBindPhoneActivity.class, open).setup().get();
        // Reopened, the screen shows the bound email, and a new code confirms the unbind, which
        // empties the server's email.
        assertEquals("me@x.test", text(unbind, "et_mch_bind_email"));
        view(unbind, "btn_mch_bind_getcode").performClick();
        waitFor(() -> server.lastCode("me@x.test") != null);
        ((EditText) view(unbind, "et_mch_bind_code")).setText(server.lastCode("me@x.test"));
        view(unbind, "btn_mch_bind_ok").performClick();
        waitFor(unbind::isFinishing);
        assertEquals("", server.users.get(id).email);
    }

    @Test
    public void roleAndDeviceReports() throws Exception {
        login();
        // The role report is posted with the session's user_id added; the server records type and
        // player name as sent.
        GameInfo.getInstance(main).post("create", "r1", "一区", "zhangsan", "3", "1700000000", "10", "99", "2", "5");
        waitFor(() -> !server.roles.isEmpty());
        Map<String, String> role = server.roles.get(0);
        assertEquals("create", role.get("type"));
        assertEquals("zhangsan", role.get("player_name"));
        assertEquals(PersonalCenterModel.getInstance().getUserId(), role.get("user_id"));
        // A 14-digit device id is set; the wall report must send it as 15 digits with the Luhn
        // check digit appended.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("49015420323751");
        new IntegralWallDataModel(main).integralWallDataPost();
        waitFor(() -> !server.walls.isEmpty());
        // Luhn on 49015420323751: doubling every second digit from the right and summing the
        // digits gives 52, so the check digit is 8.
        assertEquals("490154203237518", server.walls.get(0).get("deviceid"));
    }

    @Test
    public void imeiCheckDigit() {
        // Expected values are the 14 digits plus their Luhn check digit; 35693803564380 sums to
        // 61, so 9 is appended, and all zeros sum to 0, giving 0.
        assertEquals("490154203237518", ImeiUtils.getImeiBy14("49015420323751"));
        assertEquals("356938035643809", ImeiUtils.getImeiBy14("35693803564380"));
        assertEquals("000000000000000", ImeiUtils.getImeiBy14("00000000000000"));
    }

    @Test
    public void pagesAreSignedForTheUser() throws Exception {
        login();
        List<String> urls = new ArrayList<>();
        // The three processes send their URL as the obj of a message to this handler; idle
        // delivers those messages.
        Handler h = new Handler(Looper.getMainLooper(), m -> urls.add((String) m.obj));
        new KefuProcess().post(h);
        new ShiMingProcess().post(h);
        new XiaofeiProcess().post(h);
        idle();
        // These two build their URL without a request.
        urls.add(new GongLueProcess().getUrl());
        urls.add(new WoWanProcess().getUrl());
        // Five URLs, one from each process.
        assertEquals(5, urls.size());
        for (String u : urls) {
            // Each must start at the server's BASE and carry this user's id; the server then
            // serves it as an HTML page with status 200.
            assertTrue(u, u.startsWith(PlatformServer.BASE) && u.contains("user_id=" + PersonalCenterModel.getInstance().getUserId()));
            HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                assertTrue(u, new String(in.readAllBytes(), "UTF-8").startsWith("<!DOCTYPE html>"));
            }
        }
    }

    @Test
    public void noticeWithoutUrlShowsSupportEmail() throws Exception {
        login();
        // An empty html extra takes the no-URL path: the support email from login is shown and the
        // web view is hidden.
        ZeroGonggaoActivity g = Robolectric.buildActivity(ZeroGonggaoActivity.class,
                new Intent(app, ZeroGonggaoActivity.class).putExtra("html", "")).setup().get();
        assertEquals(server.csEmail, text(g, "qw_text_kefu_email"));
        assertEquals(View.VISIBLE, view(g, "qw_rl_email").getVisibility());
        assertEquals(View.GONE, view(g, "qw_wb_gonggao").getVisibility());
        view(g, "qw_text_copy_email").performClick();
        // The copy button puts the same email on the clipboard.
        assertEquals(server.csEmail, clip());
    }

    @Test
    public void statusCheckClosesLoadingAndShowsServerMessage() throws Exception {
        main = startMain();
        // A normal answer closes the loading dialog and toasts the server's message without
        // finishing the game.
        final Dialog loading = checkStatus();
        waitFor(() -> !loading.isShowing());
        assertEquals("服务器检查正常", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A maintenance message must arrive as a second dialog that can't be cancelled, and its OK
        // finishes the game.
        server.setMaintenance("伺服器維護中，請稍後再來");
        final Dialog down = checkStatus();
        // Waits for the latest dialog to change as well as for the loading dialog to close, so
        // notice below is the new alert.
        waitFor(() -> !down.isShowing() && ShadowDialog.getLatestDialog() != down);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("伺服器維護中，請稍後再來", shadowOf(notice).getMessage().toString());
        assertFalse(shadowOf(notice).isCancelable());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(notice.isShowing());
        assertTrue(main.isFinishing());
    }

    private Dialog checkStatus() {
        // An empty anonymous callback is enough; the test reads only dialogs and toasts.
        MCApiFactory.getMCApi().CheckTheCurrentStatus(main, new com.weldatra.paysdk.callback.CheckCurrentStatusCallback() {
        });
        Dialog d = ShadowDialog.getLatestDialog();
        // The loading dialog is shown by the call itself, before any answer.
        assertTrue(d instanceof ProgressDialog && d.isShowing());
        return d;
    }

    @Test
    public void accountCard() throws Exception {
        main = startMain();
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Bytes written to the image URI with id 1 land in gallery, so the saved card can be
        // decoded back.
        shadowOf(app.getContentResolver()).registerOutputStream(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), gallery);
        // The card is saved with the account name plus .png as its display name.
        CreateBitMap.createBitmap(main, "yk100001", "pw");
        assertEquals("yk100001.png", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        Bitmap card = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
        Bitmap bg = BitmapFactory.decodeResource(app.getResources(), MCHInflaterUtils.getDrawable(app, "qw_txz_bg"));
        // The card must have the exact size of the qw_txz_bg background drawable.
        assertEquals(bg.getWidth(), card.getWidth());
        assertEquals(bg.getHeight(), card.getHeight());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Saving ends with a media scanner broadcast, the last one sent.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
    }
}
