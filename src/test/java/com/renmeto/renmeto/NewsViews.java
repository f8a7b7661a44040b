/*
 * Static helpers that let the news and article tests act as a user on Robolectric's paused main
 * looper while the stub server answers in real time. settle is the core: it keeps advancing the
 * looper and sleeping until a condition holds. Every other helper that waits relies on it, and
 * callers must use it after each action because nothing runs on the main thread otherwise. text
 * searches a view tree; tapRow and pullDown send input; nextStarted and open turn intents the app
 * started into running activities. login and failedRefreshStopsTheHeader work against the shared
 * ServerRule, and the latter restarts the server it stops.
 */
package com.renmeto.renmeto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renmeto.common.MultipleStatusView;
import com.renmeto.renmeto.bean.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the news and article tests do as a user: wait for the screen, find a text, tap, pull, scroll, open what the app started. */
final class NewsViews {
    /**
     * Only static helpers, so no instances are made.
     */
    private NewsViews() { }

    /** Lets the app run (main looper, animations and frames included) until the condition holds, at most ten seconds. */
    static boolean settle(BooleanSupplier condition) {
        // The deadline is on the real clock because server responses arrive from other threads in
        // real time, not on looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Each pass moves the main looper 50 ms ahead, running the posted tasks, animations
            // and frames due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                // The real sleep gives network threads time to deliver before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and reports false.
                return false;
            }
        }
        // One last check at the deadline, so a condition met during the final sleep still counts.
        return condition.getAsBoolean();
    }

    /** The visible view showing exactly {@code text} under {@code root}, or null. */
    static TextView text(View root, String text) {
        // An invisible or gone view hides its whole subtree, so a hidden text is never returned.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        // The text must match exactly, not as a substring; contentEquals compares the TextView's
        // CharSequence directly.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in drawing order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        // Searches from the activity window's decor view, so the whole screen is covered, not only
        // the content view.
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Taps the row at {@code position} of a list. */
    static void tapRow(RecyclerView list, int position) {
        // Scrolling first makes the list lay out and bind the row; then the test waits for its
        // holder.
        list.scrollToPosition(position);
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        // If the row never got bound, this line throws a NullPointerException and the test fails.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A finger pulling the view down by 400 px (pull to refresh). */
    static void pullDown(View view) {
        // All four events share down time t. The finger moves from y 10 to 210 to 410 at the
        // horizontal middle, in 50 ms steps, so the total pull is 400 px.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 210, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 410, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 410, 0));
    }

    /** The next screen the app started (past permission requests), or null. */
    static Intent nextStarted() {
        Intent next;
        // Intents with no component are skipped, such as permission requests. This returns null
        // once the queue is empty.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Opens the screen the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's component name. The cast is unchecked, so a caller
            // expecting the wrong activity type gets a ClassCastException at its own call site.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Built with the intent so the activity's getIntent() sees the extras, then taken
            // through create, start and resume.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The Volley dispatcher threads running now (a request queue runs five until it is stopped). */
    static long volleyThreads() {
        // Counts cache and network dispatcher threads across the whole JVM, whatever queue owns
        // them.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher || t instanceof com.android.volley.CacheDispatcher).count();
    }

    /** Stores the seeded user as logged in, the way LoginActivity does after a login. */
    static void login(ServerRule server, long uid) {
        Map<String, Object> u = null;
        // If several users share the uid the last one wins. If none matches, u stays null and the
        // first s call throws, so the uid must be seeded.
        for (Map<String, Object> x : server.server.list("users")) if (((Number) x.get("uid")).longValue() == uid) u = x;
        // Every field is copied as the map's value turned into text, so a missing key becomes the
        // string "null".
        UserInfo info = new UserInfo(uid, s(u, "resideprovince"), s(u, "residecity"), s(u, "username"), s(u, "bio"), s(u, "nickname"),
                s(u, "interest"), s(u, "gender"), s(u, "headerurl"), s(u, "qq"), s(u, "mobile"), s(u, "email"), s(u, "realname"),
                s(u, "company"), s(u, "position"), s(u, "password"), s(u, "birthyear"), s(u, "birthmonth"), s(u, "birthday"));
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The user is both saved and set on the app, so persisted and in-memory state agree.
        app.saveUserInfo(info, "mobile");
        app.setUserInfo(info);
    }

    private static String s(Map<String, Object> u, String key) {
        return String.valueOf(u.get(key));
    }

    /** With the server replacement down, a pull-to-refresh of the screen's list shows the no-network view and ends the header. */
    static void failedRefreshStopsTheHeader(ServerRule server, Activity screen) throws Exception {
        SmartRefreshLayout refresh = screen.findViewById(R.id.mRefreshLayout);
        MultipleStatusView status = screen.findViewById(R.id.multipleStatusView);
        // The port is read from the http.proxyPort system property, so the restart uses the port
        // the app's traffic is sent to. If the property is unset, unboxing it throws.
        int port = Integer.getInteger("http.proxyPort");
        // The server is stopped before the pull so the refresh request cannot succeed.
        server.server.stop();
        try {
            pullDown(refresh);
            assertTrue("status " + status.getViewStatus() + ", refreshing " + refresh.isRefreshing(), settle(() -> status.getViewStatus() == MultipleStatusView.STATUS_NO_NETWORK));
            assertFalse(refresh.isRefreshing());
        } finally {
            // Restarted in finally so later tests sharing the server still reach it.
            server.server.start(port);
        }
    }

    /** One Enter (down and up) in the field: how many records {@code stored} gained once the first arrived and two seconds more passed. */
    static int recordsAddedByOneEnter(EditText field, IntSupplier stored) {
        int before = stored.getAsInt();
        // A down and an up make one key press, so one Enter gives one pair of events.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // First waits until at least one record has arrived.
        assertTrue(ServerRule.idle(() -> stored.getAsInt() > before));
        long end = System.currentTimeMillis() + 2000;
        // Then idles two more seconds, so a second record from the same Enter would also be
        // counted; a single send returns 1.
        ServerRule.idle(() -> System.currentTimeMillis() > end);
        return stored.getAsInt() - before;
    }
}
