// PushApi: push messages of the stub server, a small replacement of the app's HTTP server for
// running the app here (its data lives in memory, seeded from one JSON file: "defaultpush" and
// the queued "pushes"). A device's poll answers, as "data:" lines, the queued events it was not
// sent yet; the app then acknowledges each one by id.
package com.renmeto.stub;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PushApi {
    private final StubServer server;
    /** Device id -> ids of the events already sent to it. */
    private final Map<String, Set<String>> sent = new HashMap<>();
    private final Set<String> acknowledged = new LinkedHashSet<>();

    PushApi(StubServer server) {
        this.server = server;
        // POST /app/index/getdefaultpush/state/{key}: title, text, aid, zhuanji_id, geshou_id.
        server.route("*", "/app/index/getdefaultpush", req -> server.data.get("defaultpush"));
        // GET /app/server/androidpush/shebeizhuce_id/{device id}: one "data:{json}" line per new event.
        server.route("GET", "/app/server/androidpush", req -> new StubServer.Response(200, "text/event-stream; charset=utf-8",
                poll(req.segment("shebeizhuce_id")).getBytes(StandardCharsets.UTF_8)));
        // GET /app/server/updatepush/id/{id}/state/{key}
        server.route("GET", "/app/server/updatepush", req -> {
            String id = req.segment("id");
            synchronized (this) { acknowledged.add(id); }
            return Map.of("status", 1, "tishi", "push " + id + " received");
        });
    }

    /** Queues an event (id, title, content, type, event_id, aid, xiaoxi_id) for every device. */
    public synchronized void queue(Map<String, Object> event) { server.list("pushes").add(event); }

    /** The events not yet sent to {@code device}, as "data:" lines; marks them sent. */
    public synchronized String poll(String device) {
        Set<String> done = sent.computeIfAbsent(String.valueOf(device), d -> new HashSet<>());
        StringBuilder out = new StringBuilder();
        for (Map<String, Object> event : server.list("pushes")) {
            if (done.add(String.valueOf(event.get("id")))) out.append("data:").append(Json.write(event)).append('\n');
        }
        return out.toString();
    }

    /** The ids of the events the app acknowledged, in order. */
    public synchronized Set<String> acknowledged() { return new LinkedHashSet<>(acknowledged); }
}
