// Stand-in for the app's backend, for tests and the start only: a JDK HttpServer on loopback.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Serves the app's endpoints by request path; every answer is the app's JSON envelope. */
public final class StubServer {
    public static final int OK = 1000;
    public static final int BAD_REQUEST = 1001;
    public static final int BAD_KEY = 1002;
    public static final int NO_DATA = 1004;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One request: path, query and form parameters, and the body (JSON object if it is one). */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        public final JsonObject json;
        /** The body's bytes as sent (uploads). */
        public final byte[] bytes;

        Req(String method, String path, Map<String, String> params, byte[] bytes, JsonObject json) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.json = json;
        }

        /** A query or form parameter, else a top-level primitive of the JSON body, else null. */
        public String param(String name) {
            String v = params.get(name);
            if (v == null && json != null && json.has(name) && json.get(name).isJsonPrimitive()) {
                v = json.get(name).getAsString();
            }
            return v;
        }
    }

    /** An HTTP status and the JSON body to send. */
    public static final class Reply {
        final int status;
        final JsonObject body;

        private Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }

        private static JsonObject envelope(int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("message", message);
            o.addProperty("success", code == OK);
            o.addProperty("timeStamp", System.currentTimeMillis() / 1000);
            return o;
        }

        public static Reply ok(Object content) {
            JsonObject o = envelope(OK, "success");
            o.add("content", GSON.toJsonTree(content));
            return new Reply(200, o);
        }

        public static Reply error(int code, String message) {
            return new Reply(200, envelope(code, message));
        }

        static Reply http(int status, String message) {
            return new Reply(status, envelope(status, message));
        }

        /** A body without the envelope, for outside services that answer their own JSON. */
        static Reply plain(JsonObject body) {
            return new Reply(200, body);
        }
    }

    public interface Handler {
        Reply handle(Req req, StubState state);
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private volatile StubState state;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private StubServer(StubState state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        Endpoints.register(this);
    }

    /** Starts a server with freshly seeded state on a free loopback port. */
    public static StubServer start() {
        return start(new StubState());
    }

    public static StubServer start(StubState state) {
        try {
            StubServer s = new StubServer(state);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public StubState state() {
        return state;
    }

    /** Forgets everything the calls so far changed: the state is seeded afresh from the data files. */
    public void reseed() {
        state = new StubState();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Answers path with handler; gives back the handler it had (tests swap one in and back). */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    private Reply answer(HttpExchange ex, String path) throws IOException {
        Handler h = routes.get(path);
        if (h == null) {
            return Reply.http(404, "no such path: " + path);
        }
        Req req;
        try {
            req = parse(ex, path);
        } catch (IllegalArgumentException malformed) {
            return Reply.http(400, "malformed request: " + malformed.getMessage());
        }
        try {
            return h.handle(req, state);
        } catch (RuntimeException e) {
            return Reply.http(500, String.valueOf(e));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().matches(".*\\.(jpg|jpeg|png)|.*/getPosterUrl")) {
            image(ex);
            return;
        }
        Reply reply = answer(ex, pathOf(ex.getRequestURI()));
        byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Stands in for the image hosts too: any .jpg/.png path (and a rendered poster) answers a small solid picture. */
    private static void image(HttpExchange ex) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }

    /** The raw path with repeated slashes folded ("//api/x" is a path here, not a host). */
    static String pathOf(URI uri) {
        String t = uri.getScheme() == null ? uri.toString() : uri.getRawPath();
        return t.split("[?#]", 2)[0].replaceAll("/+", "/");
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] bytes = ex.getRequestBody().readAllBytes();
        String body = new String(bytes, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        JsonObject json = null;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        } else if (type.contains("json") || body.trim().startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(body);
                json = e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException notJson) {
                json = null;
            }
        }
        return new Req(ex.getRequestMethod(), path, params, bytes, json);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    /** Runs the server until the process ends; prints its URL. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start().url());
        Thread.currentThread().join();
    }
}
