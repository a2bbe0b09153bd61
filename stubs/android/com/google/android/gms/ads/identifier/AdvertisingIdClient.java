// Stand-in for Play services' AdvertisingIdClient: fails when the Play services package is not
// installed, else gives a per-device id kept in the app's SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        SharedPreferences sp = context.getSharedPreferences("gms_ads_identifier_standin", Context.MODE_PRIVATE);
        String id = sp.getString("adid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("adid", id).commit();
        }
        return new Info(id);
    }

    /**
     * No isLimitAdTrackingEnabled() here, unlike the real Info.
     */
    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
