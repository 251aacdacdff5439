// The payment endpoints of the SDK's platform server stand-in (stub.PlatformServer): the pay page,
// the Google Play consume callback, pay mark, Google verify and the purchase log upload. The
// platform's payment can't be had here, so its pay page answers unpaid: only the test's own call
// pay(pay_ext) sets an order as paid. Google Play purchases are checked against the store stand-in
// (BillingStore): the consume callback credits an order only for a purchase the store has consumed.
//
// The pay page (GET web_usercenter_url with jumpto=/pay/mpay) tells the app its outcome through
// "talsaren:" links, which TalsaRenWebviewPurchase handles:
//   talsaren://purchase?code=C&message=M   the purchase ended: 0 paid, 1 not finished, 2 failed
//   talsaren://googleplay?productId=P&pay_ext=E&serverId=S   pay with Google Play instead
package stub;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PaymentRoutes {
    /** The game's id on the platform (MsdkProxy's), the last part of its Google verify path. */
    public static final String GAME_ID = "220013";
    private static final Set<String> paidOrders = new HashSet<>();
    private static final Set<String> credited = new HashSet<>(); // purchase tokens

    /** What the app sent: pay marks, consume callbacks and log uploads (params). */
    public static final List<Map<String, String>> payMarks = new ArrayList<>();
    public static final List<Map<String, String>> callbacks = new ArrayList<>();
    public static final List<Map<String, String>> uploads = new ArrayList<>();

    /** A test's call: the user pays this order (pay_ext) on the platform's pay page. */
    public static synchronized void pay(String payExt) {
        paidOrders.add(payExt);
    }

    public static void register(PlatformServer s) {
        s.page("/pay/mpay", PaymentRoutes::payPage);
        s.route("/pay_mark", p -> {
            record(payMarks, p);
            return PlatformServer.reply(0, "ok", null);
        });
        s.route("/googleplayv3_callback_url", PaymentRoutes::consumeCallback);
        s.route("/google_verify/" + GAME_ID, p -> {
            BillingStore store = BillingStore.current();
            JSONObject purchase = store == null ? null : store.purchase(p.get("token"));
            boolean valid = purchase != null && purchase.optString("productId").equals(p.get("item"));
            return new JSONObject().put("purchaseState", valid ? 0 : -1).toString();
        });
        s.route("/purchase_log_file", p -> {
            int n = record(uploads, p);
            return PlatformServer.reply(0, "ok",
                    new JSONObject().put("file_link", "http://127.0.0.1:" + PlatformServer.PORT + "/purchase_log_file/" + n));
        });
    }

    static String payPage(Map<String, String> p) {
        String item = p.getOrDefault("item", ""), payExt = p.getOrDefault("pay_ext", "");
        StringBuilder page = new StringBuilder("<html><head><title>Pay</title></head><body><h1>Order ")
                .append(payExt).append("</h1><p>Item ").append(item).append(", server ").append(p.get("sid"))
                .append("</p>");
        boolean paid;
        synchronized (PaymentRoutes.class) {
            paid = paidOrders.remove(payExt);
        }
        if (item.isEmpty()) {
            page.append("<p>Unknown item.</p>").append(link("close", "purchase?code=2&message=unknown+item", "Close"));
        } else if (paid) {
            page.append("<p>Paid.</p>").append(link("done", "purchase?code=0&message=paid", "Back to the game"));
        } else {
            page.append(link("googleplay", "googleplay?productId=" + enc(item) + "&pay_ext=" + enc(payExt)
                    + "&serverId=" + enc(p.getOrDefault("sid", "")), "Google Play"))
                    .append(link("close", "purchase?code=1&message=not+finished", "Close"));
        }
        return page.append("</body></html>").toString();
    }

    /** Credits the order of a consumed Google Play purchase: 104 the store has no such purchase, 105 already credited. */
    static String consumeCallback(Map<String, String> p) throws Exception {
        record(callbacks, p);
        BillingStore store = BillingStore.current();
        String token = p.getOrDefault("token", "");
        JSONObject purchase = store == null ? null : store.consumedPurchase(token);
        if (purchase == null || !purchase.optString("productId").equals(p.get("item"))
                || !purchase.optString("orderId").equals(p.get("orderId"))) {
            return PlatformServer.reply(104, "purchase not verified", null);
        }
        synchronized (PaymentRoutes.class) {
            if (!credited.add(token)) {
                return PlatformServer.reply(105, "purchase already credited", null);
            }
        }
        return PlatformServer.reply(0, "ok", null);
    }

    private static int record(List<Map<String, String>> list, Map<String, String> p) {
        synchronized (PaymentRoutes.class) {
            list.add(new HashMap<>(p));
            return list.size();
        }
    }

    private static String link(String id, String target, String text) {
        return "<p><a id=\"" + id + "\" href=\"talsaren://" + target + "\">" + text + "</a></p>";
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
