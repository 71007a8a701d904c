// Stand-in support: small HTTP helpers shared by the replacement servers (JSON in and out,
// query strings, data files from the class path). Not part of the app.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.SSLContext;

public final class Http {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Http() {
    }

    /** An answer with a status, thrown by handlers to stop and reply. */
    public static class Status extends RuntimeException {
        public final int code;

        public Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Binds 127.0.0.1:port. Robolectric loads these classes anew in each of its sandboxes: a server that an
     * earlier sandbox of this process left on the port is stopped, so that the one whose state this
     * sandbox's code reads is the one that answers.
     */
    public static HttpServer bind(int port) throws IOException {
        return bind(port, null);
    }

    /** As {@link #bind(int)}; with a TLS context the server answers https. */
    public static HttpServer bind(int port, SSLContext tls) throws IOException {
        String key = "stubs.server." + port;
        Object earlier = System.getProperties().get(key);
        if (earlier instanceof HttpServer) {
            ((HttpServer) earlier).stop(0);
        }
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        HttpServer server;
        if (tls == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        }
        System.getProperties().put(key, server);
        return server;
    }

    /** Whether this server (of this sandbox) is still the one on the port: another sandbox may have taken it. */
    public static boolean serves(int port, HttpServer server) {
        return System.getProperties().get("stubs.server." + port) == server;
    }

    /** Starts a server on 127.0.0.1:port with one handler for every path. */
    public static HttpServer start(int port, HttpHandler handler) throws IOException {
        HttpServer server = bind(port);
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (Status s) {
                JsonObject error = new JsonObject();
                error.addProperty("error", s.getMessage());
                send(exchange, s.code, error);
            } catch (RuntimeException e) {
                JsonObject error = new JsonObject();
                error.addProperty("error", String.valueOf(e));
                send(exchange, 500, error);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static JsonObject readJsonResource(String path) {
        InputStream in = Http.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IllegalStateException("missing data file " + path);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The query parameters of the request URI, and of a form body when there is one. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body(exchange), params);
        }
        return params;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The request body as a JSON object; a missing or malformed body is a 400. */
    public static JsonObject jsonBody(HttpExchange exchange) throws IOException {
        try {
            JsonObject body = GSON.fromJson(body(exchange), JsonObject.class);
            if (body == null) {
                throw new Status(400, "body required");
            }
            return body;
        } catch (com.google.gson.JsonParseException e) {
            throw new Status(400, "malformed JSON body");
        }
    }

    public static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = (body instanceof JsonElement ? GSON.toJson((JsonElement) body) : GSON.toJson(body))
                .getBytes(StandardCharsets.UTF_8);
        send(exchange, status, "application/json; charset=UTF-8", bytes);
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public static void requireMethod(HttpExchange exchange, String method) {
        if (!method.equalsIgnoreCase(exchange.getRequestMethod())) {
            throw new Status(405, "method not allowed");
        }
    }
}
