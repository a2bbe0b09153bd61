/*
 * Drives in-app billing version 3 against the Play billing service. startSetup binds and checks
 * support. launchPurchaseFlow opens Play's buy screen, whose result returns through
 * handleActivityResult. queryInventoryAsync and consumeAsync run on worker threads and post their
 * listeners to the main thread. Every operation except setup reads mService, so each needs a
 * completed setup first. mAsyncInProgress allows only one purchase, query or consume at a time.
 * Each purchase's JSON is checked against the RSA public key given to the constructor before it
 * counts as successful.
 */
package com.weldatra.paysdk.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play 应用内购买（billing API 3，inapp 商品）：绑定服务、查询已购、购买、消耗，
 * 每笔购买都用构造时给的公钥验签。
 */
public class IabHelper {
    /** 最近一笔验签失败的购买数据与签名 */
    public static String failPurchaseData, failSignature;

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper so that query and consume listeners run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onServiceConnected, and cleared on disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Set by flagStartAsync, and cleared when a result is delivered or a launch fails.
     */
    private boolean mAsyncInProgress;
    private int mRequestCode;
    /**
     * Non-null only while a purchase is waiting for its activity result.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context keeps the bound service independent of any Activity passed in
        // later.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * When no Play billing service resolves, the listener runs synchronously with response 3.
     * Otherwise it runs later from onServiceConnected with isBillingSupported's code, where 0
     * means setup succeeded.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
                } catch (RemoteException e) {
                    // -1001 is this helper's own negative code for a failed remote call.
                    response = -1001;
                }
                listener.onIabSetupFinished(new IabResult(response,
                        response == 0 ? "Setup successful." : "Error checking for billing v3 support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears the connection, the service and the pending purchase listener. A second call skips
     * unbind because mServiceConn is already null.
     */
    public void disposeWhenFinished() {
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Throws before any state changes if another operation is still running.
        flagStartAsync();
        try {
            // Before setup, mService is null, and the resulting exception lands in the catch below
            // as -1004.
            Bundle b = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
            int response = b.getInt("RESPONSE_CODE");
            if (response != 0) {
                mAsyncInProgress = false;
                // A non-zero Play code goes straight to the listener, with no purchase.
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = b.getParcelable("BUY_INTENT");
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The listener fires only once the activity passes its result, with the same request
            // code, to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            mAsyncInProgress = false;
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(-1004, "Failed to launch purchase flow: " + e), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller handle results meant for other requests.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Pending state is cleared before the listener runs, so the listener can start the next
        // operation.
        mPurchaseListener = null;
        mAsyncInProgress = false;
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(-1002, "Null data in IAB result.");
        } else if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", 0) == 0) {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // The purchase is parsed before verification, so on -1003 the listener still
                // receives it. A parse error gives -1002 with no purchase.
                purchase = new Purchase("inapp", json, signature);
                if (verify(json, signature)) {
                    result = new IabResult(0, "Success.");
                } else {
                    failPurchaseData = json;
                    failSignature = signature;
                    result = new IabResult(-1003, "Signature verification failed for sku " + purchase.getSku());
                }
            } catch (Exception e) {
                result = new IabResult(-1002, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with a non-zero code passes Play's code through.
            result = new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(-1005, "User canceled.");
        } else {
            result = new IabResult(-1006, "Unknown purchase response.");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Exceptions in the worker, including a null service or missing lists, become -1001. The
     * inventory handed on may then be partly filled.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync();
        // Captured now, so the worker uses the service present at call time.
        final IInAppBillingService service = mService;
        final String pkg = mContext.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult r;
                try {
                    r = queryPurchases(service, pkg, inv);
                } catch (Exception e) {
                    r = new IabResult(-1001, "Error refreshing inventory: " + e);
                }
                final IabResult result = r;
                postResult(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync();
        final IInAppBillingService service = mService;
        final String pkg = mContext.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult r;
                try {
                    // Consumes by purchase token. Response 0 gives the message "Consumed sku"
                    // followed by the sku.
                    int response = service.consumePurchase(3, pkg, purchase.getToken());
                    r = new IabResult(response, (response == 0 ? "Consumed sku " : "Error consuming sku ") + purchase.getSku());
                } catch (Exception e) {
                    r = new IabResult(-1001, "Error consuming sku " + purchase.getSku() + ": " + e);
                }
                final IabResult result = r;
                postResult(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    private IabResult queryPurchases(IInAppBillingService service, String pkg, Inventory inv)
            throws RemoteException, JSONException {
        // The null continuation token requests the first set of owned purchases.
        Bundle b = service.getPurchases(3, pkg, "inapp", null);
        int response = b.getInt("RESPONSE_CODE");
        if (response != 0) {
            return new IabResult(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> datas = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        IabResult result = new IabResult(0, "Inventory refresh successful.");
        // Reset for each query, so afterwards they hold the last failing pair from this query, or
        // stay null.
        failPurchaseData = null;
        failSignature = null;
        // A failing purchase is left out but does not stop the loop. With three purchases where
        // the second fails, the inventory holds the first and third and the result is -1003.
        for (int i = 0; i < datas.size(); i++) {
            if (verify(datas.get(i), signatures.get(i))) {
                inv.addPurchase(new Purchase("inapp", datas.get(i), signatures.get(i)));
            } else {
                failPurchaseData = datas.get(i);
                failSignature = signatures.get(i);
                result = new IabResult(-1003, "Signature verification failed.");
            }
        }
        return result;
    }

    private boolean verify(String data, String signature) {
        try {
            // Verifies SHA1withRSA over the exact UTF-8 bytes of the JSON. The key is decoded on
            // every call. Any exception, such as a null signature or bad Base64, counts as not
            // verified.
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            s.update(data.getBytes("UTF-8"));
            return s.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private void flagStartAsync() throws IabAsyncInProgressException {
        // The check and the set both happen on the calling thread.
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Another async operation is in progress.");
        }
        mAsyncInProgress = true;
    }

    private void postResult(final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared on the main thread before the listener runs, so the listener may start
                // another operation.
                mAsyncInProgress = false;
                r.run();
            }
        });
    }
}
