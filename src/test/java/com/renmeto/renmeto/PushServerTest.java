package com.renmeto.renmeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmeto.stub.Json;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.ClassRule;
import org.junit.Test;

/** The server side of push, reached with the app's own URLs (PushService: default push, device poll, acknowledgement). */
public class PushServerTest {
    @ClassRule public static ServerRule server = new ServerRule();

    private static String get(String url, String method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        if (method.equals("POST")) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) { out.write(new byte[0]); }
        }
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String poll(String device) throws Exception {
        return get("http://www.app-server.example/app/server/androidpush/shebeizhuce_id/" + device, "GET");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> event(String line) {
        return (Map<String, Object>) Json.parse(line.split("data:")[1]);
    }

    @Test
    public void defaultPushAnswersTheNotificationFields() throws Exception {
        Map<?, ?> push = (Map<?, ?>) Json.parse(get("http://www.app-server.example/app/index/getdefaultpush/state/YOUR_DEFAULT_PUSH_KEY", "POST"));
        assertEquals("春季新闻周", push.get("title"));
        for (String field : new String[] {"text", "aid", "zhuanji_id", "geshou_id"}) assertTrue(field, push.containsKey(field));
    }

    @Test
    public void aQueuedEventIsSentOnceToEachDeviceAndAcknowledged() throws Exception {
        String[] lines = poll("android_1").split("\n");
        assertEquals(1, lines.length);
        Map<String, Object> event = event(lines[0]);
        assertEquals(1L, event.get("id"));
        for (String field : new String[] {"title", "content", "type", "event_id", "aid", "xiaoxi_id"}) assertTrue(field, event.containsKey(field));
        assertEquals("", poll("android_1"));
        assertEquals(lines[0], poll("android_2").trim());

        Map<?, ?> ack = (Map<?, ?>) Json.parse(get("http://www.app-server.example/app/server/updatepush/id/1/state/YOUR_UPDATE_PUSH_KEY", "GET"));
        assertEquals(1L, ack.get("status"));
        assertTrue(server.server.push.acknowledged().contains("1"));
    }

    @Test
    public void anEventQueuedLaterComesWithTheNextPoll() throws Exception {
        poll("android_3");
        Map<String, Object> later = new LinkedHashMap<>(event(poll("android_4")));
        later.put("id", 2L);
        later.put("title", "第二条消息");
        server.server.push.queue(later);
        try {
            assertEquals("第二条消息", event(poll("android_3").trim()).get("title"));
            assertEquals("", poll("android_3"));
        } finally {
            server.server.list("pushes").remove(later);
        }
    }
}
