/*
 * Runs MainActivity under Robolectric through both answers to its runtime permission request. With
 * permissions granted, startup must read the game info and set the promote account; with both
 * permissions denied, the activity finishes and the game info stays unread.
 */
package com.example.sdktest;

import android.Manifest;
import android.content.pm.PackageManager;

import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.configs.MCHConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends SdkTestBase {

    @Test
    public void grantedPermissionsInitialiseTheSdk() throws Exception {
        MainActivity activity = startMain();
        assertTrue(MCHConstant.getInstance().haveReadGameInfo());
        assertEquals("QWtest1", MCApiFactory.getMCApi().getPromote_account());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedPermissionsCloseTheActivity() {
        // Both permissions are denied before setup, so the activity's own request is recorded and
        // can be answered below with PERMISSION_DENIED for each entry of requestedPermissions.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertFalse(MCHConstant.getInstance().haveReadGameInfo());
    }
}
