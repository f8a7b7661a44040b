/*
 * Helpers for the tests of the older screens. `login` finds seeded user `uid` in the stub server's
 * "users" list, copies its fields in constructor order into a `UserInfo`, and saves and sets that
 * user on the application. `idle` wraps `ServerRule.idle`, advancing the main looper's clock
 * before every check of the condition. `rows`, `text` and `count` read what a `RecyclerView`
 * currently holds.
 */
package com.renmeto.renmeto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renmeto.renmeto.bean.UserInfo;
import com.renmeto.stub.StubServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the older version's screen tests: a seeded user logged in, app time passing, the rows on screen. */
final class Ui2 {
    /**
     * Only static helpers, so no instance is ever made.
     */
    private Ui2() { }

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Logs the seeded user {@code uid} in, as the login screen does. */
    static UserInfo login(StubServer server, long uid) {
        // The seeded uid is compared through `Number.longValue`, whatever numeric type the list
        // holds it in. `get()` throws `NoSuchElementException` when no user has this uid.
        Map<String, Object> u = server.list("users").stream().filter(x -> ((Number) x.get("uid")).longValue() == uid).findFirst().get();
        // This order is the `UserInfo` constructor's order after the uid, so `v[i]` lands in the
        // constructor's argument `i + 2`.
        String[] f = {"resideprovince", "residecity", "username", "bio", "nickname", "interest", "gender", "headerurl", "qq", "mobile", "email",
            "realname", "company", "position", "password", "birthyear", "birthmonth", "birthday"};
        String[] v = new String[f.length];
        // `String.valueOf` turns a field the seed lacks into the text "null", not an empty string.
        for (int i = 0; i < f.length; i++) v[i] = String.valueOf(u.get(f[i]));
        UserInfo info = new UserInfo(uid, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17]);
        app().saveUserInfo(info, "mobile");
        app().setUserInfo(info);
        return info;
    }

    /** Runs the main looper, with app time passing (layout, scrolling), until the condition holds. */
    static boolean idle(BooleanSupplier condition) {
        return ServerRule.idle(() -> {
            // Each check first advances app time by 20 ms, so delayed posts such as layout and
            // smooth scrolling run; ten checks let 200 ms pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The text of {@code id} in each row laid out in the list. */
    static List<String> rows(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Only the children currently laid out are read, in child order, not every item of the
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), id));
        return out;
    }

    static String text(View view, int id) {
        // This throws if `id` is missing under `view` or is not a `TextView`.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView list) {
        // It reports 0 while the list has no adapter yet, so polls can start before the screen has
        // set one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
