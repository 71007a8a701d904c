// Stands for the postal-code API that com.elvorio.opapp.api.ZipCodeApi calls
// (GET /api/v1/{zip1}/{zip2}.json): looks codes up in the table stubs/zipcode.json.
package stubs.zipcode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.Http;
import stubs.Http.Status;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ZipCodeServer {
    private static final Pattern PATH = Pattern.compile("/api/v1/(\\d{3})/(\\d{4})\\.json");
    private static HttpServer server;
    private static final Map<String, JsonArray> table = new HashMap<>();

    private ZipCodeServer() {
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null && Http.serves(port, server)) {
            return;
        }
        reload();
        server = Http.start(port, ZipCodeServer::handle);
    }

    /** Loads the table again: code (7 digits) to its list of addresses. */
    public static synchronized void reload() {
        table.clear();
        for (Map.Entry<String, JsonElement> e : Http.readJsonResource("stubs/zipcode.json").entrySet()) {
            table.put(e.getKey(), e.getValue().getAsJsonArray());
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Http.requireMethod(exchange, "GET");
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            throw new Status(404, "no such code");
        }
        String code = m.group(1) + m.group(2);
        JsonArray data;
        synchronized (ZipCodeServer.class) {
            data = table.get(code);
        }
        if (data == null) {
            throw new Status(404, "no such code");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.add("data", data.deepCopy());
        Http.send(exchange, 200, answer);
    }
}
