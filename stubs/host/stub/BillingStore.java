// Stand-in for Google Play's in-app billing service (version 3), the store the app binds to with
// "com.android.vending.billing.InAppBillingService.BIND" (package "com.android.vending"); a billing
// service can't be had here. install() registers it for bindService through Robolectric's
// ShadowApplication, in a test.
// It keeps a catalogue (product), lists owned purchases and consumes them. It holds no signing key (the
// developer's key is Google's), so each purchase comes with an empty signature. It answers unpaid: its
// buy page comes back "canceled by the user" unless the test's own call pay(sku) has set that product's
// next purchase as paid; owned(sku) sets a purchase as paid earlier and not yet consumed. The buy page
// answers by itself: startIntentSenderForResult sends its PendingIntent (a broadcast), and the store
// hands the page's result to the onActivityResult of the activity in the foreground.
package stub;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BillingStore extends IInAppBillingService.Stub {
    private static final String PAGE = "stub.BillingStore.PAGE";
    private static final String PAGE_RESULT = "stub.BillingStore.RESULT";
    private static BillingStore current;

    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final Set<String> payNext = new HashSet<>();
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();    // token -> purchase
    private final Map<String, JSONObject> consumed = new LinkedHashMap<>(); // token -> purchase
    private Activity foreground;
    private int orders;

    /** A new, empty store for the running application, registered for bindService. */
    public static synchronized BillingStore install() {
        Application app = RuntimeEnvironment.getApplication();
        final BillingStore store = new BillingStore();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ShadowApplication shadowApp = Shadow.extract(app);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), store);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { store.foreground = a; }
            public void onActivityPaused(Activity a) { if (store.foreground == a) store.foreground = null; }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent page) {
                store.answer(page);
            }
        }, new IntentFilter(PAGE), Context.RECEIVER_NOT_EXPORTED);
        current = store;
        return store;
    }

    public static synchronized BillingStore current() {
        return current;
    }

    /** Adds a product to the catalogue. */
    public synchronized BillingStore product(String sku, String title, int priceMicros, String currency) {
        try {
            products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
                    .put("description", title).put("price_amount_micros", priceMicros)
                    .put("price_currency_code", currency)
                    .put("price", String.format(java.util.Locale.US, "%s %.2f", currency, priceMicros / 1e6)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** A test's call: the next buy page for this product is paid. */
    public synchronized void pay(String sku) {
        payNext.add(sku);
    }

    /** A test's call: the user paid for this product earlier and it is not consumed yet. */
    public synchronized JSONObject owned(String sku) {
        return newPurchase(sku, "");
    }

    /** The purchase with this token once it is consumed, else null. */
    public synchronized JSONObject consumedPurchase(String token) {
        return consumed.get(token);
    }

    /** The purchase with this token, owned or consumed, else null. */
    public synchronized JSONObject purchase(String token) {
        return owned.containsKey(token) ? owned.get(token) : consumed.get(token);
    }

    /**
     * Any version other than 3 or any type other than inapp answers 3 here, so subscriptions count
     * as unsupported, unlike Google Play's billing service, which also reports subs as supported.
     */
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    /**
     * The type is ignored and any catalogued sku is returned, whereas Google Play only lists
     * products of the requested type.
     */
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) {
                details.add(products.get(sku).toString());
            }
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    /**
     * The type and continuationToken are ignored: all owned purchases come in one answer with no
     * INAPP_CONTINUATION_TOKEN, whereas Google Play filters by type and may split a long list
     * across calls.
     */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (JSONObject p : owned.values()) {
            data.add(p.toString());
            signatures.add("");
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    /** Opens the buy page: unknown products are unavailable (4), owned ones can't be bought again (7). */
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle b = new Bundle();
        if (!products.containsKey(sku)) {
            b.putInt("RESPONSE_CODE", 4);
            return b;
        }
        for (JSONObject p : owned.values()) {
            if (sku.equals(p.optString("productId"))) {
                b.putInt("RESPONSE_CODE", 7);
                return b;
            }
        }
        Intent page = new Intent(PAGE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (payNext.remove(sku)) {
            // The purchase is recorded as owned as soon as the buy intent is made, before its page
            // answers, whereas Google Play records it only once the user completes the buy page.
            String data = newPurchase(sku, developerPayload).toString();
            page.putExtra(PAGE_RESULT, Activity.RESULT_OK).putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "");
        } else {
            page.putExtra(PAGE_RESULT, Activity.RESULT_CANCELED).putExtra("RESPONSE_CODE", 1);
        }
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), ++orders,
                page, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        JSONObject p = owned.remove(purchaseToken);
        if (p == null) {
            return 8;
        }
        consumed.put(purchaseToken, p);
        return 0;
    }

    private JSONObject newPurchase(String sku, String payload) {
        int n = ++orders;
        try {
            JSONObject p = new JSONObject().put("orderId", "GPA.0000-" + n)
                    .put("packageName", RuntimeEnvironment.getApplication().getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", "token." + n + "." + System.nanoTime());
            owned.put(p.getString("purchaseToken"), p);
            return p;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page's result goes to the activity in the foreground, which started the page. */
    private void answer(Intent page) {
        Activity a = foreground;
        if (a == null) {
            return;
        }
        ShadowActivity shadow = Shadow.extract(a);
        ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
        if (request == null) {
            return;
        }
        Intent data = new Intent().putExtras(page);
        data.removeExtra(PAGE_RESULT);
        shadow.callOnActivityResult(request.requestCode, page.getIntExtra(PAGE_RESULT, Activity.RESULT_CANCELED), data);
    }
}
