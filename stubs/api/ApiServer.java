package api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small stand-in for the app's backend (server/apiService/ApiService.java): every endpoint is a POST
 * with a JSON body or a multipart/form-data body, answered with JSON computed from the in-memory
 * {@link State}. Bound to the loopback address only. Unknown paths answer 404 with a JSON error;
 * a bad token answers 401, a refused request 400/403/404, all as {"error": "..."}. Business
 * outcomes the app reads from the body (wrong password, wrong SMS code, ad limits...) answer 200
 * with the model's error/status fields.
 *
 * Tests and the start command run it in their own JVM: {@code ApiServer s = ApiServer.start(0);}
 * then point the app at {@code s.getBaseUrl()} and read {@code s.getState()} (or
 * {@code State.smsOutbox}) for issued SMS codes and to change state by code.
 */
public class ApiServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The server started last in this JVM, or null. */
    private static volatile ApiServer current;

    private final HttpServer http;
    private final State state;
    private final Map<String, Function<Req, JsonElement>> routes = new HashMap<>();

    private ApiServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        Accounts.register(this);
        Catalog.register(this);
        Ads.register(this);
        Shop.register(this);
        Social.register(this);
        Forms.register(this);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed found by {@link State#load()}. */
    public static ApiServer start(int port) {
        return start(port, State.load());
    }

    public static synchronized ApiServer start(int port, State state) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ApiServer server = new ApiServer(http, state);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            state.baseUrl = server.getBaseUrl();
            current = server;
            log("API server listening on " + server.getBaseUrl());
            return server;
        } catch (IOException e) {
            throw new RuntimeException("API server could not start on port " + port, e);
        }
    }

    public static ApiServer current() {
        return current;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://&lt;loopback address&gt;:&lt;port&gt; (127.0.0.1 unless the JVM prefers IPv6), for Server.BASE_URL. */
    public String getBaseUrl() {
        InetAddress a = http.getAddress().getAddress();
        String host = a.getHostAddress().contains(":") ? "[" + a.getHostAddress() + "]" : a.getHostAddress();
        return "http://" + host + ":" + getPort();
    }

    public State getState() {
        return state;
    }

    public void stop() {
        http.stop(0);
        if (current == this) current = null;
    }

    /** Registers a handler for a path (leading "/" optional). */
    void on(String path, Function<Req, JsonElement> handler) {
        routes.put(path.startsWith("/") ? path : "/" + path, handler);
    }

    /** -Dapi.quiet=true leaves out the per-request lines (issued SMS codes are always printed). */
    static final boolean QUIET = Boolean.getBoolean("api.quiet");

    static void log(String line) {
        System.out.println("[api] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement out;
        String path = "";
        try {
            // ApiService has "addons/list " (trailing space, sent as %20); paths are matched decoded and trimmed.
            path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").trim();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/media/")) {
                serveMedia(ex, path.substring(7));
                return;
            }
            if ("/ads/shareImage".equals(path)) {
                String name;
                synchronized (state) {
                    name = Ads.shareImage(state, parse(ex, path));
                }
                serveMedia(ex, name);
                return;
            }
            Function<Req, JsonElement> h = routes.get(path);
            if (h == null) {
                code = 404;
                out = error("Unknown endpoint " + path);
            } else {
                Req req = parse(ex, path);
                synchronized (state) {
                    out = h.apply(req);
                }
            }
        } catch (ApiError e) {
            code = e.code;
            out = error(e.getMessage());
        } catch (Exception e) {
            code = 500;
            out = error(e.toString());
            e.printStackTrace();
        }
        byte[] bytes = GSON.toJson(out == null ? JsonNull.INSTANCE : out).getBytes(StandardCharsets.UTF_8);
        if (!QUIET) log(ex.getRequestMethod() + " " + path + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** An uploaded file, or a plain image made for a name starting with "placeholder-". */
    private void serveMedia(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (state) {
            bytes = state.media.get(name);
        }
        if (bytes == null && name.startsWith("placeholder-")) bytes = State.placeholder(name);
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    // ---------------------------------------------------------------- request parsing

    private static Req parse(HttpExchange ex, String path) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Req r = new Req(path, ex.getRequestHeaders().getFirst("appVersion"), ex.getRequestHeaders().getFirst("imei"));
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (!m.find()) throw new ApiError(400, "multipart body without boundary");
            parseMultipart(body, m.group(1), r);
        } else if (body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.body = e.getAsJsonObject();
        }
        return r;
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        // ISO-8859-1 maps bytes 1:1 to chars, so offsets in the string are offsets in the body.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = all.substring(start, next);
            if (part.startsWith("\r\n")) part = part.substring(2);
            int sep = part.indexOf("\r\n\r\n");
            if (sep >= 0) {
                String headers = part.substring(0, sep);
                String content = part.substring(sep + 4);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                String n = name.find() ? name.group(1) : "";
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) {
                    Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                    r.files.add(new FilePart(n, file.group(1), type.find() ? type.group(1).trim() : null, bytes));
                } else {
                    r.body.add(n, textPart(new String(bytes, StandardCharsets.UTF_8)));
                }
            }
            pos = next + 2;
        }
    }

    /** A text part holds a plain string, or JSON (the app sends non-String values through Gson). */
    private static JsonElement textPart(String value) {
        String v = value.trim();
        if (v.equals("null")) return JsonNull.INSTANCE;
        if (v.startsWith("{") || v.startsWith("[") || (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1)) {
            try {
                return JsonParser.parseString(v);
            } catch (Exception ignored) {
            }
        }
        return new JsonPrimitive(value);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        State state = args.length > 1 ? State.load(args[1]) : State.load();
        start(port, state);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- small types

    /** A failure answered with the given HTTP code and {"error": message}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class FilePart {
        final String name, filename, contentType;
        final byte[] bytes;

        FilePart(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: the JSON body (or the text parts of a multipart body) and its file parts. */
    static class Req {
        final String path, appVersion, imei;
        JsonObject body = new JsonObject();
        final List<FilePart> files = new ArrayList<>();

        Req(String path, String appVersion, String imei) {
            this.path = path;
            this.appVersion = appVersion;
            this.imei = imei;
        }

        JsonElement get(String k) {
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? null : e;
        }

        boolean has(String k) {
            JsonElement e = get(k);
            return e != null && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
        }

        String str(String k) {
            JsonElement e = get(k);
            return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        Integer integer(String k) {
            return J.toInt(get(k));
        }

        int integer(String k, int def) {
            Integer i = integer(k);
            return i == null ? def : i;
        }

        Boolean bool(String k) {
            JsonElement e = get(k);
            return e == null || !e.isJsonPrimitive() ? null : e.getAsBoolean() || "1".equals(e.getAsString());
        }

        List<Integer> ints(String k) {
            List<Integer> out = new ArrayList<>();
            JsonElement e = get(k);
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) if (J.toInt(x) != null) out.add(J.toInt(x));
            } else if (e != null && J.toInt(e) != null) {
                out.add(J.toInt(e));
            }
            return out;
        }
    }
}
