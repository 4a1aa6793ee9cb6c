/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on the JDK's HttpServer
 * that answers each endpoint the app calls from its own store (stubdata/<area>.json) and the
 * request's parameters. The app reaches it through the system property "quavodor.server".
 */
package com.quavodor.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The stand-in server. Routes match the exact path (no query), any method; a route registered
 * under a path ending in "/*" also answers every path below that prefix (longest prefix wins).
 * Unknown paths get 404. Each request is logged in one line to stderr.
 */
public final class StubServer {
    /** Each area registers its routes here. */
    static final List<Consumer<StubServer>> AREAS = Arrays.asList(
            CoreRoutes::register,
            AuthRoutes::register,
            HomeRoutes::register,
            PushRoutes::register,
            PracticeRoutes::register,
            AnaRoutes::register
    );

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Store store = new Store();

    private StubServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
    }

    /** Starts the server on 127.0.0.1 at the given port (0 = any free port) with every area's routes. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, executor);
        for (Consumer<StubServer> area : AREAS) {
            area.accept(server);
        }
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public Store store() {
        return store;
    }

    private Route find(String path) {
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("/*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Reply reply;
        try {
            Req req = new Req(method, path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
            Route route = find(path);
            reply = route == null ? Reply.status(404, error(404, "No such endpoint: " + path)) : route.handle(req);
        } catch (Exception e) {
            reply = Reply.status(500, error(500, String.valueOf(e)));
        }
        byte[] body = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        boolean noBody = "HEAD".equals(method) || reply.status == 204 || reply.status == 304;
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
        System.err.println("stub-server " + method + " " + exchange.getRequestURI() + " -> " + reply.status
                + " (" + body.length + " bytes)");
    }

    /** The error envelope the app's parsers read: {"error":{"code":..,"message":..}}. */
    static String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        return root.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server alone: port from args[0], else 8080. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Stand-in server listening on " + server.url());
        System.out.println("Point the app at it with -Dquavodor.server=" + server.url());
        Thread.currentThread().join();
    }
}
