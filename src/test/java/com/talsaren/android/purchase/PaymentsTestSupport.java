/*
 * Prepares each payment test. It starts the PlatformServer, empties the pay marks, purchase
 * callbacks and log uploads that PaymentRoutes records, and installs a BillingStore with one
 * product. It then puts the game activity on Host's stack and calls init with a user already
 * logged in. Tests receive results through hear(), which serves as the purchase listener, and wait
 * with until(), which runs the app through Host. payPage() and click() work the web purchase page:
 * click() fetches the HTML the web view last loaded and hands one of its links to the page's
 * WebViewClient, as a tap would.
 */
package com.talsaren.android.purchase;

import android.app.Activity;
import android.webkit.WebView;

import com.talsaren.android.TalsaRen;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.BillingStore;
import stub.Host;
import stub.PaymentRoutes;
import stub.PlatformServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK started as the game starts it, with the platform and store stand-ins, for the payment tests. */
public class PaymentsTestSupport {
    public static final String ORDER = "12_x_3_y";
    public static final String SKU = "com.talsaren.samkok.th.g640";

    public final Host host = new Host();
    public final BillingStore store;
    public volatile int code = Integer.MIN_VALUE;
    public volatile String message;

    public PaymentsTestSupport() {
        PlatformServer.start();
        // The lists are cleared while holding the PaymentRoutes class lock, so this does not
        // interleave with other code that locks on that class.
        synchronized (PaymentRoutes.class) {
            PaymentRoutes.payMarks.clear();
            PaymentRoutes.callbacks.clear();
            PaymentRoutes.uploads.clear();
        }
        // The product is priced at 64000000, which the purchase test sees reported to the server
        // as pay_amount "64.0", a factor of one million.
        store = BillingStore.install().product(SKU, "640 stones", 64000000, "THB");
        host.stack.add(Robolectric.buildActivity(Activity.class).setup());
        // init's result is ignored because the listener is empty.
        TalsaRen.init(game(), "th", PaymentRoutes.GAME_ID, "1.0", "", "", "Talsaren_Thailand_Android", false,
                (c, s) -> { });
        // The user id and token are set directly, so no login request is made.
        TalsaRen.LOGIN_AUTH_USERID = "10001";
        TalsaRen.LOGIN_AUTH_TOKEN = "token10001";
        // Cleared so that no listener left over from an earlier test receives results.
        TalsaRen.PURCHASE_LISTENER = null;
    }

    public Activity game() {
        return host.stack.get(0).get();
    }

    public void hear(int c, String m) {
        // message is written before code, and both are volatile, so a thread that sees code change
        // also sees the message.
        message = m;
        code = c;
    }

    /** Runs the app (its looper, threads and activities) until the condition holds. */
    public void until(BooleanSupplier cond) {
        assertTrue("timed out", host.until(cond, 15000));
    }

    public void untilHeard() {
        // Integer.MIN_VALUE is the "not heard yet" value; any real result code ends the wait.
        until(() -> code != Integer.MIN_VALUE);
    }

    public WebView payPage() {
        until(() -> host.top() instanceof com.talsaren.android.webview.webpurchase.TalsaRenWebviewPurchase);
        // The purchase web view is the first child of the activity's content view.
        return (WebView) ((android.view.ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Loads the page the web view shows, as the web view would, and opens its link with this id. */
    public void click(WebView view, String id) throws Exception {
        ShadowWebView shadow = shadowOf(view);
        String html;
        try (InputStream in = new URL(shadow.getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The pattern needs the id attribute to be followed directly by href. On a failed match,
        // the assertion message is the whole page.
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, m.group(1));
    }
}
