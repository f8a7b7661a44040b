// IndexApi: the /app/index endpoints of the stub server, a small replacement of the app's
// HTTP server for running the app here (its data lives in memory, seeded from one JSON file).
package com.renmeto.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class IndexApi {
    private final StubServer server;

    IndexApi(StubServer server) {
        this.server = server;
        // Query: userid, password, device, width, height, brand, model, language, sysversion.
        server.route("GET", "/app/index/splashbanner", req -> banners("splash"));
    }

    /** The seed's banners at {@code place}, as a bare array. */
    public List<Map<String, Object>> banners(String place) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : server.list("banners")) {
            if (place.equals(b.get("place"))) out.add(b);
        }
        return out;
    }
}
