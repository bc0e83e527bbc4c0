package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (stubs/server, test code): an HTTP server on the loopback address
 * over an in-memory Store seeded from seed.json. Requests are decoded by Request,
 * answers are JSON, failures are HTTP 4xx/5xx with {"err":n,"msg":..}. Endpoint groups add
 * their routes in the constructor.
 */
public class ReplacementServer {

    /** One endpoint: computes the answer (a JSON object or array, or a Reply) from the request. */
    public interface Endpoint {
        Object handle(Request request);
    }

    /** A failed request: its HTTP status and the err code and message of the error body. */
    public static class Failure extends RuntimeException {
        final int status;
        final int err;

        public Failure(int status, int err, String msg) {
            super(msg);
            this.status = status;
            this.err = err;
        }
    }

    /** A non-JSON answer. */
    public static class Reply {
        final String contentType;
        final byte[] body;

        public Reply(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final ExecutorService threads = Executors.newFixedThreadPool(4);
    /** Exact paths, and prefixes ending in "/" whose rest is Request.rest. */
    private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();

    public ReplacementServer(int port, Store store) throws IOException {
        this.store = store;
        UserEndpoints.install(this);
        MerchantsEndpoints.install(this);
        OrderEndpoints.install(this);
        ImageEndpoints.install(this);
        ItemEndpoints.install(this);
        FavoriteEndpoints.install(this);
        LazyBossEndpoints.install(this);
        AppInfoEndpoints.install(this);
        WuliushijieEndpoints.install(this);
        RideEndpoints.install(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(threads);
        http.start();
    }

    /** Starts a server over the seed data; port 0 takes a free port. */
    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port, Store.fromSeed());
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server on " + server.url());
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    /** The session user of the request (header X-Ay-Token or cookie AYSESSION); 401 without one. */
    public JSONObject sessionUser(Request request) {
        JSONObject user = store.sessionUser(request.token());
        if (user == null) {
            throw new Failure(401, 401, "请先登录");
        }
        return user;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = routes.get(path);
            String rest = null;
            for (int cut = path.lastIndexOf('/'); endpoint == null && cut > 0; cut = path.lastIndexOf('/', cut - 1)) {
                endpoint = routes.get(path.substring(0, cut + 1));
                rest = path.substring(cut + 1);
            }
            if (endpoint == null) {
                throw new Failure(404, 404, "no endpoint " + path);
            }
            Request request = new Request(exchange, rest);
            synchronized (store) {
                answer = endpoint.handle(request);
            }
            for (Map.Entry<String, String> h : request.replyHeaders.entrySet()) {
                exchange.getResponseHeaders().add(h.getKey(), h.getValue());
            }
        } catch (Failure f) {
            status = f.status;
            answer = error(f.err, f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error(500, String.valueOf(e));
        }
        Reply reply = answer instanceof Reply ? (Reply) answer
                : new Reply("application/json; charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static JSONObject error(int err, String msg) {
        JSONObject o = new JSONObject();
        o.put("err", err);
        o.put("msg", msg);
        return o;
    }

    /** {"err":0} plus the given key and value pairs. */
    public static JSONObject ok(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        o.put("err", 0);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }
}
