// The login center's endpoints of the SDK's platform server stand-in (stub.PlatformServer): the
// activation code of a limited registration. While limited(true) is in force, every login reply
// (guest, login, register, bind, saved social account) of an account not yet activated carries
// "limited_reg_activated":0 with a prompt in "limited_reg_desc", and an activated one carries 1;
// the app then asks the player for a code and posts it:
//   /reg_code   user_id, card_no, card_type, product_id, udid, mac -> {"code":0,..} once a card
//               that addCard() issued is used by the account (a card works once), else an error code.
package stub;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoginRoutes {
    public static final int BAD_CARD = 1101;

    private static boolean limited;
    private static final Set<String> cards = new HashSet<>();
    private static final Set<String> activated = new HashSet<>();

    /** A test's call: the platform asks every account for an activation code (true) or not (false). */
    public static synchronized void limited(boolean on) {
        limited = on;
    }

    /** A test's call: the platform issues an activation card. */
    public static synchronized void addCard(String cardNo) {
        cards.add(cardNo);
    }

    public static synchronized void register(PlatformServer s) {
        limited = false;
        cards.clear();
        activated.clear();
        s.route("/reg_code", LoginRoutes::regCode);
        for (String path : new String[] { "/api_fregist_url", "/api_login_url", "/api_regist_url", "/bind_account",
                "/check_user_info" }) {
            PlatformServer.Route login = s.route(path);
            if (login != null) {
                s.route(path, p -> activation(login.handle(p)));
            }
        }
    }

    private static synchronized String activation(String reply) throws Exception {
        JSONObject o = new JSONObject(reply);
        JSONObject data = o.optJSONObject("data");
        if (!limited || o.getInt("code") != 0 || data == null) {
            return reply;
        }
        data.put("limited_reg_activated", activated.contains(data.getString("user_id")) ? 1 : 0);
        data.put("limited_reg_desc", "Enter your activation code");
        return o.toString();
    }

    private static synchronized String regCode(Map<String, String> p) {
        String userId = p.get("user_id");
        if (userId == null || userId.isEmpty()) {
            return PlatformServer.reply(PlatformServer.MISSING_FIELD, "user_id missing", null);
        }
        if (!cards.remove(p.get("card_no"))) {
            return PlatformServer.reply(BAD_CARD, "invalid activation code", null);
        }
        activated.add(userId);
        return PlatformServer.reply(0, "activated", null);
    }
}
