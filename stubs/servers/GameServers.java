// Stand-in for the game's servers (online config, statistics, and the routes AdServers, AdImages,
// Feedback and PayServer add): one small HTTP server on loopback.
package servers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Binds 127.0.0.1 on a free port and sets the system property valdarix.server to its address, which
 * the code reads instead of any host it names. Each server class adds its routes by path prefix (the
 * longest prefix wins); every request is recorded. Here: GET /onlineconfig answers the parameters
 * given to setOnlineParams as a JSON object; POST /statistic takes events (recorded, answered
 * {"code":0}).
 */
public class GameServers {

    public static final String PROPERTY = "valdarix.server";

    /** Answers one request; query is the raw query string ("" when none), body the request text. */
    public interface Handler {
        Answer handle(String method, String path, String query, String body) throws Exception;
    }

    public static final class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer text(int status, String text) {
            return new Answer(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request the server received. */
    public static final class Received {
        public final String path;
        public final String body;

        Received(String path, String body) {
            this.path = path;
            this.body = body;
        }
    }

    private static HttpServer server;
    private static String address;
    private static final Map<String, Handler> routes = new LinkedHashMap<>();
    private static final List<Received> received = new ArrayList<>();
    private static volatile Map<String, String> onlineParams = new LinkedHashMap<>();

    /** Starts the server once; answers its address ("http://127.0.0.1:PORT"), also in valdarix.server. */
    public static synchronized String start() {
        if (server == null) {
            final HttpServer[] made = new HttpServer[1];
            // made on a daemon thread, so the server's own threads are daemons and never keep a run alive
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        made[0] = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                        made[0].setExecutor(Executors.newCachedThreadPool(r -> {
                            Thread th = new Thread(r, "game-servers");
                            th.setDaemon(true);
                            return th;
                        }));
                        made[0].createContext("/", GameServers::serve);
                        made[0].start();
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot start the servers' stand-in", e);
                    }
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (made[0] == null) {
                throw new IllegalStateException("the servers' stand-in did not start");
            }
            server = made[0];
            address = "http://127.0.0.1:" + server.getAddress().getPort();
            route("/onlineconfig", (method, path, query, body) -> Answer.json(new Gson().toJson(onlineParams)));
            route("/statistic", (method, path, query, body) -> Answer.json("{\"code\":0}"));
        }
        System.setProperty(PROPERTY, address);
        return address;
    }

    public static synchronized void route(String pathPrefix, Handler handler) {
        routes.put(pathPrefix, handler);
    }

    /** The online parameters GET /onlineconfig answers from now on. */
    public static void setOnlineParams(Map<String, String> params) {
        onlineParams = new LinkedHashMap<>(params);
    }

    /** The requests received so far whose path starts with pathPrefix. */
    public static synchronized List<Received> received(String pathPrefix) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.startsWith(pathPrefix)) {
                list.add(r);
            }
        }
        return list;
    }

    public static synchronized void clearReceived() {
        received.clear();
    }

    private static synchronized Handler handlerFor(String path) {
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (path.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    private static void serve(HttpExchange exchange) {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (GameServers.class) {
                received.add(new Received(path, body));
            }
            Handler handler = handlerFor(path);
            answer = handler == null ? Answer.text(404, "no route for " + path)
                    : handler.handle(exchange.getRequestMethod(), path, query == null ? "" : query, body);
        } catch (Exception e) {
            answer = Answer.text(500, String.valueOf(e));
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }
}
