/*
 * Robolectric tests for the push polling service and the notification service against the stub
 * server's androidpush endpoint. The tests start PushService the way MainActivity does and wait in
 * real time for the notifications it posts after each poll. They then check the intents those
 * notifications open and the receipts the server records. Tests that wrap the androidpush route
 * put back the original handler in finally, because the server rule is shared across the class.
 * Volley dispatcher threads are counted to see how many request queues the service creates.
 */
package com.renmeto.renmeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.android.volley.NetworkDispatcher;
import com.renmeto.renmeto.activity.XiaoXiActivity;
import com.renmeto.renmeto.service.NotificationService;
import com.renmeto.renmeto.service.PushService;
import com.renmeto.stub.StubServer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * One server is shared by every test in the class.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    /** The posted notification titled {@code title}, waiting up to 20 s of real time (PushService polls every 15 s). */
    private static Notification await(NotificationManager nm, String title) throws InterruptedException {
        // Waits on the real clock, since polling and responses happen on other threads in real
        // time.
        long end = System.currentTimeMillis() + 20_000;
        while (find(nm, title) == null && System.currentTimeMillis() < end) {
            // Runs the main looper's pending tasks so delivered responses can post their
            // notifications.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final lookup, which returns null if nothing with that title was posted in time.
        return find(nm, title);
    }

    private static Notification find(NotificationManager nm, String title) {
        // Matches the exact EXTRA_TITLE of each notification currently posted.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    /** The screen a notification opens. */
    private static Intent opens(Notification n) {
        // The last saved intent of the content PendingIntent is taken as the screen the
        // notification shows.
        Intent[] saved = shadowOf(n.contentIntent).getSavedIntents();
        return saved[saved.length - 1];
    }

    /** The push service as MainActivity starts it. */
    private static ServiceController<PushService> startPush() {
        // create() followed by startCommand with flags 0 and start id 1, the same lifecycle a
        // system start gives.
        return Robolectric.buildService(PushService.class, new Intent(RuntimeEnvironment.getApplication(), PushService.class)).create().startCommand(0, 1);
    }

    private static long volleyThreads() {
        // Counts only live network dispatchers; the NewsViews helper also counts cache
        // dispatchers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void queuedEventBecomesOneNotificationOpeningTheMessages() throws Exception {
        // Building the main screen is what starts the push service.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent start;
        // Skips other started services until the PushService start, or null if there is none.
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (start != null && !PushService.class.getName().equals(start.getComponent().getClassName()));
        assertNotNull("the main screen starts the push service", start);
        // Robolectric only records the start, so the test builds and starts the service from the
        // captured intent.
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        Notification event = await(nm, "新消息");
        assertNotNull(event);
        assertEquals("你报名的春季新闻周活动有新动态", event.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(event.contentIntent).getSavedIntents()[shadowOf(event.contentIntent).getSavedIntents().length - 1];
        assertEquals(XiaoXiActivity.class.getName(), opens.getComponent().getClassName());
        // The opened message screen receives push as an int extra of 1.
        assertEquals(1, opens.getIntExtra("push", 0));
        // The server records a receipt for push id "1" once the notification has been posted.
        assertTrue(ServerRule.idle(() -> server.server.push.acknowledged().contains("1")));

        // The next poll brings only what was queued since.
        nm.cancelAll();
        // A copy of the seeded push with id 2 and a new title. The earlier cancelAll clears the
        // first notification, so a resend of it would show up again.
        Map<String, Object> next = new LinkedHashMap<>(server.server.list("pushes").get(0));
        next.put("id", 2L);
        next.put("title", "又一条消息");
        server.server.push.queue(next);
        assertNotNull(await(nm, "又一条消息"));
        // Since the first notification was cancelled, finding it again would mean it was posted a
        // second time.
        assertNull("the first event is not sent twice", find(nm, "新消息"));
    }

    @Test
    public void eachEventOfAStandardStreamOpensItsOwnMessage() throws Exception {
        // This device's poll brings the seeded event and a newer one, as a standard event stream: each event ends with a blank line.
        String device = RuntimeEnvironment.getApplication().getSharedPreferences("shebeizhuce", Context.MODE_PRIVATE).getString("shebeizhuce_id", "");
        // The newer event as one data line of an event stream.
        String newer = "data:{\"id\":3,\"title\":\"第二条消息\",\"content\":\"活动有新动态\",\"type\":1,\"event_id\":1,\"aid\":0,\"xiaoxi_id\":3}\n";
        // The original handler is kept for delegating to it and for restoring the route.
        StubServer.Handler poll = server.server.handler("GET", "/app/server/androidpush");
        server.server.route("GET", "/app/server/androidpush", req -> {
            StubServer.Response r = (StubServer.Response) poll.handle(req);
            // Polls from other devices get the unchanged response.
            if (!device.equals(req.segment("shebeizhuce_id"))) return r;
            // Appends the newer line, then doubles every newline so each event ends with a blank
            // line; for example "data:{...}\n" becomes "data:{...}\n\n". The body is read and
            // written as UTF-8.
            return new StubServer.Response(r.status, r.contentType, (new String(r.body, StandardCharsets.UTF_8) + newer).replace("\n", "\n\n").getBytes(StandardCharsets.UTF_8));
        });
        try {
            long before = volleyThreads();
            startPush();
            // The thread increase from one service start is the size of one request queue.
            long oneQueue = volleyThreads() - before; // the service's start asks for its default push through one request queue
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification older = await(nm, "新消息");
            Notification latest = await(nm, "第二条消息");
            assertNotNull(latest);
            // Each notification carries its own pushxiaoxi_id, as a string extra.
            assertEquals("3", opens(latest).getStringExtra("pushxiaoxi_id"));
            assertEquals("the older notification still opens its own message", "1", opens(older).getStringExtra("pushxiaoxi_id"));
            assertTrue(ServerRule.idle(() -> server.server.push.acknowledged().contains("3")));
            // If one queue adds N threads, the total must be before plus 2N: the start's queue
            // plus a single further queue shared by both receipts.
            assertEquals("both receipts go through one more request queue", before + 2 * oneQueue, volleyThreads());
        } finally {
            server.server.route("GET", "/app/server/androidpush", poll);
        }
    }

    @Test
    public void startedTwiceAndRestartedAfterDestroyThePushServicePollsOnce() throws Exception {
        // Poll counts are kept per device id in a concurrent map, because the handler runs on
        // server threads.
        Map<String, Integer> polls = new ConcurrentHashMap<>();
        StubServer.Handler poll = server.server.handler("GET", "/app/server/androidpush");
        server.server.route("GET", "/app/server/androidpush", req -> {
            polls.merge(req.segment("shebeizhuce_id"), 1, Integer::sum);
            return poll.handle(req);
        });
        try {
            // The device id this app registered, or an empty string if it has none.
            String device = RuntimeEnvironment.getApplication().getSharedPreferences("shebeizhuce", Context.MODE_PRIVATE).getString("shebeizhuce_id", "");
            // Two start commands (start ids 1 and 2) and then destroy, all on one instance.
            startPush().startCommand(0, 2).destroy();
            // onDestroy starts the service again, as the system then does.
            Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(PushService.class.getName(), restart.getComponent().getClassName());
            // The restarted instance is a new service object, built from the captured intent.
            Robolectric.buildService(PushService.class, restart).create().startCommand(0, 1);
            Thread.sleep(20_000); // one polling period (15 s) and a little more
            // Two starts plus a restart must still yield exactly one poll per period for this
            // device. A null count (no poll at all) also fails.
            assertEquals(Integer.valueOf(1), polls.get(device));
        } finally {
            server.server.route("GET", "/app/server/androidpush", poll);
        }
    }

    @Test
    public void notificationServiceStops() {
        // Passes as long as create, start and destroy all complete without throwing.
        Robolectric.buildService(NotificationService.class, new Intent(RuntimeEnvironment.getApplication(), NotificationService.class))
                .create().startCommand(0, 1).destroy();
    }
}
