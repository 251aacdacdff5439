// Stand-in for the SDK's platform server (accounts and ad configuration), which can't be had here: one local
// HTTP server on 127.0.0.1:18080, the manifest's talsaren.platform.url. Each URL of TalsaRen is
// base + "/" + its field name in lower case; requests are form posts, replies are plain-mode JSON
// {"code":..,"message":..,"msg":..,"data":{..}}. It keeps accounts in memory:
//   /api_fregist_url   guest account of a device (mob_id; sign = md5(mob_id + game_code), the SDK's KEY being empty)
//   /api_regist_url    new account (username, password)        /api_login_url  login (username, password)
//   /bind_account      a guest (sign = its token) takes a name and password
//   /change_pwd        new password for username, given oldpwd and the account's token (sign)
//   /ads_configuration the ad/union configuration (setConfig), as a flat JSON object
// Other areas add their endpoints in <Area>Routes.register(PlatformServer), called from start(), and the
// pages of /web_usercenter_url, one for each value of its parameter jumpto (page()).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlatformServer {
    public static final int PORT = 18080;

    /** The server's error codes. */
    public static final int NO_ACCOUNT = 1001, WRONG_PASSWORD = 1002, BAD_SIGN = 1003, NAME_TAKEN = 1004,
            MISSING_FIELD = 1005, BAD_TOKEN = 1006;

    public interface Route {
        String handle(Map<String, String> params) throws Exception;
    }

    private static PlatformServer instance;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private int nextUserId = 10001;

    private PlatformServer() throws IOException {
        http = bind();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        config.put("LemonOutOfLine", "1");
        config.put("latest_version", "1.0");
        config.put("down_url", "http://127.0.0.1:" + PORT + "/download/game.apk");
        route("/api_fregist_url", this::guest);
        route("/api_regist_url", this::regist);
        route("/api_login_url", this::login);
        route("/bind_account", this::bind);
        route("/change_pwd", this::changePwd);
        route("/ads_configuration", p -> {
            synchronized (this) {
                return reply(0, "ok", new JSONObject(new HashMap<>(config)));
            }
        });
    }

    /** Binds the port, waiting up to two minutes while another run on this machine holds it. */
    private static HttpServer bind() throws IOException {
        long until = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > until) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    public static synchronized PlatformServer start() {
        if (instance == null) {
            try {
                PlatformServer s = new PlatformServer();
                PaymentRoutes.register(s);
                SocialRoutes.register(s);
                LoginRoutes.register(s);
                ExtrasRoutes.register(s);
                s.http.start();
                instance = s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** Stops serving (requests are then refused); the next start() serves afresh, with no accounts. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.pool.shutdownNow();
            instance = null;
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route serving a path, or null, so that an area can wrap it. */
    public Route route(String path) {
        return routes.get(path);
    }

    /** Serves the page of /web_usercenter_url that its parameter jumpto names. */
    public void page(String jumpto, Route route) {
        routes.put("/web_usercenter_url?jumpto=" + jumpto, route);
    }

    public static String reply(int code, String message, JSONObject data) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("message", message);
            o.put("msg", message);
            o.put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    public synchronized JSONObject account(String userId) {
        return accounts.get(userId);
    }

    // ---- accounts ----

    private JSONObject byField(String field, String value) {
        for (JSONObject a : accounts.values()) {
            if (value != null && value.equals(a.optString(field, null))) {
                return a;
            }
        }
        return null;
    }

    private JSONObject newAccount(String name, String password, String mobId) throws Exception {
        String id = String.valueOf(nextUserId++);
        JSONObject a = new JSONObject();
        a.put("user_id", id);
        a.put("user_name", name == null ? "" : name);
        a.put("password", password == null ? "" : password);
        a.put("mob_id", mobId == null ? "" : mobId);
        a.put("guest", name == null);
        accounts.put(id, a);
        return a;
    }

    /** A new account of a social login (SocialRoutes): it has no password, so it can't log in by name. */
    synchronized JSONObject socialAccount(String type, String name) throws Exception {
        JSONObject a = newAccount(null, null, null);
        return a.put("type", type).put("user_name", name);
    }

    /** A new token for the account, and the data a login reply carries. */
    private static JSONObject session(JSONObject a) throws Exception {
        a.put("sign", UUID.randomUUID().toString().replace("-", ""));
        JSONObject d = new JSONObject();
        d.put("user_id", a.getString("user_id"));
        d.put("sign", a.getString("sign"));
        d.put("user_name", a.getBoolean("guest") ? "Guest" + a.getString("user_id") : a.getString("user_name"));
        return d;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private synchronized String guest(Map<String, String> p) throws Exception {
        String mobId = p.get("mob_id");
        if (empty(mobId)) {
            return reply(MISSING_FIELD, "mob_id missing", null);
        }
        if (!md5(mobId + nz(p.get("game_code"))).equals(p.get("sign"))) {
            return reply(BAD_SIGN, "sign error", null);
        }
        JSONObject a = byField("mob_id", mobId);
        if (a == null) {
            a = newAccount(null, null, mobId);
        }
        JSONObject d = session(a);
        d.put("need_bind", a.getBoolean("guest") ? "1" : "0");
        return reply(0, "ok", d);
    }

    private synchronized String regist(Map<String, String> p) throws Exception {
        if (empty(p.get("username")) || empty(p.get("password"))) {
            return reply(MISSING_FIELD, "username or password missing", null);
        }
        if (byField("user_name", p.get("username")) != null) {
            return reply(NAME_TAKEN, "account already exists", null);
        }
        return reply(0, "ok", session(newAccount(p.get("username"), p.get("password"), null)));
    }

    private synchronized String login(Map<String, String> p) throws Exception {
        JSONObject a = byField("user_name", p.get("username"));
        if (a == null || a.getBoolean("guest")) {
            return reply(NO_ACCOUNT, "account does not exist", null);
        }
        if (!a.getString("password").equals(p.get("password"))) {
            return reply(WRONG_PASSWORD, "wrong password", null);
        }
        return reply(0, "ok", session(a));
    }

    private synchronized String bind(Map<String, String> p) throws Exception {
        JSONObject a = byField("sign", p.get("sign"));
        if (a == null || empty(p.get("sign"))) {
            return reply(BAD_TOKEN, "not logged in", null);
        }
        if (empty(p.get("username")) || empty(p.get("password"))) {
            return reply(MISSING_FIELD, "username or password missing", null);
        }
        if (byField("user_name", p.get("username")) != null) {
            return reply(NAME_TAKEN, "account already exists", null);
        }
        a.put("user_name", p.get("username"));
        a.put("password", p.get("password"));
        a.put("guest", false);
        return reply(0, "ok", session(a));
    }

    private synchronized String changePwd(Map<String, String> p) throws Exception {
        JSONObject a = byField("user_name", p.get("username"));
        if (a == null || a.getBoolean("guest")) {
            return reply(NO_ACCOUNT, "account does not exist", null);
        }
        if (empty(p.get("sign")) || !p.get("sign").equals(a.optString("sign"))) {
            return reply(BAD_TOKEN, "not logged in", null);
        }
        if (!a.getString("password").equals(p.get("oldpwd"))) {
            return reply(WRONG_PASSWORD, "wrong password", null);
        }
        if (empty(p.get("password"))) {
            return reply(MISSING_FIELD, "password missing", null);
        }
        a.put("password", p.get("password"));
        return reply(0, "ok", null);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---- HTTP ----

    /** Decodes a form or query string into the map (ProviderServer reads its forms with it too). */
    static void parse(String text, Map<String, String> into) {
        if (empty(text)) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> params = ProviderServer.request(ex, new HashMap<>());    // an upload: its fields, not its file
            String path = ex.getRequestURI().getPath();
            Route r = routes.get(path.equals("/web_usercenter_url") ? path + "?jumpto=" + params.get("jumpto") : path);
            if (r == null) {
                status = 404;
                body = "not found";
            } else {
                body = r.handle(params);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
