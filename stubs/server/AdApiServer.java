// Stand-in for the ad API server (not part of the app): a JDK HTTP server on loopback. GET /config
// serves config.json beside this file, RC4-encrypted with the app's key, as Base64; GET /report
// records and prints each ad state report.
package server;

import com.jaltalor.common.RC4Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdApiServer {

    /** The reports received, each as its decoded query: pos_id=…&state=…&msg=… */
    public static final List<String> reports = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    /** Starts once, on loopback at the port of baseUrl (the app's ad_api_url setting). */
    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(baseUrl).getPort()), 0);
        server.createContext("/config", exchange -> {
            String json = new String(Files.readAllBytes(Paths.get("stubs/server/config.json")), StandardCharsets.UTF_8);
            reply(exchange, RC4Util.encryRC4String(json, RC4Util.KEY1, "UTF-8"));
        });
        server.createContext("/report", exchange -> {
            String report = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            reports.add(report);
            System.out.println("ad report: " + report);
            reply(exchange, "ok");
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
