/*
 * Drives TalsaRen.webPurchase through its pay page using a fresh PaymentsTestSupport for each
 * test. The support supplies the game activity, the listener (hear, whose result lands in t.code),
 * the opened page and the host's activity stack. Each test opens the page through buy() and then
 * ends it in one of three ways: the page's done button, the back key, or the hand-off to the
 * store's googleplay purchase.
 */
package com.talsaren.android.webview.webpurchase;

import android.net.Uri;
import android.webkit.WebView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.purchase.PaymentsTestSupport;
import com.tencent.tmgp.qjctx.MsdkProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.PaymentRoutes;

import static com.talsaren.android.purchase.PaymentsTestSupport.ORDER;
import static com.talsaren.android.purchase.PaymentsTestSupport.SKU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalsaRenWebviewPurchaseTest {
    private PaymentsTestSupport t;

    @Before
    public void setUp() {
        t = new PaymentsTestSupport();
    }

    /** As MsdkProxy.BuyStone starts it: the order's item and server go to the pay page. */
    private WebView buy() {
        // The item and server come from MsdkProxy's own lookups on ORDER, so the item and sid
        // asserts below also pin what those lookups give for ORDER (SKU and 12).
        TalsaRen.webPurchase(t.game(), ORDER, MsdkProxy.getProductIdByPrice(ORDER), MsdkProxy.getServerID(ORDER),
                t::hear);
        return t.payPage();
    }

    @Test
    public void orderPaidOnThePayPageReachesTheListener() throws Exception {
        // The order is set as paid before the page opens, so pressing done must report code 0.
        PaymentRoutes.pay(ORDER);
        WebView page = buy();
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("/pay/mpay", url.getQueryParameter("jumpto"));
        assertEquals(SKU, url.getQueryParameter("item"));
        assertEquals("12", url.getQueryParameter("sid"));
        assertEquals(ORDER, url.getQueryParameter("pay_ext"));
        t.click(page, "done");
        assertEquals(0, t.code);
        assertTrue(t.host.top().isFinishing());
    }

    @Test
    public void leavingThePayPageReportsNotFinished() {
        buy();
        // Leaving without paying reports code 1, and the page still finishes.
        t.host.top().onBackPressed();
        assertEquals(1, t.code);
        assertTrue(t.host.top().isFinishing());
    }

    @Test
    public void pageHandsOnToGooglePlayAndItsResultReachesTheListener() throws Exception {
        // Sets SKU's next purchase in the test's store as paid; the buy that follows consumes that
        // setting.
        t.store.pay(SKU);
        t.click(buy(), "googleplay");
        // The store hand-off answers asynchronously, so wait for the listener before reading the
        // code and the callbacks.
        t.untilHeard();
        assertEquals(0, t.code);
        assertEquals(ORDER, PaymentRoutes.callbacks.get(0).get("pay_ext"));
        assertEquals("12", PaymentRoutes.callbacks.get(0).get("server_id"));
        assertEquals(SKU, PaymentRoutes.callbacks.get(0).get("item"));
    }
}
