// The SDK extras' endpoints of the platform server stand-in (stub.PlatformServer), which can't be had here:
//   GET web_usercenter_url, jumpto=/user/email   the person center page of the logged-in user (uid, token)
//   GET web_usercenter_url, jumpto=/fbinvite     the Facebook invite page
//     Both pages call the app through window.talsaren: choosePicture(callback) has the app pick a picture,
//     upload it (purchase_log_file) and call callback(file_link, name) in the page; close() closes it.
//   add_event_log   keeps a logged-in user's game event (uid, sign, event_code)
//   updateapk       the game's latest version and where to download it; a test's call release(version)
//                   publishes a new one
//   download/game.apk   the package of the latest version (a placeholder body)
package stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtrasRoutes {
    /** The events the app posted (params), oldest first. */
    public static final List<Map<String, String>> events = new ArrayList<>();
    private static String latestVersion = "1.0";

    /** A test's call: the platform publishes this version of the game. */
    public static synchronized void release(String version) {
        latestVersion = version;
    }

    public static synchronized void register(PlatformServer s) {
        events.clear();
        latestVersion = "1.0";
        s.page("/user/email", p -> personCenter(s, p));
        s.page("/fbinvite", p -> fbInvite(s, p));
        s.route("/add_event_log", p -> addEvent(s, p));
        s.route("/updateapk", p -> {
            synchronized (ExtrasRoutes.class) {
                return PlatformServer.reply(0, "ok", new JSONObject().put("latest_version", latestVersion)
                        .put("down_url", "http://127.0.0.1:" + PlatformServer.PORT + "/download/game.apk"));
            }
        });
        s.route("/download/game.apk", p -> {
            synchronized (ExtrasRoutes.class) {
                return "game package " + latestVersion;
            }
        });
    }

    /** The account whose token this is, or null. */
    private static JSONObject loggedIn(PlatformServer s, String uid, String token) {
        JSONObject a = uid == null || uid.isEmpty() ? null : s.account(uid);
        return a != null && token != null && token.equals(a.optString("sign", null)) ? a : null;
    }

    private static String name(JSONObject a) {
        String name = a.optString("user_name");
        return name.isEmpty() ? "Guest" + a.optString("user_id") : name;
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body
                + "<p><button id=\"close\" onclick=\"talsaren.close()\">Close</button></p></body></html>";
    }

    static String personCenter(PlatformServer s, Map<String, String> p) {
        JSONObject a = loggedIn(s, p.get("uid"), p.get("token"));
        if (a == null) {
            return page("Person center", "<p>Not logged in.</p>");
        }
        return page("Person center", "<p>" + name(a) + " (" + a.optString("user_id") + "), server "
                + p.get("serverId") + "</p><p><img id=\"head\" width=\"64\" height=\"64\"/></p>"
                + "<p><button id=\"picture\" onclick=\"talsaren.choosePicture('setHead')\">Change picture</button></p>"
                + "<script>function setHead(link, name) { document.getElementById('head').src = link; }</script>");
    }

    static String fbInvite(PlatformServer s, Map<String, String> p) {
        JSONObject a = loggedIn(s, p.get("uid"), p.get("token"));
        if (a == null) {
            return page("Invite friends", "<p>Not logged in.</p>");
        }
        return page("Invite friends", "<p>" + name(a) + ", invite your Facebook friends to server "
                + p.get("serverId") + ".</p>");
    }

    static String addEvent(PlatformServer s, Map<String, String> p) {
        if (loggedIn(s, p.get("uid"), p.get("sign")) == null) {
            return PlatformServer.reply(PlatformServer.BAD_TOKEN, "not logged in", null);
        }
        try {
            Integer.parseInt(p.get("event_code"));
        } catch (NumberFormatException e) {
            return PlatformServer.reply(PlatformServer.MISSING_FIELD, "event_code missing", null);
        }
        synchronized (ExtrasRoutes.class) {
            events.add(new HashMap<>(p));
        }
        return PlatformServer.reply(0, "ok", null);
    }
}
