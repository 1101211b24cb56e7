/*
 * Stand-in for the app's servers (content, user center, devices, commerce, engine, storage, WeChat's
 * token exchange). It keeps its state in memory, seeded from the plain data files in
 * stubs/server/data, and answers over HTTPS on port 443 and HTTP on port 80 of 127.0.0.1 (the app's
 * hosts are pointed there by stubs/server/hosts, see the README). Requests are routed by path; each
 * endpoint computes its answer from the request and the stored state.
 *
 * Tests start it in its own process (ensureStarted); see the README to run it by hand.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One endpoint: computes the reply's data (wrapped as {code, message, data}) or a full Reply. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static boolean started;

    final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    final UserEndpoints users = new UserEndpoints(this);
    final MineEndpoints mine = new MineEndpoints(this);
    final File dataDir;
    private HttpServer https;
    private HttpServer http;

    StubServer(File dataDir) {
        this.dataDir = dataDir;
        ContentEndpoints content = new ContentEndpoints(this);
        content.register();
        new HomeEndpoints(this, content).register();
        users.register();
        new FlutterEndpoints(this).register();
        new EditorEndpoints(this).register();
        new IapEndpoints(this).register();
        mine.register();
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /**
     * Makes sure a server answers on this machine, starting one in its own process if none does.
     * It runs apart from the tests' JVM because Robolectric puts its own TLS provider in front of
     * the JDK's, which the JDK's server side cannot work with. The process ends with the JVM.
     */
    public static synchronized void ensureStarted() {
        if (started || answers()) {
            started = true;
            return;
        }
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process process = new ProcessBuilder(java, "-cp", System.getProperty("stub.classpath"),
                    "-Dstub.keystore=" + System.getProperty("stub.keystore"),
                    "-Dstub.data=" + System.getProperty("stub.data"), StubServer.class.getName())
                    .inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long deadline = System.currentTimeMillis() + 30000;
            while (!answers()) {
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("The stand-in server did not start");
                }
                Thread.sleep(100);
            }
            started = true;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("The stand-in server cannot start", e);
        }
    }

    private static boolean answers() {
        try (java.net.Socket socket = new java.net.Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    void start(int httpsPort, int httpPort) {
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpsServer secure = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https = secure;
            http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", this::serve);
                server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in server cannot start", e);
        }
    }

    private SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore", "target/stub-server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Reply reply;
        Endpoint endpoint = endpoints.get(request.path);
        if (endpoint == null) {
            reply = Reply.status(404, "No endpoint " + request.path);
        } else {
            try {
                Object result = endpoint.handle(request);
                reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
            } catch (Exception e) {
                reply = Reply.status(500, e.toString());
            }
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    File dataFile(String name) {
        return new File(dataDir, name);
    }

    JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        new StubServer(new File(System.getProperty("stub.data", "stubs/server/data"))).start(443, 80);
        System.out.println("Stand-in server on https://127.0.0.1:443 and http://127.0.0.1:80 — Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    /** One request: method, path, query and form parameters, and the body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            parse(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            body = out.toByteArray();
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        public JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** What HttpCore sends: the "content" object of the JSON body (empty without one). */
        public JsonObject content() {
            JsonObject body = json();
            return body.has("content") ? body.getAsJsonObject("content") : new JsonObject();
        }
    }

    /** What goes back: a status, a content type and the bytes. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply ok(Object data) {
            return envelope(0, "ok", data);
        }

        public static Reply error(int code, String message) {
            return envelope(code, message, null);
        }

        static Reply envelope(int code, String message, Object data) {
            JsonObject json = new JsonObject();
            json.addProperty("code", code);
            json.addProperty("message", message);
            json.add("data", GSON.toJsonTree(data));
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        /** HttpCore's envelope: {success, code, message, data}. */
        static Reply core(boolean success, long code, String message, Object data) {
            JsonObject json = new JsonObject();
            json.addProperty("success", success);
            json.addProperty("code", code);
            json.addProperty("message", message);
            json.add("data", GSON.toJsonTree(data));
            return json(json);
        }

        /** A JSON body as it is. */
        static Reply json(JsonObject json) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply file(File file, String contentType) throws IOException {
            return new Reply(200, contentType, Files.readAllBytes(file.toPath()));
        }
    }
}
