package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the members' portal backend, which can't be had: a small HTTP server that answers
 * the app's POSTs to {@code <base>/api/<controller>/<Action>} with the envelope
 * {@code {Result, Data, TotalDataCount, StatusMessage, Message, ModelState}}. Its state lives in
 * memory, seeded from backend/data.json; every answer is computed from the request and that state.
 * <p>
 * Rules: Result is "Success" on success and the reason otherwise (HTTP 200); a missing or bad
 * field is HTTP 500 with ModelState; an unknown or expired token is 401; an unknown endpoint is
 * 404; a request not signed with the app's id and secret is 403.
 */
public final class Backend {

    /** One endpoint. */
    public interface Handler {
        Object handle(Call call);
    }

    /** A successful answer that also carries TotalDataCount. */
    public static final class Page {
        final Object data;
        final int total;

        public Page(Object data, int total) {
            this.data = data;
            this.total = total;
        }
    }

    /** Ends a call with an HTTP status, a Result text and, for 500, the ModelState. */
    public static final class ApiException extends RuntimeException {
        final int status;
        final Map<String, List<String>> modelState;

        public ApiException(int status, String result, Map<String, List<String>> modelState) {
            super(result);
            this.status = status;
            this.modelState = modelState;
        }

        /** A business failure: HTTP 200 with the reason in Result. */
        public static ApiException failure(String reason) {
            return new ApiException(200, reason, null);
        }

        /** A field that is missing or wrong: HTTP 500 with the field's message in ModelState. */
        public static ApiException invalid(String field, String message) {
            Map<String, List<String>> modelState = new LinkedHashMap<>();
            List<String> messages = new ArrayList<>();
            messages.add(message);
            modelState.put(field, messages);
            return new ApiException(500, "The request is invalid.", modelState);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final State state;
    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();

    private Backend(HttpServer server, State state) {
        this.server = server;
        this.state = state;
        AppsApi.register(this);
        SessionApi.register(this);
        HomeApi.register(this);
        MainApi.register(this);
        PaymentApi.register(this);
        CampusApi.register(this);
        CommunityApi.register(this);
        ToolsApi.register(this);
        AccessApi.register(this);
        ChatApi.register(this);
        BookingApi.register(this);
        EventsApi.register(this);
        AuthApi.register(this);
        AccountApi.register(this);
    }

    /**
     * Starts a backend seeded from the bundled data file; port 0 takes a free port.
     */
    public static Backend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        Backend backend = new Backend(server, State.load());
        server.createContext("/", backend::serve);
        server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app is to use, ending with "/". */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers an endpoint such as "apps/CheckAppVersion"; paths match in any case. */
    public void register(String path, Handler handler) {
        handlers.put(path.toLowerCase(), handler);
    }

    /** Serves plain pages under a path, such as the card gateway's, outside the API. */
    public void servePages(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = path.replaceFirst("^/api/", "").toLowerCase();
        JsonObject envelope = new JsonObject();
        int status = 200;
        try {
            String body = readBody(exchange.getRequestBody());
            checkSignature(exchange, path);
            Handler handler = handlers.get(route);
            if (handler == null)
                throw new ApiException(404, "No endpoint " + path, null);
            JsonObject params = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            Object data;
            synchronized (state) {
                data = handler.handle(new Call(this, params));
            }
            envelope.addProperty("Result", "Success");
            if (data instanceof Page) {
                envelope.add("Data", GSON.toJsonTree(((Page) data).data));
                envelope.addProperty("TotalDataCount", ((Page) data).total);
            } else {
                envelope.add("Data", GSON.toJsonTree(data));
            }
        } catch (ApiException e) {
            status = e.status;
            envelope.addProperty("Result", e.getMessage());
            if (e.modelState != null)
                envelope.add("ModelState", GSON.toJsonTree(e.modelState));
        } catch (RuntimeException e) {
            status = 500;
            envelope.addProperty("Result", "The request could not be read: " + e.getMessage());
            e.printStackTrace();
        }
        System.err.println("backend: POST " + path + " -> " + status + " " + envelope.get("Result").getAsString());
        byte[] reply = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * The app signs each request: "aw- appId:base64(HMAC-SHA256(secret, appId + POST +
     * lowercase(encode(url)) + seconds + nonce)):nonce:seconds", the url with "gateway" read as
     * "server".
     */
    private void checkSignature(HttpExchange exchange, String path) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject app = state.root.getAsJsonObject("App");
        String appId = app.get("PortalAppId").getAsString();
        String[] parts = header == null || !header.startsWith("aw- ") ? new String[0] : header.substring(4).split(":");
        if (parts.length != 4 || !parts[0].equals(appId))
            throw new ApiException(403, "The request is not signed by a known app.", null);
        String url = ("http://" + exchange.getRequestHeaders().getFirst("Host") + path).replace("gateway", "server");
        String signed = appId + "POST" + encode(url).toLowerCase() + parts[3] + parts[2];
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(app.get("PortalAppSecret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
            if (!expected.equals(parts[1]))
                throw new ApiException(403, "The request signature does not match.", null);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Percent-encodes all but letters, digits and -_.!~*'() (the app's Uri.encode). */
    private static String encode(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.!~*'()".indexOf(c) >= 0)
                out.append(c);
            else
                out.append('%').append(String.format("%02X", b & 0xff));
        }
        return out.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs the backend on its own: java stubs.backend.Backend [port]. */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.err.println("backend: listening on " + backend.baseUrl());
    }
}
