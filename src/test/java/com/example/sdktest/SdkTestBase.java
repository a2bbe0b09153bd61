package com.example.sdktest;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.provider.Settings;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.android.vending.billing.BillingStandIn;
import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.configs.MCHConstant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

import host.HostDevice;
import standin.PlatformServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from a fresh SDK (its singletons cleared), the stand-in server reset, and a
 * device with Play services, billing and the app's permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected PlatformServer server;
    protected BillingStandIn billing;

    @Before
    public void setUpHost() throws Exception {
        // Clear first, so singletons left by an earlier test in the same JVM can't reach this one.
        clearSdk();
        server = PlatformServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so every test's device reports the same id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d7e0a91c3b24f68");
        HostDevice.grantPermissions(app);
        HostDevice.installPlayServices(app);
        billing = HostDevice.installBilling(app);
    }

    /** Clears the SDK's singletons, as a new process of the program would find them. */
    protected static void clearSdk() throws Exception {
        // Each class must keep a static, non-final field named instance; otherwise
        // getDeclaredField or set throws and every test fails in setup.
        for (Class<?> singleton : new Class<?>[]{MCHConstant.class, PersonalCenterModel.class, MCApiFactory.class}) {
            java.lang.reflect.Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the program as Android does and waits until the SDK is initialised. */
    protected MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Initialisation counts as done once the Google id is non-empty; a null id would
                // throw here rather than wait.
                return !MCHConstant.getInstance().getGoogle_id().isEmpty();
            }
        });
        return activity;
    }

    /**
     * Runs the main looper (where xUtils posts its answers), its clock moving on 50 ms a turn,
     * until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time, not looper time, since answers come from real background
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advancing the looper's clock also runs messages posted with a delay of up to 50 ms.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Gives the background threads real time to post their answers before the next turn.
            Thread.sleep(20);
        }
    }

    /** Whether anything logged under the tag holds the user's login token. */
    protected static boolean loggedToken(String tag) {
        String token = PersonalCenterModel.getInstance().getLoginToken();
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(token));
    }

    /** Gives the page's client a certificate error, taps each button it offers; whether the load went on. */
    protected static boolean proceedsOnCertificateError(WebView view) {
        // An array so the anonymous handler can set it.
        final boolean[] proceeded = {false};
        shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, null);
        // The client must have shown an AlertDialog; with none this is null and the loop throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // Shown again before each tap, because a click dismisses the dialog.
            dialog.show();
            dialog.getButton(button).performClick();
            // Runs what the click posted before the next button or the return.
            shadowOf(getMainLooper()).idle();
        }
        // True if either button let the load go on.
        return proceeded[0];
    }
}
