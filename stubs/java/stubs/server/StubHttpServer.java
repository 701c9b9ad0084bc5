package stubs.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the remote hosts the app and the SDK talk to (every URL in the code is on a
 * {@code *.example} host): one HTTP server on 127.0.0.1. It sets the JVM proxy properties, so
 * OkHttp sends every request here with the full URL in the request line and the host in
 * {@code Host:}; each host's handler is picked by that header.
 */
public final class StubHttpServer {
    private static StubHttpServer instance;
    private final HttpServer server;
    private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();

    private StubHttpServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            HttpHandler handler = host == null ? null : handlers.get(host.replaceFirst(":\\d+$", "").toLowerCase());
            // No keep-alive: each request picks its route from the proxy setting as it is then.
            exchange.getResponseHeaders().set("Connection", "close");
            if (handler != null) {
                handler.handle(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the server once (port from {@code stubs.http.port}, else a free one) and points the JVM proxy at it. */
    public static synchronized StubHttpServer start() {
        if (instance == null) {
            try {
                instance = new StubHttpServer(Integer.getInteger("stubs.http.port", 0));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        }
        return instance;
    }

    public StubHttpServer register(String host, HttpHandler handler) {
        handlers.put(host.toLowerCase(), handler);
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }
}
