/*
 * Parses one product-details JSON entry into typed fields at construction and keeps the raw text
 * for toString; the getters only read the fields back.
 */
package com.talsaren.android.purchase.webgoogleiap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service lists them (one entry of DETAILS_LIST).
 */
public class SkuDetails {
    String mSku;
    String mType;
    String mPrice;
    int mPriceAmountMicros;
    String mPriceCurrencyCode;
    String mTitle;
    String mDescription;
    String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        // Only text that is not a JSON object throws. A missing key gives "" for the strings and 0
        // for the micros.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        // Micros are millionths of the currency unit: "price_amount_micros":1990000 reads as
        // 1990000, which is 1.99 in price_currency_code, while "price" keeps the store's formatted
        // text.
        mPriceAmountMicros = o.optInt("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    public int getPriceAmountMicros() { return mPriceAmountMicros; }
    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
