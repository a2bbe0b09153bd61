// Stand-in for Google Play's in-app billing service and its purchase screen (the Play Store app's
// side of IInAppBillingService). Owned purchases live in memory, signed with the private half of
// the app's base64EncodedPublicKey1. Nothing is paid unless the host calls setNextPurchasePaid();
// the host plays the purchase screen with finishPurchase() and hands its result to the activity.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingStandIn extends IInAppBillingService.Stub {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCb4jzAWZ/Si+hap9vvwXRM0IsxoWcmAiFoZcpMeFXm8+g0JT7vEFSrCx/bNyEVsiv86vLq10o21NZQS43VuHwOCiqu36GgXTUIjZT92YyqbWR1b0lXmfX7kDO63bJLzt2wp6ppsSGAHBV3oL0t0t0vpQ1Bx8Qbc7mXrtdYAoGkM0T1iBP9A+LQcTwAVBHd1jRShiEvhqHQZI/0HZ3UyPjNZy466Et4lkU0opZgqwMtNI4bpRtLzIezFzWWjnIg0qgFQ8DqgzntTPDrJ9lbw5dh1I94iMFo5v+wk230sr/cpdavG2UBg7SGjF1KwBhXcRKRrhKqvQqB3Zl02tjnGnR0ViMHOJOWttINOh/tQOkh4YdcxpDnmOXYrmMnH8hIxEdwnTgD4v1nPxMOc2k6NsBv4s8fYmTlGxi59DyWN5Enf7WhpPoToeSnZZF23WezBeWmjbg9R8s89QN9Gp48Vp+Z+rgy0GeXx/reUCIUEqZbCJmmbhIvxGZuwBdqdK1jnrsmqW9J29pi6rd60X4VK9xOfoHmDAigvQT/MR+Uvw8gbtkZevFw3GrXGppWLjD1U5LjafwLgMbCsp+6XEIAZ/bUgGaOiT33crqnjBhIPUY+HHXGE8FzGpFaowcPVPtnTBj2t0KvMukPDhh0TsgnA8SOwj2brftsyeKJjYIBou12dtTs777ZSwJb7QOVoVHr6F8ZcuFfgZOfOaBSZ317Kga3qOE5RBvwrIYkBEisnD/lDNQVOrIceMEuxPdrmSm6fj2w++dCUWxVj194VRLnSCh7LaGLB9IgBxA23DmFnT4guSRJz8P2YT+KIwfBvrnTGVXXF7OTlhVzH3osixbArBgPSbl8UpLc0ao8Q0QzoxVNrCE2LXrjC3hLjVRP3LwvZh330TEd/cgH/GsPqd+Rq6Xcp5koD0LbRRUJQ28RECBuvBMMNEV54W0jLJSLoYPRYD7zXIU5aluuwVLNT0yoG0VDfHM+vy5jF70n/AWCrQHSato91aRIDfv9Kbj+yVLk6WOzToXVPNVm02q3j8EM5iYaVPJSqJ2+4OEhOM9cVW79SLL2NHo3T3vv5sbvljjCmmZMX2dCMXTvFDhwIcvBLSkfAgl9jeE5LBp1Kr7uYSj8nAHucLoyKQ3fc9dfBLihrcuco1DJBmUm4uvblF+UFkyhrimUjIZ6SQM4jWxk+ScpCEp34dD03ARC6uWblbk5FECi7t40ElEKM6NVEj4yzjq366/ITERldR56NoXw5bHhkTC38iQPRQrc1VSG+YPuphGCjDvA+Eiv10kln5AZ0AXgzKuPgv9xnLh9tpaxSNvDz8PUIMw/b0Xb2J+/mJ0WtaeC5Y0IegU+taY50nFmCmDXiGUK9+fEGDRgnBXZVbgOxZ1mm9flVaQJbEVEyRdBMP0pLqPtMsjG5uMDR72k44tPS8YllSUmZXtfS4knl4Ap7l1JcwBs283IRG4bRBa0ODm8ygjtIfWfAP8TeBnRIOKNI1oDfjJXUPLaPbCuk/hLk+7o/krbcQ2cf4Mik5JF2sJ2aa2jsofEI3Rryc3vVANZAHcKnSui/VVgCIL=";

    private final Context context;
    // sku -> {purchase data, signature, token}
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private String pendingSku, pendingPackage, pendingPayload;
    private boolean nextPaid;

    public BillingStandIn(Context context) {
        this.context = context;
    }

    /**
     * This stub answers 0 for any API version, package and type; Google Play's service checks
     * these and can answer with an error code, such as 3 for an unsupported API version.
     */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        if (owned.containsKey(sku)) {
            b.putInt("RESPONSE_CODE", 7);
            return b;
        }
        pendingSku = sku;
        pendingPackage = packageName;
        pendingPayload = developerPayload;
        Intent screen = new Intent(ACTION_PURCHASE).setPackage("com.android.vending").putExtra("sku", sku);
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    public synchronized void setNextPurchasePaid() {
        nextPaid = true;
    }

    public synchronized Instrumentation.ActivityResult finishPurchase() throws Exception {
        Intent data = new Intent();
        if (!nextPaid || pendingSku == null) {
            pendingSku = null;
            data.putExtra("RESPONSE_CODE", 1);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        nextPaid = false;
        String token = UUID.randomUUID().toString();
        String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                .put("packageName", pendingPackage).put("productId", pendingSku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", pendingPayload).put("purchaseToken", token).toString();
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
        s.update(json.getBytes("UTF-8"));
        String signature = Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        owned.put(pendingSku, new String[]{json, signature, token});
        pendingSku = null;
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", json);
        data.putExtra("INAPP_DATA_SIGNATURE", signature);
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), datas = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            skus.add(e.getKey());
            datas.add(e.getValue()[0]);
            signatures.add(e.getValue()[1]);
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", datas);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            if (e.getValue()[2].equals(purchaseToken)) {
                owned.remove(e.getKey());
                return 0;
            }
        }
        return 8;
    }
}
