// Request: one HTTP request as seen by the stub server, a small replacement of the app's
// HTTP server for running the app here (its data lives in memory, seeded from one JSON file).
// Gives the host, path, query and form/JSON body parameters, and name/value path segments.
package com.renmeto.stub;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String host;
    public final String path;
    /** Query parameters plus POST body parameters (form-encoded or a JSON object). */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final String body;
    /** The parts of a multipart/form-data body that carry a file name: part name -> bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final HttpExchange exchange;
    /** The registered route path that matched (segments after it are name/value pairs). */
    String routePath = "";

    Request(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod().toUpperCase();
        URI uri = ex.getRequestURI();
        String h = uri.getHost();
        if (h == null) {
            h = ex.getRequestHeaders().getFirst("Host");
            if (h != null && h.contains(":")) h = h.substring(0, h.indexOf(':'));
        }
        host = h == null ? "" : h.toLowerCase();
        path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        decodeForm(uri.getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        body = new String(raw, StandardCharsets.UTF_8);
        String t = body.trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            decodeMultipart(raw, type.substring(type.indexOf("boundary=") + 9));
        } else if (t.startsWith("{")) {
            try {
                Object o = Json.parse(t);
                if (o instanceof Map) ((Map<?, ?>) o).forEach((k, v) -> params.put(String.valueOf(k), v == null ? "" : String.valueOf(v)));
            } catch (RuntimeException ignored) { }
        } else if (!t.isEmpty()) {
            decodeForm(t);
        }
    }

    private void decodeForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params, parts with a file name to files. */
    private void decodeMultipart(byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) files.put(name.group(1), bytes);
            else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** A query or body parameter, or "" when absent. */
    public String param(String name) { return params.getOrDefault(name, ""); }

    /**
     * The value after the segment {@code name} among the alternating name/value segments that
     * follow the matched route path: for route /app/server/androidshebeizhuce and path
     * .../state/K/androidsbid/I/dquid/U, segment("dquid") gives "U". Null when absent.
     */
    public String segment(String name) {
        String rest = path.substring(Math.min(routePath.length(), path.length()));
        String[] parts = rest.replaceAll("^/+", "").split("/");
        for (int k = 0; k + 1 < parts.length; k += 2) {
            if (parts[k].equals(name)) return URLDecoder.decode(parts[k + 1], StandardCharsets.UTF_8);
        }
        return null;
    }
}
