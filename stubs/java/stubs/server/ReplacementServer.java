// Replacement for the YouTube Data API v3 and the Facebook Graph API, used by the start example and
// the tests: one local HTTP server that answers both APIs from JSON data (see YoutubeHandler and
// GraphHandler for the data formats).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Serves the YouTube API under /youtube/v3/ and the Graph API under /graph/ on 127.0.0.1, on a
 * free port, from daemon threads. A null data string makes that API answer 404 to everything.
 */
public final class ReplacementServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final YoutubeHandler youtube = new YoutubeHandler();
    private final GraphHandler graph = new GraphHandler();

    private ReplacementServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static ReplacementServer start(String youtubeJson, String graphJson) throws IOException {
        // Both APIs are served over plain HTTP on the loopback address, unlike the real YouTube
        // and Graph hosts, which answer over HTTPS.
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "replacement-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        ReplacementServer result = new ReplacementServer(server, executor);
        result.setYoutubeData(youtubeJson);
        result.setGraphData(graphJson);
        server.createContext("/youtube/v3/", result.youtube);
        server.createContext("/graph/", result.graph);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 404, YoutubeHandler.error(404, "notFound", "Not Found").body);
            }
        });
        server.setExecutor(executor);
        server.start();
        return result;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String youtubeRootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String graphUrl() {
        return "http://127.0.0.1:" + port() + "/graph/";
    }

    public void setYoutubeData(String json) {
        youtube.data = parse(json);
    }

    public void setGraphData(String json) {
        graph.data = parse(json);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static JsonObject parse(String json) {
        return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
    }

    static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(Charset.forName("UTF-8"));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** An error answer: thrown by a handler, sent as it is. */
    static final class Failure extends RuntimeException {
        final int status;
        final JsonObject body;

        Failure(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    /** One API: answers GET-style requests from its current data with a JSON object. */
    abstract static class ApiHandler implements HttpHandler {

        volatile JsonObject data;

        /** The path is the part after the context ("/youtube/v3/" or "/graph/"). */
        abstract JsonObject answer(JsonObject data, String method, String path,
                                   Map<String, String> query);

        abstract Failure unexpected(RuntimeException e);

        public void handle(HttpExchange exchange) throws IOException {
            String context = exchange.getHttpContext().getPath();
            String path = exchange.getRequestURI().getPath().substring(context.length());
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            int status = 200;
            JsonObject body;
            try {
                body = answer(data, exchange.getRequestMethod(), path,
                        query(exchange.getRequestURI().getRawQuery()));
            } catch (Failure f) {
                status = f.status;
                body = f.body;
            } catch (RuntimeException e) {
                Failure f = unexpected(e);
                status = f.status;
                body = f.body;
            }
            send(exchange, status, body);
        }

        private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
            Map<String, String> result = new HashMap<String, String>();
            if (raw == null) {
                return result;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
            return result;
        }
    }
}
