// DeviceApi: device registration of the stub server, a small replacement of the app's
// HTTP server for running the app here (its data lives in memory, seeded from one JSON file).
package com.renmeto.stub;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DeviceApi {
    /** Registered devices: device id -> uid (re-registering updates). */
    private final Map<String, String> devices = new LinkedHashMap<>();

    DeviceApi(StubServer server) {
        // GET /app/server/androidshebeizhuce/state/{key}/androidsbid/{id}/dquid/{uid}
        server.route("GET", "/app/server/androidshebeizhuce", req -> {
            String id = req.segment("androidsbid");
            if (id == null || id.isEmpty()) return Map.of("status", 0, "tishi", "missing device id");
            String uid = req.segment("dquid");
            synchronized (devices) { devices.put(id, uid == null ? "" : uid); }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("status", 1);
            r.put("tishi", "device registered");
            return r;
        });
    }

    /** A snapshot of the registered devices: device id -> uid. */
    public Map<String, String> registered() {
        synchronized (devices) { return new LinkedHashMap<>(devices); }
    }
}
