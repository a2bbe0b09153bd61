/*
 * Asks an Activity for runtime permissions and reports the outcome through one of three listener
 * methods. A Builder is given the activity, and requestPermissionFeature then finds the
 * permissions that are still missing. It calls granted at once or asks the system under
 * REQUEST_CODE. The activity must forward its permission results to RequestPermissionsResult on
 * the same Builder, because only that Builder holds the listener that the results are reported to.
 */
package com.example.sdktest;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求：全部同意 granted，拒绝 denied，拒绝并不再询问 deniedNeverAsk。
 */
@TargetApi(Build.VERSION_CODES.M)
public class Permission {
    /**
     * Tags the request so RequestPermissionsResult ignores results that belong to other requests.
     */
    private static final int REQUEST_CODE = 1001;

    public interface PermissionListener {
        void granted();

        void deniedNeverAsk();

        void denied();
    }

    public static class Builder {
        private Activity activity;
        private PermissionListener listener;

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public void requestPermissionFeature(String[] permissions, PermissionListener listener) {
            this.listener = listener;
            // Before Android 6.0 permissions are granted at install time, so no request is made.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                listener.granted();
                return;
            }
            // Only missing permissions are requested; if none are missing, granted fires without a
            // system dialog.
            List<String> missing = new ArrayList<String>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                listener.granted();
            } else {
                activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        }

        public void RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            boolean neverAsk = false;
            // The platform returns empty arrays when the request is cancelled, so an empty result
            // counts as a denial.
            boolean denied = grantResults.length == 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = true;
                    // Once any denied permission has no rationale to show, meaning the user chose
                    // not to be asked again, neverAsk stays true and takes priority over a plain
                    // denial.
                    neverAsk |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            if (!denied) {
                listener.granted();
            } else if (neverAsk) {
                listener.deniedNeverAsk();
            } else {
                listener.denied();
            }
        }
    }
}
