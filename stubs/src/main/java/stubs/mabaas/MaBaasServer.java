// Stands for the MA-BaaS platform API (placeholder until its endpoints are written).
package stubs.mabaas;

import com.sun.net.httpserver.HttpServer;
import stubs.Http;

import java.io.IOException;

public final class MaBaasServer {
    private static HttpServer server;

    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            server = Http.start(port, exchange -> {
                throw new Http.Status(404, "no such endpoint");
            });
        }
    }

    public static synchronized void reload() {
    }
}
