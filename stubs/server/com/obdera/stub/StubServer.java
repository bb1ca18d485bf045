package com.obdera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, which cannot be had: a small HTTP server on this machine.
 * The app's fixed hosts reach it through the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=8765), the addresses in config.properties point at it directly. Each endpoint
 * is routed by its path alone and computes its answer from the request and from the small data
 * files under stubs/server/data.
 */
public class StubServer {

    public static final int PORT = Integer.getInteger("http.proxyPort", 8765);
    static final String DATA_DIR = System.getProperty("stub.data", "stubs/server/data");

    /** One endpoint: gives the body of the answer from the request. */
    public interface Endpoint {
        String answer(Call call) throws Exception;
    }

    /** The request as the endpoints see it: path, query and form parameters, raw body. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final byte[] body;
        public String contentType = "text/plain; charset=utf-8";
        public int status = 200;
        /** A binary answer (files): served instead of the returned text, by byte range when asked. */
        public byte[] bytes;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            body = readAll(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<String, Endpoint>();
    private static HttpServer server;

    /** Adds an endpoint for a path, as each part's endpoints join. */
    public static void route(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /**
     * Starts the server once per JVM. Robolectric loads this class again in each sandbox; a later
     * copy finds the port taken by the first one, which serves the same endpoints, and leaves it.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        if (System.getProperty("stub.started") != null) {
            return;
        }
        System.setProperty("stub.started", "true");
        ShopEndpoints.register();
        StartEndpoints.register();
        ClassroomEndpoints.register();
        LibraryEndpoints.register();
        BaseEndpoints.register();
        FaqEndpoints.register();
        ExamEndpoints.register();
        LoginEndpoints.register();
        CourseEndpoints.register();
        PlayerEndpoints.register();
        SettingsEndpoints.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] out;
        int status;
        String type;
        try {
            Call call = new Call(exchange);
            Endpoint endpoint = ENDPOINTS.get(call.path);
            if (endpoint == null) {
                status = 404;
                type = "text/plain";
                out = ("no endpoint " + call.path).getBytes(StandardCharsets.UTF_8);
            } else {
                out = endpoint.answer(call).getBytes(StandardCharsets.UTF_8);
                status = call.status;
                type = call.contentType;
                if (call.bytes != null) {
                    out = call.bytes;
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    if (status == 200 && range != null && range.startsWith("bytes=")) {
                        String[] ends = range.substring(6).split("-", -1);
                        int from = Integer.parseInt(ends[0].trim());
                        int to = ends[1].trim().isEmpty() ? out.length - 1
                                : Math.min(Integer.parseInt(ends[1].trim()), out.length - 1);
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + out.length);
                        out = java.util.Arrays.copyOfRange(out, from, to + 1);
                        status = 206;
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            out = new byte[0];
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** MD5, lower-case hex: the digest the app's signed parameters use. */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A data file under stubs/server/data. */
    public static File dataFile(String name) {
        return new File(DATA_DIR, name);
    }

    /** A data file under stubs/server/data, read as properties (UTF-8). */
    public static Properties data(String name) throws IOException {
        Properties properties = new Properties();
        Reader reader = new InputStreamReader(new FileInputStream(dataFile(name)), StandardCharsets.UTF_8);
        try {
            properties.load(reader);
        } finally {
            reader.close();
        }
        return properties;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stubs/server on 127.0.0.1:" + PORT);
    }
}
