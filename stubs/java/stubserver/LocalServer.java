/*
 * Stands in for the app's backend (the API and report hosts of api/model/ApiConfig): a small
 * in-memory server on the JDK's HTTP server, bound to 127.0.0.1, answering POST
 * /service/mobile.htm the way the app's clients expect.
 *
 * Request: application/x-www-form-urlencoded "requestData=<URL-encoded JSON>&session=<sign>&api=api2"
 * (api.ApiClient / report.ReportApi through FormBodyConverter, and model.ApiClient's
 * buildRequestBody). The JSON carries operationType plus the operation's fields; Backend answers it.
 * Response: the JSON, always gzip-compressed without a Content-Encoding header, because the
 * clients gunzip the body themselves (api.ApiClient.call).
 * Any other GET fetches a file the backend holds (update APK, hot-patch zips, received avatars).
 *
 * In-process: LocalServer s = LocalServer.start(0); s.url(); s.backend()...; s.stop();
 * Command line: java -cp <classes>:<gson.jar> stubserver.LocalServer [port]   (0 or none = free port)
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class LocalServer {

    public static final String PATH = "/service/mobile.htm";
    /** Where the app posts avatar images (ApiConfig.AVATAR_URL), multipart with the file's own field. */
    public static final String AVATAR_PATH = "/upload/userIcon";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Backend backend;

    private LocalServer(HttpServer server, ExecutorService executor, Backend backend) {
        this.server = server;
        this.executor = executor;
        this.backend = backend;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with fresh state. */
    public static LocalServer start(int port) throws IOException {
        final Backend backend = new Backend(Catalog.load());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveFile(backend, exchange);
            }
        });
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(backend, exchange);
            }
        });
        server.createContext(AVATAR_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if ("GET".equals(exchange.getRequestMethod())) {
                    serveFile(backend, exchange);
                    return;
                }
                try {
                    Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                    String[] file = multipartFile(exchange);
                    JsonObject answer = backend.uploadAvatar(String.valueOf(query.get("userId")), String.valueOf(query.get("cookie")),
                            String.valueOf(query.get("key")), file[0], file[1].getBytes("ISO-8859-1"));
                    byte[] body = answer.toString().getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } finally {
                    exchange.close();
                }
            }
        });
        ExecutorService executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        LocalServer local = new LocalServer(server, executor, backend);
        backend.setBaseUrl(local.url());
        return local;
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The state behind the answers, for tests to set and read. */
    public Backend backend() {
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    static void serve(Backend backend, HttpExchange exchange) throws IOException {
        try {
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody(), "UTF-8"));
            JsonObject answer = backend.handle(requestData(form));
            byte[] body = gzip(answer.toString().getBytes("UTF-8"));
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /**
     * The decoded requestData JSON. Missing or malformed JSON yields a request without an
     * operationType, which Backend answers as bad.
     */
    static JsonObject requestData(Map<String, String> form) {
        try {
            return JsonParser.parseString(form.get("requestData")).getAsJsonObject();
        } catch (RuntimeException e) {
            JsonObject bad = new JsonObject();
            bad.addProperty("operationType", "");
            return bad;
        }
    }

    /** A file the backend holds, by its path (any query, such as a download's timestamp, aside); else 404. */
    static void serveFile(Backend backend, HttpExchange exchange) throws IOException {
        try {
            byte[] file = backend.file(exchange.getRequestURI().getPath().substring(1));
            if (file == null || !"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
        } finally {
            exchange.close();
        }
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The first file part of a multipart/form-data body: [file name, bytes as ISO-8859-1 text]; empty when none. */
    static String[] multipartFile(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        String body = readAll(exchange.getRequestBody(), "ISO-8859-1");
        java.util.regex.Matcher part = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"[^\\r]*\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(body);
        if (at < 0 || !part.find()) {
            return new String[]{"", ""};
        }
        int end = body.indexOf("\r\n--" + type.substring(at + 9), part.end());
        return new String[]{part.group(1), body.substring(part.end(), end < 0 ? body.length() : end)};
    }

    private static String readAll(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString(charset);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Local backend at " + server.url() + PATH.substring(1));
    }
}
