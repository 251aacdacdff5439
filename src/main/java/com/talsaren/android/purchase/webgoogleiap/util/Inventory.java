/*
 * Collects the product details and owned purchases that billing code in this package adds, both
 * keyed by SKU, for callers to look up by SKU.
 */
package com.talsaren.android.purchase.webgoogleiap.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What a query of the billing service found: the products' details and the purchases the user owns.
 */
public class Inventory {
    /**
     * Maps keyed by getSku(): adding a second entry with the same SKU replaces the first, and
     * lookups for an unknown SKU return null.
     */
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    /**
     * Package-private, like the constructor, so only code in this package builds or fills an
     * inventory.
     */
    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    @Override
    public String toString() {
        return "Inventory(details:" + mSkuMap.keySet() + ", purchases:" + mPurchaseMap.keySet() + ")";
    }
}
