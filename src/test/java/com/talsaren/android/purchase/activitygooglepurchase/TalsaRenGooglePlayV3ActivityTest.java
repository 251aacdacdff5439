/*
 * Drives TalsaRen.googlePlayV3 against the BillingStore and checks three cases: nothing paid, a
 * fresh payment, and an item already owned. Each test builds a new PaymentsTestSupport, so the
 * server records and the store start out empty. After a successful purchase the SDK consumes it,
 * posts a callback to the server, marks the order as paid, and writes and uploads a pay log. The
 * purchase activity then finishes, which leaves the game as the only activity on the Host stack.
 */
package com.talsaren.android.purchase.activitygooglepurchase;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.purchase.PaymentsTestSupport;
import com.talsaren.android.purchase.webgoogleiap.purchasefile.TalsaRenPurchaseLogSaveToFile;
import com.talsaren.android.resource.TalsaRenGetStringFromResource;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stub.PaymentRoutes;

import static com.talsaren.android.purchase.PaymentsTestSupport.ORDER;
import static com.talsaren.android.purchase.PaymentsTestSupport.SKU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TalsaRenGooglePlayV3ActivityTest {
    private PaymentsTestSupport t;

    @Before
    public void setUp() {
        t = new PaymentsTestSupport();
    }

    /** googlePlayV3 alone, with no web purchase before it: its own listener hears the result. */
    private void buy() {
        // t::hear is the listener, so the result code ends up in t.code and untilHeard() returns
        // once it arrives.
        TalsaRen.googlePlayV3(t.game(), ORDER, SKU, "12", t::hear);
        t.untilHeard();
    }

    @Test
    public void unpaidPurchaseFailsWithAToast() {
        buy();
        // Without a payment the listener hears 1, and the toast shows the localized "product data
        // failed" text.
        assertEquals(1, t.code);
        assertEquals(TalsaRenGetStringFromResource.getInstance().TalsaRenGetStringFromArray(t.game(),
                "talsaren_get_product_data_failed"), ShadowToast.getTextOfLatestToast());
        // An unpaid attempt sends no purchase callback to the server.
        assertTrue(PaymentRoutes.callbacks.isEmpty());
        // Even on failure, the purchase activity closes and the game is left alone on the stack.
        t.until(() -> t.host.stack.size() == 1);
    }

    @Test
    public void paidPurchaseIsConsumedReportedAndLogged() throws Exception {
        t.store.pay(SKU);
        buy();
        assertEquals(0, t.code);
        Map<String, String> callback = PaymentRoutes.callbacks.get(0);
        // The token in the server callback belongs to a purchase that the store has recorded as
        // consumed.
        assertNotNull(t.store.consumedPurchase(callback.get("token")));
        // The store price of 64000000 reaches the server as "64.0", together with the product's
        // currency.
        assertEquals("64.0", callback.get("pay_amount"));
        assertEquals("THB", callback.get("pay_currency"));
        t.until(() -> !PaymentRoutes.payMarks.isEmpty());
        // The pay mark's pay_ext carries the order string passed to googlePlayV3.
        assertEquals(ORDER, PaymentRoutes.payMarks.get(0).get("pay_ext"));
        String name = TalsaRenPurchaseLogSaveToFile.createFileName(t.game());
        // The log sits under the app's files directory in lemon_docs/pay_log, named by
        // createFileName.
        File log = new File(t.game().getFilesDir(), "lemon_docs/pay_log/" + name);
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(callback.get("orderId")));
        t.until(() -> !PaymentRoutes.uploads.isEmpty());
        assertEquals(name, PaymentRoutes.uploads.get(0).get("file_name"));
        t.until(() -> t.host.stack.size() == 1);
    }

    @Test
    public void ownedItemIsConsumedOnTheNextQuery() {
        // The item is owned before buy() is called, so the purchase query finds it and consumes it
        // without launching a purchase flow, which is why no intent-sender request is recorded.
        JSONObject owned = t.store.owned(SKU);
        buy();
        assertEquals(0, t.code);
        assertNotNull(t.store.consumedPurchase(owned.optString("purchaseToken")));
        assertEquals(owned.optString("orderId"), PaymentRoutes.callbacks.get(0).get("orderId"));
        assertNull(org.robolectric.Shadows.shadowOf(t.host.top()).getLastIntentSenderRequest());
    }
}
