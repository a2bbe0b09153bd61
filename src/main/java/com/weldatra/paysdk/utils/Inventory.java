/*
 * Maps each sku to its Purchase. A second purchase with the same sku replaces the first, and
 * getPurchase returns null for an unknown sku.
 */
package com.weldatra.paysdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 已拥有（未消耗）的商品，按商品 id 查找。
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchases.put(p.getSku(), p);
    }
}
