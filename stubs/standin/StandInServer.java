/*
 * Stand-in for the servers the app talks to (the backend, the ad server, the tab-icon host, the pay
 * server): one small local HTTP server on 127.0.0.1 that answers each path from the data file of
 * that path under stubs/data (the path itself, else the path + ".json", or path-N.json for a JSON
 * body's "cate": N where that file exists) and keeps every request sent to it. Each base URL in the code is a setting (a system property named after the host the
 * code names, holding a base URL); pointHere(...) sets them to this server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** A request as it reached the server. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    private static final Pattern CATE = Pattern.compile("\"cate\"\\s*:\\s*(\\d+)");

    private final HttpServer server;
    private final File dataDir;
    private final List<Request> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Function<Request, String>> handlers = new ConcurrentHashMap<>();

    private StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server answering from the files under dataDir (stubs/data). */
    public static StandInServer start(File dataDir) throws IOException {
        return new StandInServer(dataDir);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the base-URL settings of these hosts at this server. */
    public StandInServer pointHere(String... hosts) {
        for (String host : hosts) {
            System.setProperty(host, baseUrl());
        }
        return this;
    }

    /** Every request received so far, oldest first. */
    public List<Request> received() {
        return received;
    }

    /** Answers this path (no leading slash) with body instead of its data file. */
    public void answer(String path, String body) {
        answers.put(path, body);
    }

    /** What this path (no leading slash) answers without a handler: the body given to answer(...), else its data file. */
    public String stored(String path) throws IOException {
        return answers.containsKey(path) ? answers.get(path) : Files.readString(new File(dataDir, path + ".json").toPath());
    }

    /** Answers this path (no leading slash) with what handler makes of each request (null: as if unhandled). */
    public void handle(String path, Function<Request, String> handler) {
        handlers.put(path, handler);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        java.net.URI uri = exchange.getRequestURI();
        // A base URL ending in "/" joined to a path starting with "/" gives "//a/b", which parses as authority "a".
        String path = ((uri.getScheme() == null && uri.getAuthority() != null ? uri.getAuthority() : "") + uri.getPath())
                .replaceFirst("^/+", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getQuery(),
                exchange.getRequestHeaders(), body);
        received.add(request);
        byte[] answer = null;
        String type = "application/json; charset=utf-8";
        String handled = handlers.containsKey(path) ? handlers.get(path).apply(request) : null;
        if (handled != null) {
            answer = handled.getBytes(StandardCharsets.UTF_8);
        } else if (answers.containsKey(path)) {
            answer = answers.get(path).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(dataDir, path);
            if (!file.isFile()) {
                Matcher cate = CATE.matcher(body);
                String suffix = cate.find() ? "-" + cate.group(1) + ".json" : ".json";
                file = new File(dataDir, path + (new File(dataDir, path + suffix).isFile() ? suffix : ".json"));
            } else if (!path.endsWith(".json")) {
                type = Files.probeContentType(file.toPath());
            }
            if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                answer = Files.readAllBytes(file.toPath());
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }
}
