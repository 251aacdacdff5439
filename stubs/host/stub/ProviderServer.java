// Stand-in for the social sign-in providers (Facebook, Google+, Twitter, QQ, Sina Weibo, QQ Weibo,
// Instagram), which can't be had here: one local HTTP server on 127.0.0.1:18081, each provider under
// its own path, /<provider>, which the manifest settings talsaren.provider.<provider>.url point at.
// Apps are registered with app(provider, key, secret). Every provider but Twitter signs in with a code:
//   GET  /<p>/authorize?client_id&redirect_uri&scope  the sign-in page: a form with the user's name
//   POST /<p>/authorize   "allow" sends the browser to redirect_uri?code=C, "cancel" to ?error=access_denied
//   POST /<p>/token       client_id, client_secret, code, redirect_uri -> {"access_token":T,"uid":ID}
// Twitter uses a request token: POST /twitter/request_token (oauth_consumer_key, oauth_callback) ->
//   {"oauth_token":R}; GET/POST /twitter/authorize?oauth_token=R (the page sends the browser to
//   callback?oauth_token=R&oauth_verifier=V, or ?denied=R); POST /twitter/access_token (key, secret,
//   token, verifier) -> {"oauth_token":T,"oauth_token_secret":S,"user_id":ID,"screen_name":N}.
// For every provider: POST /<p>/me (access_token) -> {"id","name"}; POST /<p>/share (access_token,
//   status, [picture link]) and the multipart POST /<p>/share_pic (access_token, status, file "pic")
//   -> {"id":N}. Errors are {"error":..,"error_description":..}. The posts are kept in posts().
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProviderServer {
    public static final int PORT = 18081;

    /** A status the app posted: its provider, the poster's id, text, picture link and picture bytes. */
    public static class Post {
        public final String provider, userId, text, pictureLink;
        public final byte[] picture;

        Post(String provider, String userId, String text, String pictureLink, byte[] picture) {
            this.provider = provider;
            this.userId = userId;
            this.text = text;
            this.pictureLink = pictureLink;
            this.picture = picture;
        }
    }

    private static ProviderServer instance;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, String> secrets = new HashMap<>();   // provider/key -> secret
    private final Map<String, String> userIds = new HashMap<>();   // provider/name -> id
    private final Map<String, String[]> grants = new HashMap<>();  // code or request token -> {provider, key, callback, user id, verifier}
    private final Map<String, String[]> tokens = new HashMap<>();  // access token -> {provider, user id, name}
    private final List<Post> posts = new ArrayList<>();

    private ProviderServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static synchronized ProviderServer start() {
        if (instance == null) {
            try {
                instance = new ProviderServer();
                instance.http.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** Stops serving; the next start() serves afresh, knowing no app, user or token. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.pool.shutdownNow();
            instance = null;
        }
    }

    /** The running server, or null. */
    public static synchronized ProviderServer current() {
        return instance;
    }

    /** Registers an app of the provider with its key (client id) and secret. */
    public synchronized void app(String provider, String key, String secret) {
        secrets.put(provider + "/" + key, secret);
    }

    public synchronized List<Post> posts() {
        return new ArrayList<>(posts);
    }

    /** The id of the provider's user that holds the access token, or null. */
    public synchronized String userOf(String provider, String token) {
        String[] t = tokens.get(token);
        return t != null && t[0].equals(provider) ? t[1] : null;
    }

    // ---- the provider's endpoints ----

    private synchronized String route(String provider, String endpoint, String method, Map<String, String> p,
            Map<String, byte[]> files, Map<String, String> redirect) throws Exception {
        boolean twitter = provider.equals("twitter");
        switch (endpoint) {
            case "authorize":
                if (method.equals("GET")) {
                    return page(provider, p);
                }
                String[] grant;
                String callback;
                if (twitter) {
                    grant = grants.get(p.get("oauth_token"));
                    if (grant == null) {
                        return "unknown request token";
                    }
                    callback = grant[2];
                } else {
                    if (!secrets.containsKey(provider + "/" + p.get("client_id"))) {
                        return "unknown app";
                    }
                    // The redirect_uri is taken as the form gives it. Real OAuth 2 providers
                    // refuse one that is not registered for the client id.
                    callback = p.get("redirect_uri");
                    grant = new String[] { provider, p.get("client_id"), callback, null, null };
                }
                String sep = callback.contains("?") ? "&" : "?";
                if (!"allow".equals(p.get("action"))) {
                    redirect.put("Location", callback + sep + (twitter ? "denied=" + enc(p.get("oauth_token"))
                            : "error=access_denied"));
                    return "";
                }
                String name = p.get("user");
                String id = userIds.computeIfAbsent(provider + "/" + name, k -> String.valueOf(700001 + userIds.size()));
                grant[3] = id;
                grant[4] = name;
                if (twitter) {
                    String verifier = UUID.randomUUID().toString();
                    grants.put("v/" + p.get("oauth_token"), new String[] { verifier });
                    redirect.put("Location", callback + sep + "oauth_token=" + enc(p.get("oauth_token"))
                            + "&oauth_verifier=" + enc(verifier));
                } else {
                    String code = UUID.randomUUID().toString();
                    grants.put(code, grant);
                    // A standard OAuth 2 redirect echoes the request's state parameter back with
                    // the code. This stub drops state, even though the sign-in page carried it as
                    // a hidden field.
                    redirect.put("Location", callback + sep + "code=" + enc(code));
                }
                return "";
            case "token": {
                String[] g = grants.remove(p.get("code"));
                if (g == null || !g[0].equals(provider) || !g[1].equals(p.get("client_id"))
                        || !g[2].equals(p.get("redirect_uri"))) {
                    // OAuth 2 token endpoints answer errors with HTTP status 400. Here the error
                    // JSON goes out with status 200, because handle only changes the status on an
                    // exception or a redirect.
                    return error("invalid_grant", "unknown or used code");
                }
                if (!p.get("client_secret").equals(secrets.get(provider + "/" + g[1]))) {
                    return error("invalid_client", "wrong client secret");
                }
                // A real OAuth 2 token reply also carries token_type and usually expires_in. This
                // one holds only access_token and uid, and its tokens never expire.
                return new JSONObject().put("access_token", issue(provider, g)).put("uid", g[3]).toString();
            }
            case "request_token": {
                if (!twitter) {
                    break;
                }
                // Only the consumer key and the presence of a callback are checked here. Twitter's
                // OAuth 1.0a endpoints instead verify an HMAC-SHA1 signature, nonce and timestamp
                // sent in the Authorization header.
                if (!secrets.containsKey(provider + "/" + p.get("oauth_consumer_key")) || p.get("oauth_callback") == null) {
                    return error("invalid_consumer", "unknown consumer key");
                }
                String token = UUID.randomUUID().toString();
                grants.put(token, new String[] { provider, p.get("oauth_consumer_key"), p.get("oauth_callback"), null, null });
                // Twitter's real request_token endpoint answers form-encoded oauth_token,
                // oauth_token_secret and oauth_callback_confirmed fields; this stub answers JSON
                // that carries only oauth_token, with no token secret.
                return new JSONObject().put("oauth_token", token).toString();
            }
            case "access_token": {
                if (!twitter) {
                    break;
                }
                String[] g = grants.get(p.get("oauth_token"));
                String[] v = grants.get("v/" + p.get("oauth_token"));
                if (g == null || v == null || !v[0].equals(p.get("oauth_verifier"))) {
                    return error("invalid_token", "unknown token or verifier");
                }
                // The stub compares a consumer secret posted as a form field. Under Twitter's
                // OAuth 1.0a the secret never travels in the request and only serves to sign it.
                if (!g[1].equals(p.get("oauth_consumer_key"))
                        || !secrets.get(provider + "/" + g[1]).equals(p.get("oauth_consumer_secret"))) {
                    return error("invalid_consumer", "wrong consumer secret");
                }
                grants.remove(p.get("oauth_token"));
                grants.remove("v/" + p.get("oauth_token"));
                // Twitter's access_token reply is form-encoded, not JSON. The oauth_token_secret
                // made here is random and is never stored or checked afterwards.
                return new JSONObject().put("oauth_token", issue(provider, g))
                        .put("oauth_token_secret", UUID.randomUUID().toString()).put("user_id", g[3])
                        .put("screen_name", g[4]).toString();
            }
            case "me": {
                String[] t = tokens.get(p.get("access_token"));
                if (t == null || !t[0].equals(provider)) {
                    return error("invalid_token", "unknown access token");
                }
                return new JSONObject().put("id", t[1]).put("name", t[2]).toString();
            }
            case "share":
            case "share_pic": {
                String[] t = tokens.get(p.get("access_token"));
                if (t == null || !t[0].equals(provider)) {
                    return error("invalid_token", "unknown access token");
                }
                byte[] pic = files.get("pic");
                if (endpoint.equals("share_pic") && (pic == null || pic.length == 0)) {
                    return error("invalid_request", "no picture");
                }
                posts.add(new Post(provider, t[1], p.get("status"), p.get("picture"), pic));
                return new JSONObject().put("id", posts.size()).toString();
            }
        }
        return error("not_found", "no endpoint " + endpoint);
    }

    private String issue(String provider, String[] grant) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[] { provider, grant[3], grant[4] });
        return token;
    }

    private String page(String provider, Map<String, String> p) {
        StringBuilder form = new StringBuilder("<html><body><h1>Sign in with ").append(provider)
                .append("</h1><form method=\"post\" action=\"/").append(provider).append("/authorize\">");
        for (Map.Entry<String, String> e : p.entrySet()) {
            form.append("<input type=\"hidden\" name=\"").append(e.getKey()).append("\" value=\"")
                    .append(e.getValue().replace("&", "&amp;").replace("\"", "&quot;")).append("\">");
        }
        return form.append("<input name=\"user\"><button name=\"action\" value=\"allow\">Allow</button>")
                .append("<button name=\"action\" value=\"cancel\">Cancel</button></form></body></html>").toString();
    }

    private static String error(String error, String description) throws Exception {
        return new JSONObject().put("error", error).put("error_description", description).toString();
    }

    // ---- a browser on the sign-in page, for tests and the start ----

    /**
     * Does what a user does on the sign-in page at pageUrl: loads it, types the name and presses
     * Allow (or Cancel). Returns the address the page then sends the browser to.
     */
    public static String signIn(String pageUrl, String user, boolean allow) throws IOException {
        HttpURLConnection get = (HttpURLConnection) new URL(pageUrl).openConnection();
        String page;
        try (InputStream in = get.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return submit(pageUrl, page, Map.of("user", user), "action", allow ? "allow" : "cancel");
    }

    /**
     * Submits the form of the page (at pageUrl) as a browser does: its hidden fields, the typed fields, and
     * the name and value of the pressed button. Returns the address the reply sends the browser to.
     */
    public static String submit(String pageUrl, String page, Map<String, String> typed, String button, String value)
            throws IOException {
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(page);
        if (!action.find()) {
            throw new IOException("no form: " + page);
        }
        StringBuilder body = new StringBuilder(enc(button) + "=" + enc(value));
        for (Map.Entry<String, String> e : typed.entrySet()) {
            body.append('&').append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            body.append('&').append(enc(hidden.group(1))).append('=')
                    .append(enc(hidden.group(2).replace("&quot;", "\"").replace("&amp;", "&")));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(pageUrl), action.group(1)).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String location = post.getHeaderField("Location");
        if (location == null) {
            throw new IOException("the page did not send the browser on: " + post.getResponseCode());
        }
        return location;
    }

    // ---- HTTP ----

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart body: text fields into params, file fields into files. */
    static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** A request's fields, from its query and its form or multipart body (file fields into files); PlatformServer's too. */
    static Map<String, String> request(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        PlatformServer.parse(ex.getRequestURI().getRawQuery(), params);
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(raw, type.substring(type.indexOf("boundary=") + 9), params, files);
        } else {
            PlatformServer.parse(new String(raw, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        Map<String, String> redirect = new HashMap<>();
        try {
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> params = request(ex, files);
            String[] path = ex.getRequestURI().getPath().split("/");
            body = path.length == 3 ? route(path[1], path[2], ex.getRequestMethod(), params, files, redirect)
                    : error("not_found", "no provider");
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        if (redirect.containsKey("Location")) {
            status = 302;
            ex.getResponseHeaders().set("Location", redirect.get("Location"));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8"
                : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
