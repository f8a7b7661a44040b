// VersionApi: the app's version file (/version.xml) and its download (/download/<name>.apk) of
// the stub server, a small replacement of the app's HTTP server for running the app here (its
// data lives in memory, seeded from one JSON file: the "version" object).
package com.renmeto.stub;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class VersionApi {
    private final StubServer server;

    VersionApi(StubServer server) {
        this.server = server;
        server.route("GET", "/version.xml", req -> new StubServer.Response(200, "text/xml; charset=utf-8", xml().getBytes(StandardCharsets.UTF_8)));
        server.route("GET", "/download", req -> req.path.endsWith(".apk")
                ? new StubServer.Response(200, "application/vnd.android.package-archive", apk(req.path))
                : StubServer.Response.json(404, Map.of("status", 0, "error", "not found", "path", req.path)));
    }

    /** The version the server offers (versionCode, versionName, url, content); change it in place. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> version() { return (Map<String, Object>) server.data.get("version"); }

    /** version.xml: one tag per field of {@link #version()}. */
    public String xml() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n");
        for (String tag : new String[] {"versionCode", "versionName", "url", "content"}) {
            out.append("  <").append(tag).append('>').append(escape(String.valueOf(version().get(tag)))).append("</").append(tag).append(">\n");
        }
        return out.append("</info>\n").toString();
    }

    /** The download's bytes: a stand-in, not an installable package. */
    public static byte[] apk(String path) {
        return ("stub package " + path + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
