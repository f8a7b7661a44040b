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
import com.renmeto.renmeto.activity.XiaoXiActivity;
import com.renmeto.renmeto.service.PushService;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @ClassRule public static ServerRule server = new ServerRule();

    /** The posted notification titled {@code title}, waiting up to 20 s of real time (PushService polls every 15 s). */
    private static Notification await(NotificationManager nm, String title) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (find(nm, title) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return find(nm, title);
    }

    private static Notification find(NotificationManager nm, String title) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    @Test
    public void queuedEventBecomesOneNotificationOpeningTheMessages() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (start != null && !PushService.class.getName().equals(start.getComponent().getClassName()));
        assertNotNull("the main screen starts the push service", start);
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        Notification event = await(nm, "新消息");
        assertNotNull(event);
        assertEquals("你报名的春季新闻周活动有新动态", event.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(event.contentIntent).getSavedIntents()[shadowOf(event.contentIntent).getSavedIntents().length - 1];
        assertEquals(XiaoXiActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1, opens.getIntExtra("push", 0));
        assertTrue(ServerRule.idle(() -> server.server.push.acknowledged().contains("1")));

        // The next poll brings only what was queued since.
        nm.cancelAll();
        Map<String, Object> next = new LinkedHashMap<>(server.server.list("pushes").get(0));
        next.put("id", 2L);
        next.put("title", "又一条消息");
        server.server.push.queue(next);
        assertNotNull(await(nm, "又一条消息"));
        assertNull("the first event is not sent twice", find(nm, "新消息"));
    }
}
