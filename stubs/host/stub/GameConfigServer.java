// Stand-in for the game's config server and OBB CDN, which can't be had here: one local HTTP server on
// 127.0.0.1:18082 (the manifest's operator.cfgserver.* and operator.updateserver.* point at it).
//   GET /<dir>/serverlist?version=..&channel=..  the server list, one server a line: id|name|ip|port|state
//   GET /obb/<versionCode>/obbversion.bin         the OBB's version: the bare inner version
//   GET /obb/<versionCode>/distribute.kpk         the OBB (resource package) bytes
// A test may replace the list and the OBB's version (null answers 404) and the OBB, and cut the OBB short.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GameConfigServer {
    public static final int PORT = 18082;
    public static final String SERVER_LIST = "1|S1 Luoyang|127.0.0.1|18090|1\n2|S2 Xuchang|127.0.0.1|18091|0\n";
    private static GameConfigServer instance;

    public volatile String serverList = SERVER_LIST;
    public volatile String obbVersion = "1";
    public volatile byte[] kpk = "distribute.kpk: resource package stand-in\n".getBytes(StandardCharsets.UTF_8);
    public volatile int kpkCut;    // bytes of the OBB left unsent: the CDN closes before its announced length
    public final List<String> requests = new ArrayList<>();

    public static synchronized GameConfigServer start() throws IOException {
        if (instance == null) {
            GameConfigServer s = new GameConfigServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", s::handle);
            http.start();
            instance = s;
        }
        return instance;
    }

    /** Back to the served defaults, with no requests seen. */
    public synchronized GameConfigServer reset() {
        serverList = SERVER_LIST;
        obbVersion = "1";
        kpkCut = 0;
        requests.clear();
        return this;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            requests.add(ex.getRequestURI().toString());
        }
        byte[] body = null;
        if (path.endsWith("/serverlist") && serverList != null) {
            body = serverList.getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/obb/") && path.endsWith("/obbversion.bin") && obbVersion != null) {
            body = obbVersion.getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/obb/") && path.endsWith("/distribute.kpk")) {
            body = kpk;
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (body != null) os.write(body, 0, body == kpk ? body.length - kpkCut : body.length);
        }
    }
}
