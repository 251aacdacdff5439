// Stand-in for the game's crash-log and exception collectors (the "assertserver"), which can't be had here:
// a local HTTP server on 127.0.0.1:18083 that keeps each POSTed report (form body) and answers 200.
// The manifest's operator.assertserver.url and operator.exceptionserver.url point at it.
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReportCollector {
    public static final int PORT = 18083;
    private static ReportCollector instance;

    /** The reports received, each its path and url-decoded body. */
    public final List<String> reports = new ArrayList<>();

    public static synchronized ReportCollector start() throws IOException {
        if (instance == null) {
            ReportCollector c = new ReportCollector();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", ex -> {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (c) {
                    c.reports.add(ex.getRequestURI().getPath() + " " + URLDecoder.decode(body, StandardCharsets.UTF_8));
                    c.notifyAll();
                }
                byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, ok.length);
                ex.getResponseBody().write(ok);
                ex.close();
            });
            http.start();
            instance = c;
        }
        return instance;
    }

    /** Waits up to the given time for a report containing the text; returns it, or null. */
    public synchronized String await(String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (String r : reports) if (r.contains(text)) return r;
            long left = end - System.currentTimeMillis();
            if (left <= 0) return null;
            wait(left);
        }
    }
}
