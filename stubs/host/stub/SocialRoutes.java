// The social login endpoint of the SDK's platform server stand-in (stub.PlatformServer),
// /check_user_info: a provider's user logs in to the platform, which keeps one platform account per
// provider user among its accounts (so the person center and the event log know it). A first login (type, third_id, third_token) is checked against the provider
// stand-in (ProviderServer), which must know the token as the user's; a saved account logs in again
// with its platform user_id and type. Replies carry user_id, sign (a new token) and user_name.
// Starting the platform starts the provider stand-in too, with the game's app at each provider, and puts
// those apps' keys, secrets and callback URLs into the platform's union configuration.
package stub;

import org.json.JSONObject;

import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SocialRoutes {
    /** The login center's account types, by provider. */
    private static final Map<String, String> PROVIDERS = Map.of("facebook", "facebook", "googleplus", "googleplus",
            "twitter", "twitter", "qqweibo", "qqweibo", "sinaweibo", "sina");

    /** The game's app at each provider, handed out in the union configuration (Google+ and Instagram: the manifest's). */
    static final String[][] APPS = { { "facebook", "AppId_fb", "APPSecret_fb", "callbackurl_fb" },
            { "qq", "qq_key", "qq_secret", "qq_callbackurl" }, { "sina", "sina_key", "sina_secret", "sina_callbackurl" },
            { "qqweibo", "qqweibo_key", "qqweibo_secret", "qqweibo_callbackurl" },
            { "twitter", "oauthConsumerKey_twitter", "oauthConsumerSecret_twitter", "oauthCallback_twitter" } };

    private static final Map<String, String> bindings = new HashMap<>();     // type/third id -> user id

    /** Adds the endpoint and starts the provider stand-in beside the platform. */
    public static synchronized void register(PlatformServer s) {
        bindings.clear();
        try {
            ProviderServer provider = ProviderServer.start();
            for (String[] app : APPS) {
                s.setConfig(app[1], app[0] + "-app");
                s.setConfig(app[2], app[0] + "-secret");
                s.setConfig(app[3], "http://localhost/" + app[0] + "/callback");
                provider.app(app[0], app[0] + "-app", app[0] + "-secret");
            }
            provider.app("googleplus", "game-googleplus-client", "game-googleplus-client-secret");
            provider.app("instagram", "game-instagram-client", "game-instagram-client-secret");
        } catch (UncheckedIOException e) {
            System.err.println("provider stand-in not started: " + e.getMessage()); // another run holds its port
        }
        s.route("/check_user_info", p -> login(s, p));
    }

    static synchronized String login(PlatformServer s, Map<String, String> p) throws Exception {
        String type = p.get("type");
        if (type == null || !PROVIDERS.containsKey(type)) {
            return PlatformServer.reply(PlatformServer.MISSING_FIELD, "unknown account type", null);
        }
        JSONObject account;
        if (p.get("third_id") != null) {
            ProviderServer provider = ProviderServer.current();
            String thirdId = p.get("third_id");
            if (provider == null || !thirdId.equals(provider.userOf(PROVIDERS.get(type), p.get("third_token")))) {
                return PlatformServer.reply(PlatformServer.BAD_TOKEN, "the provider does not know this login", null);
            }
            String userId = bindings.get(type + "/" + thirdId);
            if (userId == null) {
                userId = s.socialAccount(type, type + "_" + thirdId).getString("user_id");
                bindings.put(type + "/" + thirdId, userId);
            }
            account = s.account(userId);
        } else {
            account = s.account(p.get("user_id"));
            if (account == null || !type.equals(account.optString("type"))) {
                return PlatformServer.reply(PlatformServer.NO_ACCOUNT, "account does not exist", null);
            }
        }
        account.put("sign", UUID.randomUUID().toString().replace("-", ""));
        return PlatformServer.reply(0, "ok", new JSONObject().put("user_id", account.getString("user_id"))
                .put("sign", account.getString("sign")).put("user_name", account.getString("user_name")));
    }
}
