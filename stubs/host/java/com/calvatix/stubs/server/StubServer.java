// Stand-in for the app's backend servers (which can't be had): one in-memory HTTP server on 127.0.0.1; the
// endpoints of each area are registered by its *Endpoints class.
package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public interface Handler {
        Response handle(Request r) throws Exception;
    }

    public static class Request {
        public String method, path, authorization;
        public String[] groups;
        public Map<String, String> query;
        public Headers headers;
        public byte[] raw;
        public Map<String, Object> body = new LinkedHashMap<>();

        public String header(String name) {
            return headers.getFirst(name);
        }
    }

    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final String PREFIX = "/foundation/v1.1/mobile/";
    static final ObjectMapper MAPPER = new ObjectMapper();
    private static StubServer instance;

    public final Map<String, Object> store = new ConcurrentHashMap<>();
    public final Map<String, Object> data;
    private final List<Object[]> routes = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    @SuppressWarnings("unchecked")
    private StubServer() throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            data = in == null ? new LinkedHashMap<>() : MAPPER.readValue(in, Map.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        routes();
        http.start();
    }

    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        synchronized (StubServer.class) {
            if (instance == this) instance = null;
        }
        http.stop(0);
    }

    public void route(String method, String pathRegex, Handler h) {
        routes.add(new Object[]{method, Pattern.compile(pathRegex), h});
    }

    public static Response json(Object o) {
        try {
            return raw(200, "application/json;charset=UTF-8", MAPPER.writeValueAsBytes(o));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Response ok(Object data) {
        return envelope(0, "成功", data);
    }

    public static Response fail(int code, String message) {
        return envelope(code, message, null);
    }

    public static Response raw(int status, String contentType, byte[] body) {
        return new Response(status, contentType, body);
    }

    private static Response envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", code);
        m.put("message", message);
        m.put("data", data);
        m.put("accessory", null);
        return json(m);
    }

    private void routes() {
        RouteEndpoints.register(this);
        RecognizeEndpoints.register(this);
        AccountEndpoints.register(this);
        SecurityEndpoints.register(this);
        VersionEndpoints.register(this);
        RelativeEndpoints.register(this);
        FeedbackEndpoints.register(this);
        PayEndpoints.register(this);
        QueryEndpoints.register(this);
        MainEndpoints.register(this);
        IntegratedQueryEndpoints.register(this);
        route("GET", ".*configuration/app/V1", r -> {
            Map<String, String> hosts = new LinkedHashMap<>();
            for (String k : new String[]{"society-app-server", "society-websocket-server", "society-image-server",
                    "static-resource-server", "static-app-server", "app-update-server", "sms-server", "file-server",
                    "security-public-key-url", "security-log-file-server", "security-log-server"}) {
                hosts.put(k, baseUrl());
            }
            hosts.put("security-public-key-url", baseUrl() + "public/api/publicKey");
            return json(hosts);
        });
        route("GET", "public/api/errorCodeMessages", r -> {
            long since = millis(r.query.get("lastModifyTime"));
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) data.getOrDefault("errorCodes", new ArrayList<>())) {
                if (millis(String.valueOf(((Map<?, ?>) o).get("lastModifyTime"))) > since) out.add(o);
            }
            return ok(out);
        });
    }

    private static long millis(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> params(String s) throws Exception {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private void serve(HttpExchange ex) {
        Response res;
        // "host/" + "/path" reaches here as "//path", which URI reads as an authority: put it back
        String full = (ex.getRequestURI().getRawAuthority() == null ? "" : "/" + ex.getRequestURI().getRawAuthority()) + ex.getRequestURI().getRawPath();
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = full.startsWith(PREFIX) ? full.substring(PREFIX.length()) : full.substring(1);
            r.headers = ex.getRequestHeaders();
            r.authorization = r.header("Authorization");
            r.query = params(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            r.raw = buf.toByteArray();
            String type = String.valueOf(r.header("Content-Type"));
            if (r.raw.length > 0 && type.contains("json") && r.raw[0] == '{') {
                r.body = MAPPER.readValue(r.raw, Map.class);
            } else if (type.contains("x-www-form-urlencoded")) {
                r.body.putAll(params(new String(r.raw, StandardCharsets.UTF_8)));
            }
            res = raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            for (Object[] route : routes) {
                Matcher m = ((Pattern) route[1]).matcher(r.path);
                if (((String) route[0]).equalsIgnoreCase(r.method) && m.matches()) {
                    r.groups = new String[m.groupCount() + 1];
                    for (int i = 0; i < r.groups.length; i++) r.groups[i] = m.group(i);
                    res = ((Handler) route[2]).handle(r);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("[stub] " + ex.getRequestMethod() + " " + full + " -> " + res.status);
        try {
            ex.getResponseHeaders().set("Content-Type", res.contentType);
            res.headers.forEach(ex.getResponseHeaders()::set);
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ex.close();
    }
}
