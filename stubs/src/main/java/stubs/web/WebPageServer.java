// Stands for the brand's web pages that the app opens by URL (terms of use, FAQ, membership
// web, shops page...): serves the plain pages under stubs/web/ in the resources, and keeps the
// requests it received (method, address, headers, body) for whoever checks what the app sent.
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.Http;
import stubs.Http.Status;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WebPageServer {
    private static HttpServer server;
    private static final List<Request> received = new ArrayList<>();

    /** A request as the server received it; header names in lower case. */
    public static final class Request {
        public final String method;
        public final String address;
        public final Map<String, String> headers = new HashMap<>();
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            address = exchange.getRequestURI().toString();
            exchange.getRequestHeaders().forEach((name, values) ->
                    headers.put(name.toLowerCase(Locale.ROOT), values.get(0)));
            body = Http.body(exchange);
        }
    }

    private WebPageServer() {
    }

    public static synchronized void start(int port) throws IOException {
        if (server == null || !Http.serves(port, server)) {
            server = Http.start(port, WebPageServer::handle);
        }
    }

    /** The requests received since the last reset, oldest first. */
    public static synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    public static synchronized void reset() {
        received.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        synchronized (WebPageServer.class) {
            received.add(request);
        }
        String path = exchange.getRequestURI().getPath();
        if (path.contains("..")) {
            throw new Status(404, "not found");
        }
        if (path.startsWith("/redirect/")) {
            String target = Http.string(Http.readJsonResource("stubs/web-redirects.json"), path.substring(10));
            if (target.isEmpty()) {
                throw new Status(404, "unknown redirect parameter");
            }
            exchange.getResponseHeaders().set("Location", target);
            Http.send(exchange, 302, "text/html; charset=UTF-8", new byte[0]);
            return;
        }
        if (path.endsWith("/")) {
            path += "index.html";
        }
        byte[] page = resource(path);
        if (page == null && !path.contains(".")) {
            page = resource(path + ".html");
            path += ".html";
        }
        if (page == null) {
            Http.send(exchange, 404, "text/html; charset=UTF-8",
                    "<html><body><h1>404 Not Found</h1></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return;
        }
        Http.send(exchange, 200, contentType(path), page);
    }

    private static byte[] resource(String path) throws IOException {
        try (InputStream in = WebPageServer.class.getClassLoader().getResourceAsStream("stubs/web" + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".css")) {
            return "text/css; charset=UTF-8";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".js")) {
            return "application/javascript; charset=UTF-8";
        }
        return "text/html; charset=UTF-8";
    }
}
