/*
 * Replacement for the app's HTTP API servers, which can't be had here: a small HTTP server on
 * localhost that serves the routes under the three base URLs (members/, surefleet/, towpartners/),
 * keeps its state in memory, seeded from the data files in stubs/server/data, and serves the
 * image files there under images/.
 * Start it with: mvn -q test-compile exec:java -Dexec.mainClass=com.elrenex.stub.StubServer
 *                -Dexec.classpathScope=test   (port 8089, or the first argument)
 * Tests start it in-process with StubServer.start(PORT).
 */
package com.elrenex.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    public static final int PORT = 8089;
    static final ObjectMapper JSON = new ObjectMapper();

    /** One route: answers a request. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** The parts of a request the routes read. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String param(String name) {
            return query.get(name);
        }

        /** The named query parameter, or the error reply the app reads as a failure. */
        public String required(String name) {
            String value = query.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new BadRequest(name + " is required");
            }
            return value;
        }

        public int requiredInt(String name) {
            try {
                return Integer.parseInt(required(name).trim());
            } catch (NumberFormatException e) {
                throw new BadRequest(name + " must be a number");
            }
        }

        public Map<String, Object> jsonBody() throws IOException {
            if (body == null || body.isEmpty()) {
                throw new BadRequest("a JSON body is required");
            }
            return JSON.readValue(body, Map.class);
        }
    }

    /** Thrown by a route for a request it refuses; answered as a JSON error. */
    public static class BadRequest extends RuntimeException {
        public BadRequest(String message) {
            super(message);
        }
    }

    /** What a route answers. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) throws IOException {
            return new Reply(200, "application/json; charset=utf-8", JSON.writeValueAsBytes(value));
        }

        /** {"status":"error","s_status":"error","message":...}: what the app reads as a failure. */
        public static Reply error(String message) throws IOException {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", "error");
            reply.put("s_status", "error");
            reply.put("message", message);
            return json(reply);
        }

        /** {"status":"success","s_status":"success","data":data}. */
        public static Reply success(Object data) throws IOException {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", "success");
            reply.put("s_status", "success");
            reply.put("data", data);
            return json(reply);
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Every request served, newest last, for a person or a test to see what reached the server. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    public final Store store = new Store();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        route("images", request -> {
            String name = request.path.substring("images/".length());
            byte[] bytes = Store.bytes("images/" + name);
            return bytes == null ? new Reply(404, "text/plain", "Not Found".getBytes())
                    : new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        });
        RatesRoutes.register(this);
        AdsRoutes.register(this);
        MemberRoutes.register(this);
        InspectionRoutes.register(this);
        TweetsRoutes.register(this);
        MessagesRoutes.register(this);
        CalculatorRoutes.register(this);
        ProfileRoutes.register(this);
    }

    /** Registers a route: a path such as "members/login"; a path ending in "/" takes what follows. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stubServer = new StubServer(port);
        stubServer.server.start();
        return stubServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Replacement API server on http://localhost:" + port + "/");
    }

    private Route find(String path) {
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            if (path.startsWith(entry.getKey() + "/")) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), path,
                parseQuery(exchange.getRequestURI().getRawQuery()), body);
        log.add(request.method + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        Reply reply;
        Route route = find(path);
        try {
            reply = route == null ? new Reply(404, "text/plain", "Not Found".getBytes())
                    : route.handle(request);
        } catch (BadRequest e) {
            reply = Reply.error(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
