/*
 * Exercises the short-video screens against the class's stub server: the paged video list, a
 * video's page with its comments, likes and favourite toggle, and the favourites screen. Every
 * test starts logged in as user 1001. open builds a video page from an intent shaped like the
 * list's, taking the seeded video map from the server and round-tripping it through Gson into a
 * DuanshipinBean to form the duanshipinJson extra. Expected titles, counts and names come from the
 * server's seed, and data a test adds is removed again because the server outlives each test.
 */
package com.renmeto.renmeto;

import static com.renmeto.renmeto.Ui2.count;
import static com.renmeto.renmeto.Ui2.idle;
import static com.renmeto.renmeto.Ui2.rows;
import static com.renmeto.renmeto.Ui2.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinBean;
import com.renmeto.renmeto.ui.activity.DuanshipinActivity;
import com.renmeto.renmeto.ui.activity.DuanshipinViewActivity;
import com.renmeto.renmeto.ui.activity.WodeDuanshipinShoucangActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DuanshipinTest {
    @ClassRule public static ServerRule server = new ServerRule();

    @Before
    public void login() {
        // Runs before every test, so each one starts logged in as 1001 unless it clears the user
        // itself.
        Ui2.login(server.server, 1001);
    }

    /** The video's page as the list starts it: its id and the item as JSON. */
    private static DuanshipinViewActivity open(int id) {
        // Picks the seeded video by id; ids may be any Number type, so they are compared through
        // intValue, and get() fails the test if the id is not seeded.
        Map<String, Object> v = server.server.duanshipin.videos().stream().filter(x -> ((Number) x.get("id")).intValue() == id).findFirst().get();
        // Going from map to JSON to DuanshipinBean and back keeps only the fields the bean
        // declares in the extra.
        DuanshipinBean item = new Gson().fromJson(new Gson().toJson(v), DuanshipinBean.class);
        Intent intent = new Intent().putExtra("id", id).putExtra("duanshipinJson", new Gson().toJson(item));
        return Robolectric.buildActivity(DuanshipinViewActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsTheVideosNewestFirstLoadsMoreAndOpensOne() {
        DuanshipinActivity activity = Robolectric.buildActivity(DuanshipinActivity.class).setup().get();
        // The list lives in a fragment added during setup, so the test waits for the fragment and
        // then for its view before looking up the RecyclerView.
        assertTrue(idle(() -> !activity.getSupportFragmentManager().getFragments().isEmpty()));
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(idle(() -> page.getView() != null));
        RecyclerView list = page.getView().findViewById(R.id.mRecyclerView);
        // The first page holds five videos, all laid out; the expected title order shows newest
        // first.
        assertTrue(idle(() -> count(list) == 5 && list.getChildCount() == 5));
        assertEquals(List.of("演唱会彩排", "主持人幕后", "街头采访：你最爱的节目", "剧组探班", "新歌发布花絮"), rows(list, R.id.tv_title));

        // Scrolling past the last row asks for the next page, which takes the count from 5 to 7.
        list.smoothScrollBy(0, 2000);
        assertTrue(idle(() -> count(list) == 7));
        // Row 0 is the newest video, id 7, so its click must start the video page with id 7 and
        // that video's bean as JSON.
        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DuanshipinViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("id", 0));
        assertEquals("演唱会彩排", new Gson().fromJson(started.getStringExtra("duanshipinJson"), DuanshipinBean.class).getTitle());
    }

    @Test
    public void videoPageShowsItsCommentsAndAPostedOne() {
        DuanshipinViewActivity view = open(7);
        RecyclerView comments = view.findViewById(R.id.mRecyclerView_result);
        // Video 7 has two seeded comments; tv_date holds each comment's text and tv_title the
        // commenter's name.
        assertTrue(idle(() -> comments.getChildCount() == 2));
        assertEquals(List.of("期待正式演出", "彩排就这么好听！"), rows(comments, R.id.tv_date));
        assertEquals(List.of("夜读者", "晨读者"), rows(comments, R.id.tv_title));

        ((EditText) view.findViewById(R.id.editTextContent)).setText("现场一定更好听");
        view.findViewById(R.id.btn_addpinglun).performClick();
        // The posted comment appears at the top under the logged-in user's name, so the list grows
        // from 2 to 3 rows.
        assertTrue(idle(() -> comments.getChildCount() == 3));
        assertEquals("现场一定更好听", text(comments.getChildAt(0), R.id.tv_date));
        assertEquals("晨读者", text(comments.getChildAt(0), R.id.tv_title));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPageOpensWithoutAStoredUser() {
        Ui2.app().setUserInfo(null); // as the profile screen leaves it when it finds no login
        // With no stored user, the page must still load video 7's two comments.
        RecyclerView comments = open(7).findViewById(R.id.mRecyclerView_result);
        assertTrue(idle(() -> comments.getChildCount() == 2));
    }

    @Test
    public void anEmptyCommentIsRefused() {
        DuanshipinViewActivity view = open(3);
        // The server's comment count is taken first so the refusal can be checked on the server
        // too.
        int before = server.server.duanshipin.pinglun().size();
        view.findViewById(R.id.btn_addpinglun).performClick();
        // Checked right after the click with no wait, so the refusal happens on the device without
        // a request.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("输入的评论内容为空"));
        // Waits on a condition that never holds and ignores the result, giving any request the
        // click might have sent time to reach the server before the count is compared.
        idle(() -> false);
        assertEquals(before, server.server.duanshipin.pinglun().size());
    }

    @Test
    public void favouriteShowsTheNewCountAndASecondTapTakesItBack() {
        DuanshipinViewActivity view = open(6);
        TextView count = view.findViewById(R.id.tv_shoucangshu);
        // Video 6 starts at 4 favourites; the first tap shows 5 and records video 6 for user 1001,
        // the second goes back to 4.
        assertEquals("4", count.getText().toString());
        view.findViewById(R.id.iv_shoucang).performClick();
        assertTrue(idle(() -> count.getText().toString().equals("5")));
        // The server keys favourites by user id as a string and holds video ids as longs.
        assertTrue(server.server.duanshipin.shoucang("1001").contains(6L));
        view.findViewById(R.id.iv_shoucang).performClick();
        assertTrue(idle(() -> count.getText().toString().equals("4")));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentIsLikedOncePerUser() {
        DuanshipinViewActivity view = open(3);
        RecyclerView comments = view.findViewById(R.id.mRecyclerView_result);
        // Video 3 has one comment; user 1001's like takes its count to 2, and a second tap is
        // refused with the count unchanged.
        assertTrue(idle(() -> comments.getChildCount() == 1));
        comments.getChildAt(0).findViewById(R.id.iv_zan).performClick();
        assertTrue(idle(() -> text(comments.getChildAt(0), R.id.tv_zanshu).equals("2")));
        comments.getChildAt(0).findViewById(R.id.iv_zan).performClick();
        assertTrue(idle(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", text(comments.getChildAt(0), R.id.tv_zanshu));
    }

    @Test
    public void aLikedCommentKeepsItsCountWhenTheListIsRedrawn() {
        List<Map<String, Object>> added = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten comments on video 6 by user 1002, with addtime one lower for each, so comment 0
            // is newest and first; Map.of is immutable, so each is copied into a HashMap the
            // server can change.
            added.add(new HashMap<>(Map.of("id", 900 + i, "duanshipin_id", 6, "uid", 1002, "content", "评论" + i, "addtime", 1765030000 - i, "zanshu", 0)));
        }
        // Added to the shared server's comments and removed in finally, so later tests see only
        // the seed even if an assertion fails.
        server.server.duanshipin.pinglun().addAll(added);
        try {
            DuanshipinViewActivity view = open(6);
            RecyclerView comments = view.findViewById(R.id.mRecyclerView_result);
            assertTrue(idle(() -> count(comments) == 10));
            comments.getChildAt(0).findViewById(R.id.iv_zan).performClick();
            assertTrue(idle(() -> text(comments.getChildAt(0), R.id.tv_zanshu).equals("1")));
            // Scrolling far down and back rebinds the first row's view, so its count of 1 must
            // come from the liked item, not from the view as it was left.
            comments.smoothScrollBy(0, 5000);
            idle(() -> false);
            comments.smoothScrollBy(0, -5000);
            idle(() -> false);
            assertEquals("评论0", text(comments.getChildAt(0), R.id.tv_date));
            assertEquals("1", text(comments.getChildAt(0), R.id.tv_zanshu));
        } finally {
            server.server.duanshipin.pinglun().removeAll(added);
        }
    }

    @Test
    public void favouritesScreenListsTheUsersFavourites() {
        WodeDuanshipinShoucangActivity activity = Robolectric.buildActivity(WodeDuanshipinShoucangActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // User 1001 has two favourite videos in the seed, listed in this order.
        assertTrue(idle(() -> list.getChildCount() == 2));
        assertEquals(List.of("街头采访：你最爱的节目", "城市夜景延时"), rows(list, R.id.tv_title));
    }
}
