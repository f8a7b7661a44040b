// StubServer: a small replacement of the app's HTTP server for running the app here.
// JDK only (com.sun.net.httpserver); its data lives in memory, seeded from one JSON file
// (data.json on the class path). The app reaches it as an HTTP proxy, so requests arrive
// in proxy form (absolute URI); plain origin-form requests use the Host header instead.
// Routes are registered by path (optionally per host); one class per area registers its routes.
package com.renmeto.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    /** A route's handler: returns a JSON value (Map, List, ...) or a {@link Response}. */
    public interface Handler { Object handle(Request req) throws Exception; }

    /** A raw response, for non-JSON answers or other status codes. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public Response(int status, String contentType, byte[] body) { this.status = status; this.contentType = contentType; this.body = body; }
        public static Response json(int status, Object value) {
            return new Response(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object seedCache;

    /** This server's own copy of the seed data (data.json). */
    public final Map<String, Object> data;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer http;

    public final IndexApi index;
    public final DeviceApi devices;
    public final FilesApi files;
    public final VersionApi version;
    public final PushApi push;
    public final EventApi event;
    public final NewsApi news;
    public final CommentApi comments;
    public final StarMgmtApi stars;
    public final DuanshipinApi duanshipin;
    public final ZhuanfangApi zhuanfang;
    public final ShequApi shequ;
    public final BindApi bind;
    public final UserApi users;
    public final ZhishuApi zhishu;
    public final RuzhuApi ruzhu;
    public final StarApi star;
    public final JianxunApi jianxun;

    @SuppressWarnings("unchecked")
    public StubServer() {
        data = (Map<String, Object>) Json.copy(seed());
        index = new IndexApi(this);
        devices = new DeviceApi(this);
        files = new FilesApi(this);
        version = new VersionApi(this);
        push = new PushApi(this);
        event = new EventApi(this);
        news = new NewsApi(this);
        comments = new CommentApi(this, news);
        stars = new StarMgmtApi(this);
        duanshipin = new DuanshipinApi(this);
        zhuanfang = new ZhuanfangApi(this);
        shequ = new ShequApi(this);
        bind = new BindApi(this);
        users = new UserApi(this);
        zhishu = new ZhishuApi(this);
        ruzhu = new RuzhuApi(this);
        star = new StarApi(this);
        jianxun = new JianxunApi(this);
    }

    private static synchronized Object seed() {
        if (seedCache == null) {
            try (InputStream in = StubServer.class.getResourceAsStream("/data.json")) {
                if (in == null) throw new IllegalStateException("data.json missing from the class path");
                seedCache = Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return seedCache;
    }

    /** A list from the seed data, e.g. list("banners"). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String key) { return (List<Map<String, Object>>) data.get(key); }

    /**
     * Registers a route for any host. {@code method} is "GET", "POST" or "*". The path matches
     * exactly, or as a prefix followed by "/..." (then read the rest with {@link Request#segment}).
     */
    public StubServer route(String method, String path, Handler h) { return route(null, method, path, h); }

    /** Registers a route for one host only (host-specific routes win over any-host ones). */
    public synchronized StubServer route(String host, String method, String path, Handler h) {
        routes.put(key(host, method.toUpperCase(), path), h);
        return this;
    }

    /** The any-host handler of {@code method} and {@code path} (null if none), e.g. to put back a route a test replaced. */
    public synchronized Handler handler(String method, String path) { return routes.get(key(null, method.toUpperCase(), path)); }

    private static String key(String host, String method, String path) { return (host == null ? "*" : host) + " " + method + " " + path; }

    private synchronized Handler find(Request req) {
        // Try the full path, then each shorter prefix; at each, host-specific before any-host, method before "*".
        String p = req.path;
        while (true) {
            for (String host : new String[] {req.host, null}) {
                for (String m : new String[] {req.method, "*"}) {
                    Handler h = routes.get(key(host, m, p));
                    if (h != null) { req.routePath = p; return h; }
                }
            }
            int slash = p.lastIndexOf('/');
            if (slash <= 0) return null;
            p = p.substring(0, slash);
        }
    }

    /** Starts on 127.0.0.1 at {@code port} (0 = any free port); returns the port in use. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) { http.stop(0); http = null; }
    }

    private void serve(HttpExchange ex) throws IOException {
        Response res;
        try {
            Request req = new Request(ex);
            Handler h = find(req);
            if (h == null) {
                res = Response.json(404, Map.of("status", 0, "error", "not found", "host", req.host, "path", req.path));
            } else {
                Object out = h.handle(req);
                res = out instanceof Response ? (Response) out : Response.json(200, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Response.json(500, Map.of("status", 0, "error", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(res.body); }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = new StubServer();
        System.out.println(s.start(port));
        System.out.flush();
        try { Thread.currentThread().join(); } catch (InterruptedException ignored) { }
    }
}
