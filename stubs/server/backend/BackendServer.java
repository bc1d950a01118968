/*
 * Stand-in for the app's backend: the one service that network/ApiServices reaches through
 * Retrofit (ApiService, ReviewApi, MonthTestApi, HostsApi, FileService). It is a small HTTP
 * server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1. Its starting state is read from
 * stubs/server/data.json (or a file given); every change is kept in memory only. Replies use the
 * envelope the app parses: {"code":0,"message":...,"result":...}, and on an error
 * {"code":N,"message":text,"result":{"tips_message":text}}. The endpoints are in Endpoints.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    /** The code the app treats as an expired login (NetworkErrorHandler.handleLoginExpired). */
    static final int LOGIN_EXPIRED = 400010010;
    static final int BAD_PARAM = 400000001;
    static final int NOT_FOUND = 400000004;

    /** Key and IV of the app's AES/CBC/PKCS5Padding field encryption (utils/AesUtils). */
    private static final byte[] FIELD_KEY = "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8);

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    /** passToken -> userId of every live session. */
    final Map<String, Integer> sessions = new HashMap<>();
    /** "purpose:areaCode:phone" -> the last code sent to that phone. */
    final Map<String, String> codes = new HashMap<>();
    /** Files served under /files/ (courseware zips, update packages) and /pages/ (web pages, as "pages/name"). */
    final Map<String, byte[]> files = new HashMap<>();
    final JsonObject data;
    private final String url;

    private BackendServer(int port, JsonObject data) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.url = "http://127.0.0.1:" + server.getAddress().getPort();
        this.data = data;
        new Endpoints(this).register();
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 with the data file stubs/server/data.json of the project directory. */
    public static BackendServer start(int port) {
        return start(port, defaultDataFile());
    }

    public static BackendServer start(int port, Path dataFile) {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new BackendServer(port, JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start: " + e, e);
        }
    }

    /** data.json beside this folder, looked up from the working directory (the project or stubs/server). */
    static Path defaultDataFile() {
        for (String candidate : new String[]{"stubs/server/data.json", "data.json", "../stubs/server/data.json"}) {
            Path path = Paths.get(candidate);
            if (Files.isRegularFile(path)) {
                return path;
            }
        }
        return Paths.get("stubs/server/data.json");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last code this server sent to the phone (the SMS a user would read), or null. */
    public synchronized String sentCode(String phone) {
        String found = null;
        for (Map.Entry<String, String> entry : codes.entrySet()) {
            if (entry.getKey().endsWith(":" + phone)) {
                found = entry.getValue();
            }
        }
        return found;
    }

    /** A copy of the current state of one section of the data (users, courses, events, ...). */
    public synchronized JsonElement state(String section) {
        JsonElement element = data.get(section);
        return element == null ? null : element.deepCopy();
    }

    /** Arguments: [port] [data file]. Port 0 or none takes any free port. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer backend = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(backend.url());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- routing -------------------------------------------------------------------------

    interface Handler {
        JsonElement handle(Request request);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean login;
        final Handler handler;

        Route(String method, String path, boolean login, Handler handler) {
            this.method = method;
            this.segments = path.split("/");
            this.login = login;
            this.handler = handler;
        }

        boolean matches(String method, String[] path, Map<String, String> vars) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return false;
            }
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) {
                    vars.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    /** An endpoint open to everyone. */
    void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** An endpoint that needs the passToken and userId of a live session. */
    void user(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    /** A failed request: answered with the error envelope. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().trim();
            String method = exchange.getRequestMethod();
            if ((path.startsWith("/files/") || path.startsWith("/pages/")) && "GET".equals(method)) {
                String name = URLDecoder.decode(path.substring("/files/".length()), "UTF-8");
                serveFile(exchange, path.startsWith("/pages/") ? "pages/" + name : name);
                return;
            }
            JsonObject result;
            try {
                Request request = new Request(exchange, readAll(exchange.getRequestBody()));
                synchronized (this) {
                    result = dispatch(method, path.split("/"), request);
                }
            } catch (ApiError e) {
                result = error(e.code, e.getMessage());
            }
            send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject dispatch(String method, String[] segments, Request request) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> vars = new HashMap<>();
            if (route.matches(method, segments, vars)) {
                request.pathVars.putAll(vars);
                try {
                    if (route.login) {
                        request.userId = sessionUser(request);
                    }
                    JsonElement result = route.handler.handle(request);
                    return envelope(0, "success", result == null ? new JsonObject() : result);
                } catch (ApiError e) {
                    return error(e.code, e.getMessage());
                }
            }
            if (route.matches(route.method, segments, new HashMap<>())) {
                pathKnown = true;
            }
        }
        return error(NOT_FOUND, pathKnown ? "method not allowed: " + method : "no such endpoint: " + String.join("/", segments));
    }

    private static JsonObject error(int code, String message) {
        JsonObject tips = new JsonObject();
        tips.addProperty("tips_message", message);
        return envelope(code, message, tips);
    }

    private static JsonObject envelope(int code, String message, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("result", result);
        return reply;
    }

    /**
     * The app sends "Cookie: passToken=...;userId=..." on every call (saveVipLabel also sends a
     * userId header). The token must belong to a live session of that user.
     */
    private int sessionUser(Request request) {
        String token = request.cookies.get("passToken");
        Integer owner = token == null ? null : sessions.get(token);
        String claimed = request.cookies.containsKey("userId") ? request.cookies.get("userId") : request.header("userId");
        if (owner == null || claimed == null || !claimed.trim().equals(String.valueOf(owner))) {
            throw new ApiError(LOGIN_EXPIRED, "登录已过期，请重新登录");
        }
        return owner;
    }

    // ---- files ---------------------------------------------------------------------------

    /** Serves a built file, honouring "Range: bytes=N-" as DownloadTask sends it. */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        try {
            byte[] body;
            synchronized (this) {
                body = files.get(name);
            }
            if (body == null) {
                send(exchange, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null && range.startsWith("bytes=")) {
                String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
                from = start.isEmpty() ? 0 : Integer.parseInt(start.trim());
            }
            if (from > body.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            byte[] part = java.util.Arrays.copyOfRange(body, from, body.length);
            if (range != null) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            send(exchange, range != null ? 206 : 200, name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream", part);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Undoes the app's field encryption (AesUtils: AES/CBC/PKCS5Padding, Base64 or hex text). A
     * value that is not such a cipher text is taken as it is.
     */
    static String decryptField(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        for (int form = 0; form < 2; form++) {
            try {
                byte[] raw = form == 0 ? Base64.getMimeDecoder().decode(value) : hex(value);
                if (raw.length == 0 || raw.length % 16 != 0) {
                    continue;
                }
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(FIELD_KEY, "AES"), new IvParameterSpec(FIELD_KEY));
                return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
            } catch (Exception notCipher) {
                // try the next form
            }
        }
        return value;
    }

    private static byte[] hex(String text) {
        if (text.length() % 2 != 0 || !text.matches("[0-9a-fA-F]+")) {
            throw new IllegalArgumentException("not hex");
        }
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    // ---- requests ------------------------------------------------------------------------

    /** One request: query, form or JSON body, multipart parts, headers and cookies. */
    static final class Request {
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final Map<String, String> pathVars = new HashMap<>();
        /** Multipart parts: name -> {filename, size}. */
        final Map<String, JsonObject> parts = new LinkedHashMap<>();
        final JsonElement json;
        private final HttpExchange exchange;
        int userId;

        Request(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            parsePairs(exchange.getRequestURI().getRawQuery(), query);
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String pair : header.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0 && eq < pair.length() - 1) {
                            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8);
            JsonElement parsed = null;
            if (type.contains("x-www-form-urlencoded")) {
                parsePairs(text, form);
            } else if (type.contains("multipart/")) {
                parseMultipart(type, body);
            } else if (!text.trim().isEmpty()) {
                try {
                    parsed = JsonParser.parseString(text);
                } catch (RuntimeException notJson) {
                    throw new ApiError(BAD_PARAM, "请求体不是JSON");
                }
            }
            this.json = parsed;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A form field, query parameter, path variable or member of a JSON object body, in that order. */
        String param(String name) {
            if (form.containsKey(name)) {
                return form.get(name);
            }
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (pathVars.containsKey(name)) {
                return pathVars.get(name);
            }
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)
                    && json.getAsJsonObject().get(name).isJsonPrimitive()) {
                return json.getAsJsonObject().get(name).getAsString();
            }
            return null;
        }

        String required(String name) {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError(BAD_PARAM, "缺少参数 " + name);
            }
            return value.trim();
        }

        String text(String name, String fallback) {
            String value = param(name);
            return value == null ? fallback : value.trim();
        }

        int integer(String name, int fallback) {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) {
                return fallback;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_PARAM, "参数 " + name + " 不是数字: " + value);
            }
        }

        long number(String name, long fallback) {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) {
                return fallback;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_PARAM, "参数 " + name + " 不是数字: " + value);
            }
        }

        boolean flag(String name) {
            return Boolean.parseBoolean(text(name, "false"));
        }

        JsonObject body() {
            if (json == null || !json.isJsonObject()) {
                throw new ApiError(BAD_PARAM, "缺少JSON请求体");
            }
            return json.getAsJsonObject();
        }

        private static void parsePairs(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private void parseMultipart(String type, byte[] body) {
            int at = type.indexOf("boundary=");
            if (at < 0) {
                throw new ApiError(BAD_PARAM, "multipart without boundary");
            }
            String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String section : all.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = section.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = section.substring(0, headerEnd);
                String content = section.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    JsonObject part = new JsonObject();
                    part.addProperty("filename", file.find() ? file.group(1) : "");
                    part.addProperty("size", content.length());
                    parts.put(name.group(1), part);
                }
            }
        }
    }

    // ---- small JSON helpers shared with Endpoints ---------------------------------------

    static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], toJson(keysAndValues[i + 1]));
        }
        return object;
    }

    static JsonElement toJson(Object value) {
        if (value == null) {
            return com.google.gson.JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) value) {
                array.add(toJson(item));
            }
            return array;
        }
        return new JsonPrimitive(String.valueOf(value));
    }
}
