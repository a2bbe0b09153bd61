// Stands in for the Facebook Login SDK (com.facebook), a sign-in service this machine can't reach.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * No-op here.
     */
    public static void sdkInitialize(Context context) {
    }
}
