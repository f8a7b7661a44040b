/*
 * Robolectric tests of the article and profile screens under ui, run against the stub server that
 * `ServerRule` holds. The article test opens `XingwenViewActivity` for article 1 and waits for
 * three things: the seeded text in its WebView, a tag in its flow layout, and three related rows.
 * The profile test checks that `GrxxActivity` shows seeded user 1001. It then checks that picking
 * the other gender in the dialog reaches the server record, the application's current user and the
 * "userinfo" preferences.
 */
package com.renmeto.renmeto;

import static com.renmeto.renmeto.NewsViews.login;
import static com.renmeto.renmeto.NewsViews.settle;
import static com.renmeto.renmeto.NewsViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renmeto.renmeto.ui.activity.GrxxActivity;
import com.renmeto.renmeto.ui.activity.XingwenViewActivity;
import java.util.Map;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older version's (ui/) article and profile copies, started by class name (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class UiArticleProfileTest {
    /**
     * The class rule gives all tests in this class one server and one set of seeded data.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    @Test
    public void articleCopyShowsTheSeededArticleItsTagsAndRelatedRows() {
        login(server, 1001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XingwenViewActivity.class).putExtra("aid", 1L);
        XingwenViewActivity article = Robolectric.buildActivity(XingwenViewActivity.class, intent).setup().get();
        WebView web = article.findViewById(R.id.zixun_web);
        // Robolectric's WebView shadow records the last `loadDataWithBaseURL` call; the test waits
        // until that HTML contains the seeded article's title.
        assertTrue(settle(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("林晓新片定档春节")));
        assertNotNull(text(article.findViewById(R.id.mFlowLayout), "电影"));
        RecyclerView related = article.findViewById(R.id.recyclerView_zixundata);
        // Three is the number of related rows the server supplies for article 1.
        assertTrue(settle(() -> related.getAdapter().getItemCount() == 3));
    }

    @Test
    public void profileCopyShowsTheUserAndSavesAGenderChange() {
        login(server, 1001);
        GrxxActivity grxx = Robolectric.buildActivity(GrxxActivity.class).setup().get();
        // These expected values are seeded user 1001's nickname, qq and gender.
        assertEquals("晨读者", ((TextView) grxx.findViewById(R.id.nickname)).getText().toString());
        assertEquals("10001", ((TextView) grxx.findViewById(R.id.qq)).getText().toString());
        assertEquals("男", ((TextView) grxx.findViewById(R.id.gender)).getText().toString());
        // The record is fetched before the change, and its gender is polled below, so the check
        // needs the server to update this same map.
        Map<String, Object> u = server.server.users.user("1001", "123456");
        grxx.findViewById(R.id.genderk).performClick();
        // The dialog is read back through `ShadowDialog`, because it is not part of the activity's
        // own view tree.
        ShadowDialog.getLatestDialog().findViewById(R.id.radioNv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        // The change must reach three places: the server record, the application's current user
        // and the saved preferences.
        assertTrue(ServerRule.idle(() -> "女".equals(u.get("gender"))));
        assertEquals("女", ((MyApplication) RuntimeEnvironment.getApplication()).getUserInfo().getGender());
        assertTrue(ServerRule.idle(() -> "女".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("gender", ""))));
    }
}
