/*
 * Parses the purchase JSON once and keeps productId and purchaseToken. A missing key becomes an
 * empty string through optString. Malformed JSON throws JSONException to the caller.
 */
package com.weldatra.paysdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔应用内购买：商品 id 与购买凭证取自 Google Play 返回的 JSON。
 */
public class Purchase {
    private final String mSku;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
