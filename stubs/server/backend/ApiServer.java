/*
 * Stand-in for the app's backend, which can't be had: a small server on the JDK's
 * com.sun.net.httpserver that serves the /ai/... paths the app calls, keeps its state while it runs
 * (seeded from the JSON files in stubs/server/data) and serves plain placeholder images for every
 * other path. Run it alone with `java backend.ApiServer [port]`, or in-process from the tests.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Routes: each area registers its paths with {@link #route}. A handler gets the {@link Request}
 * (query, form and multipart fields together) and returns the result: a JSONObject, a JSONArray, a
 * bean or null. It is sent in the envelope {"status":"200","message":"","result":...}. A handler
 * throws {@link ApiError} for an error status (a code from the app's R.array.http_error list, or
 * 420 for a token that is unknown, which makes the app ask for a new log-in).
 */
public class ApiServer {

    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    public static class ApiError extends Exception {
        final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    /**
     * port 0 takes a free port.
     */
    public ApiServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AppApi.register(this);
        AccountApi.register(this);
        CardApi.register(this);
        PhotoApi.register(this);
        ShopApi.register(this);
        LegacyApi.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * What the app's api.url setting is set to.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler handler = routes.get(path);
        if (handler == null && !path.startsWith("/ai/")) {
            send(exchange, 200, placeholderImage(path), "image/png");
            return;
        }
        JSONObject answer = new JSONObject(true);
        try {
            if (handler == null) {
                throw new ApiError(4043, "no such path: " + path);
            }
            Object result;
            synchronized (store) {
                result = handler.handle(new Request(this, exchange));
            }
            answer.put("status", "200");
            answer.put("message", "");
            answer.put("result", result);
        } catch (ApiError e) {
            answer.put("status", String.valueOf(e.status));
            answer.put("message", e.getMessage());
        }
        send(exchange, 200, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A HEAD answer has GET's length and no body, as a web server sends it (downloads read the length from it).
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    /**
     * A plain 8x8 PNG in one colour that the path picks, so that different paths give different bytes.
     */
    public static byte[] placeholderImage(String path) {
        int rgb = path.hashCode() & 0xffffff;
        byte[] raw = new byte[8 * (1 + 8 * 3)];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                int i = y * 25 + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[1024];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /**
     * One request's fields: the query, a url-encoded form or a multipart form, all by name.
     */
    public static class Request {
        private final ApiServer server;
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, byte[]> files = new HashMap<>();

        Request(ApiServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /**
         * The field's text, null when it was not sent.
         */
        public String param(String name) {
            return params.get(name);
        }

        /**
         * The field's text; a missing or empty field is the error 4001.
         */
        public String require(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(4001, "missing " + name);
            }
            return value;
        }

        /**
         * The bytes of a multipart part, null when it was not sent.
         */
        public byte[] file(String name) {
            return files.get(name);
        }

        /**
         * The user whose token came with the request; an unknown token is the error 420.
         */
        public JSONObject user() throws ApiError {
            JSONObject user = server.store.userByToken(params.get("token"));
            if (user == null) {
                throw new ApiError(420, "please log in");
            }
            return user;
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int nameStart = part.indexOf("name=\"");
                if (headerEnd < 0 || nameStart < 0 || nameStart > headerEnd) {
                    continue;
                }
                String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
                byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                files.put(name, value);
                params.put(name, new String(value, StandardCharsets.UTF_8));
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
    }
}
