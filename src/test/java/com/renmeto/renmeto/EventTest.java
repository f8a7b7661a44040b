/*
 * Tests the event screens against the class's stub server: the news tab's hot-events overlay, an
 * event's detail page with likes, follows, sign-up and banner votes, and its join list with
 * search, paging and cheering. Events are reset before each test, so every test sees the seeded
 * counts. The helpers chain: login stores a seeded user in the app, hotEvents opens the overlay on
 * MainActivity, openEvent clicks an event's row there and builds EventViewActivity from the intent
 * that click started, and openJoinList goes on from that detail page. Tests that never call login
 * run without a stored user.
 */
package com.renmeto.renmeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renmeto.common.MultipleStatusView;
import com.renmeto.renmeto.activity.EventJoinListActivity;
import com.renmeto.renmeto.activity.EventViewActivity;
import com.renmeto.renmeto.activity.LoginActivity;
import com.renmeto.renmeto.activity.WebLiuLanActivity;
import com.renmeto.renmeto.bean.UserInfo;
import com.renmeto.stub.EventApi;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventTest {
    @ClassRule public static ServerRule server = new ServerRule();

    @Before
    public void seededEvents() {
        // Likes, follows and entries change in many tests; resetting them gives each test the
        // seeded state, such as event 1's 8 likes and 12 entries.
        server.server.event.reset();
    }

    private static MyApplication app() {
        // Robolectric's application for the current test, cast for its user-info methods.
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Signs in as a seeded user, as the login screen does. */
    private static void login(long uid) {
        for (Map<String, Object> u : server.server.list("users")) {
            // Only the seeded user with this uid is stored; uid may be any Number type, so it is
            // compared through longValue.
            if (((Number) u.get("uid")).longValue() != uid) continue;
            // Every field goes through s, so a field missing from the seed becomes the text "null"
            // rather than null.
            UserInfo info = new UserInfo(uid, s(u, "resideprovince"), s(u, "residecity"), s(u, "username"), s(u, "bio"), s(u, "nickname"),
                    s(u, "interest"), s(u, "gender"), s(u, "headerurl"), s(u, "qq"), s(u, "mobile"), s(u, "email"), s(u, "realname"),
                    s(u, "company"), s(u, "position"), s(u, "password"), s(u, "birthyear"), s(u, "birthmonth"), s(u, "birthday"));
            // Saved to storage with login type "mobile" and also set in memory, so both ways the
            // app reads its user see 1001.
            app().saveUserInfo(info, "mobile");
            app().setUserInfo(info);
        }
    }

    private static String s(Map<String, Object> m, String k) {
        return String.valueOf(m.get(k));
    }

    /** The main screen with the news tab's overlay showing the hot events, as the app got them. */
    private static MainActivity hotEvents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The overlay button is clicked only once it has a listener, which it gets after the main
        // screen has loaded.
        assertTrue(ServerRule.idle(() -> main.findViewById(R.id.iv_jiudian).hasOnClickListeners()));
        main.findViewById(R.id.iv_jiudian).performClick();
        main.findViewById(R.id.tv_event).performClick();
        // The overlay fills ff_content_event once the server answers; waiting for a child keeps
        // the later row lookup from searching an empty container.
        assertTrue(ServerRule.idle(() -> ((ViewGroup) main.findViewById(R.id.ff_content_event)).getChildCount() > 0));
        return main;
    }

    /** Opens the event from the news tab's hot events overlay (fragment/ZixunFragment.showEventHot), with the event the overlay hands on. */
    private static EventViewActivity openEvent(int id) {
        // Clicks the overlay row whose name equals the event's title as stored on the server.
        TabScreens.withText(hotEvents().findViewById(R.id.ff_content_event), R.id.name, s(server.server.event.event(id), "title")).performClick();
        // Builds the detail page from exactly the intent the overlay row started.
        EventViewActivity activity = Robolectric.buildActivity(EventViewActivity.class, NewsViews.nextStarted()).setup().get();
        // Waits until the detail is loaded and the join list agrees with the server: rows shown if
        // the event has entries, none if it has none.
        assertTrue(ServerRule.idle(() -> activity.getDetailLoaded() && rows(activity, R.id.recyclerView_joinlist) > 0 == !server.server.event.entriesOf(id).isEmpty()));
        return activity;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(android.app.Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // A list with no adapter yet counts as empty, so waits can poll before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks a view and waits for the server's answer (a new toast). */
    private static String clickForToast(View v) {
        // Counts toasts rather than comparing text, since two clicks can end in the same message;
        // the latest toast is read only after the count has grown.
        int before = ShadowToast.shownToastCount();
        v.performClick();
        assertTrue(ServerRule.idle(() -> ShadowToast.shownToastCount() > before));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Rows per page of the server's lists. */
    private static int page() {
        return EventApi.PAGE;
    }

    private static Intent nextStarted() {
        // Takes the next activity started anywhere in the application, whichever screen started
        // it.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void eventShowsItsDetailAndLikeFollowShowTheNewCounts() {
        login(1001);
        EventViewActivity a = openEvent(1);
        assertEquals("春季新闻周读者见面会", text(a, R.id.tv_title));
        // Event 1's seeded counts: 8 likes and 12 sign-ups, with the first join-list page filled
        // to page() rows.
        assertEquals("8", text(a, R.id.like_num));
        assertEquals("12", text(a, R.id.join_num));
        assertEquals("未报名", text(a, R.id.btn_woyaobaoming));
        assertEquals(View.VISIBLE, a.findViewById(R.id.banner_LinearLayout).getVisibility());
        assertEquals(page(), rows(a, R.id.recyclerView_joinlist));

        // Each action answers with a toast and updates its counter: the like goes 8 to 9, taking
        // it back goes 9 to 8, and following shows 6.
        assertEquals("点赞成功", clickForToast(a.findViewById(R.id.btnLike)));
        assertEquals("9", text(a, R.id.like_num));
        assertEquals("已取消点赞", clickForToast(a.findViewById(R.id.btnLike)));
        assertEquals("8", text(a, R.id.like_num));
        assertEquals("关注成功", clickForToast(a.findViewById(R.id.btnShoucang)));
        assertEquals("6", text(a, R.id.follow));
    }

    @Test
    public void theNewsOverlayListsTheHotEventsMostSignUpsFirst() {
        // The overlay lists the hot events by sign-up count, most first.
        assertEquals(Arrays.asList("春季新闻周读者见面会", "年度人气记者评选", "城市摄影大赛"),
                TabScreens.texts(hotEvents().findViewById(R.id.ff_content_event), R.id.name));
    }

    @Test
    public void loggedOutALikeOpensTheLoginScreen() {
        // Without a login the like opens the login screen instead of reaching the server.
        EventViewActivity a = openEvent(1);
        a.findViewById(R.id.btnLike).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The server still holds 8 likes, stored as a long.
        assertEquals(8L, server.server.event.event(1).get("like_num"));
    }

    @Test
    public void signUpWithTheFilledFormIsStored() {
        login(1001);
        EventViewActivity a = openEvent(1);
        a.findViewById(R.id.btnBaoming).performClick();
        // The sign-up form appears with the name filled in from the logged-in user.
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutBaomingFrom).getVisibility());
        assertEquals("李晨", text(a, R.id.editTextName));
        // After sign-up the button reads as signed up, the count goes from 12 to 13, the status
        // view shows content and the form is hidden.
        assertEquals("报名成功", clickForToast(a.findViewById(R.id.btnSure)));
        assertEquals("已报名", text(a, R.id.btn_woyaobaoming));
        assertEquals("13", text(a, R.id.join_num));
        assertEquals(MultipleStatusView.STATUS_CONTENT, ((MultipleStatusView) a.findViewById(R.id.multipleStatusView)).getViewStatus());
        assertEquals(View.GONE, a.findViewById(R.id.linearLayoutBaomingFrom).getVisibility());
        // Index 12 is the thirteenth entry, the one added after the 12 seeded ones.
        Map<String, Object> entry = server.server.event.entriesOf(1).get(12);
        assertEquals(1001L, entry.get("uid"));
        assertEquals("晨光传媒", entry.get("company"));
    }

    @Test
    public void emptyNameIsRefusedByTheForm() {
        login(1001);
        EventViewActivity a = openEvent(1);
        a.findViewById(R.id.btnBaoming).performClick();
        ((EditText) a.findViewById(R.id.editTextName)).setText("");
        a.findViewById(R.id.btnSure).performClick();
        // The refusal needs no request, so one second of main-looper time is enough before reading
        // the toast, and the server keeps its 12 entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("姓名输入不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(12, server.server.event.entriesOf(1).size());
    }

    /** The event's "more" link opens the join list; its search panel is revealed once the enter transition ends. */
    private static EventJoinListActivity openJoinList() {
        EventViewActivity detail = openEvent(1);
        detail.findViewById(R.id.tv_joinckgd).performClick();
        Intent next = nextStarted();
        assertEquals(EventJoinListActivity.class.getName(), next.getComponent().getClassName());
        EventJoinListActivity a = Robolectric.buildActivity(EventJoinListActivity.class, next).setup().get();
        // Robolectric plays no activity transition: run the window's shared-element enter transition as the framework does.
        ViewGroup root = (ViewGroup) a.getWindow().getDecorView();
        // The shared-element enter transition is started on the decor view and fab_circle is then
        // moved by one pixel, giving the transition a change to run to its end, when the screen
        // reveals rel_container.
        TransitionManager.beginDelayedTransition(root, a.getWindow().getSharedElementEnterTransition());
        a.findViewById(R.id.fab_circle).setTranslationX(1);
        // Returns only once the search panel is shown and the first page of entries has loaded.
        assertTrue(ServerRule.idle(() -> a.findViewById(R.id.rel_container).getVisibility() == View.VISIBLE
                && rows(a, R.id.mRecyclerView_result) == page()));
        return a;
    }

    private static void search(EventJoinListActivity a, String keyword) {
        EditText search = a.findViewById(R.id.et_search_view);
        search.setText(keyword);
        // Sends IME_ACTION_SEARCH to the field, as the keyboard's search key does, to run the
        // search for the typed keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void joinListRevealsSearchFiltersByKeywordAndARecommendationRaisesTheCount() {
        login(1001);
        EventJoinListActivity a = openJoinList();
        search(a, "明");
        // Three entries of event 1 match the keyword.
        assertTrue(ServerRule.idle(() -> rows(a, R.id.mRecyclerView_result) == 3));

        RecyclerView list = a.findViewById(R.id.mRecyclerView_result);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("张明", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        // Cheering the first match raises its zhuli on screen and on the server; half a second of
        // looper time lets the row redraw before its count is read.
        assertEquals("加油成功", clickForToast(row.findViewById(R.id.item_position)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("31", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_jinemoney)).getText().toString());
        assertEquals(31L, server.server.event.entry(101).get("zhuli"));
    }

    @Test
    public void onlyTheFirstJoinRowShowsTheHeaderAndOnlyPrizeRowsAreHighlightedAfterScrolling() {
        login(1001);
        EventJoinListActivity a = openJoinList();
        RecyclerView list = a.findViewById(R.id.mRecyclerView_result);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_zhuli_topview).getVisibility());
        // Scrolls to the last row of the first page and waits until that position is bound, so
        // rows scrolled off have been rebound to new positions.
        list.setItemViewCacheSize(0); // rows scrolled off are bound again to the rows coming in, as in a longer list
        list.scrollToPosition(page() - 1);
        assertTrue(ServerRule.idle(() -> list.findViewHolderForAdapterPosition(page() - 1) != null));
        // Every row except position 0 must hide the header, and rows from position 3 on must have
        // no background, as only the first three are prize rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildAdapterPosition(row) == 0) continue;
            assertEquals(View.GONE, row.findViewById(R.id.item_zhuli_topview).getVisibility());
            if (list.getChildAdapterPosition(row) >= 3) assertNull(row.findViewById(R.id.item_zhuli_layout).getBackground());
        }
    }

    @Test
    public void scrollingToTheEndOfTheJoinListLoadsTheNextPage() {
        login(1001);
        EventJoinListActivity a = openJoinList();
        RecyclerView list = a.findViewById(R.id.mRecyclerView_result);
        // Polls the main looper in 50 ms steps for up to ten seconds of wall-clock time, until the
        // second page takes the list from one page to all 12 of event 1's entries.
        list.smoothScrollToPosition(page() - 1);
        long end = System.currentTimeMillis() + 10_000;
        while (rows(a, R.id.mRecyclerView_result) < 12 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(12, rows(a, R.id.mRecyclerView_result));
    }

    @Test
    public void aJoinListPageThatFailedIsAskedForAgainOnTheNextScrollToTheEnd() throws Exception {
        login(1001);
        EventJoinListActivity a = openJoinList();
        RecyclerView list = a.findViewById(R.id.mRecyclerView_result);
        MultipleStatusView status = a.findViewById(R.id.multipleStatusView);
        // The port the stub server is started on again, read from the http.proxyPort system
        // property.
        int port = Integer.getInteger("http.proxyPort");
        // With the server stopped, the scroll to the end fails and the screen shows the no-network
        // state; finally restarts the server so later tests have one even if the wait fails.
        server.server.stop();
        try {
            list.smoothScrollToPosition(page() - 1);
            assertTrue(ServerRule.idle(() -> status.getViewStatus() == MultipleStatusView.STATUS_NO_NETWORK));
        } finally {
            server.server.start(port);
        }
        // An empty search reloads the first page and brings back the content state; the next
        // scroll to the end must then ask again for the page that failed and reach 12 rows.
        search(a, "");
        assertTrue(ServerRule.idle(() -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT && rows(a, R.id.mRecyclerView_result) == page()));
        list.smoothScrollToPosition(page() - 1);
        long end = System.currentTimeMillis() + 10_000;
        while (rows(a, R.id.mRecyclerView_result) < 12 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(12, rows(a, R.id.mRecyclerView_result));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() {
        login(1001);
        EventJoinListActivity a = openJoinList();
        search(a, "无此人");
        MultipleStatusView status = a.findViewById(R.id.multipleStatusView);
        // A search with no match shows the empty state and its toast, with no rows left in the
        // list.
        assertTrue(ServerRule.idle(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY));
        assertEquals("抱歉，没有找到相匹配的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(a, R.id.mRecyclerView_result));
    }

    @Test
    public void aSecondRecommendationOfTheSameEntryShowsTheServersMessage() {
        login(1001);
        EventViewActivity a = openEvent(1);
        RecyclerView list = a.findViewById(R.id.recyclerView_joinlist);
        // The first row of the detail page's join list is entry 101, the same one cheered on the
        // join list.
        View cheer = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_position);
        assertEquals("加油成功", clickForToast(cheer));
        // The second cheer is refused by the server, and entry 101's zhuli stays at 31.
        assertEquals("您已经为TA加过油了", clickForToast(cheer));
        assertEquals(31L, server.server.event.entry(101).get("zhuli"));
    }

    @Test
    public void anEndedEventOffersNoSignUp() {
        login(1001);
        EventViewActivity a = openEvent(3);
        // Event 3 has ended: the sign-up button shows it as ended, the sign-up action and the
        // banner are hidden.
        assertEquals("已结束", text(a, R.id.btn_woyaobaoming));
        assertEquals(View.GONE, a.findViewById(R.id.btnBaoming).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.banner_LinearLayout).getVisibility());
    }

    @Test
    public void theBannerIsLikedOncePerUserAndDislikedApart() {
        login(1001);
        EventViewActivity a = openEvent(1);
        // A banner like shows 5 and a repeat is refused with 5 kept; the dislike is counted apart
        // and shows 2.
        assertEquals("点赞成功", clickForToast(a.findViewById(R.id.imageBtnZan)));
        assertEquals("5", text(a, R.id.bannerZan));
        assertEquals("您已经赞过了", clickForToast(a.findViewById(R.id.imageBtnZan)));
        assertEquals("5", text(a, R.id.bannerZan));
        assertEquals("反对成功", clickForToast(a.findViewById(R.id.imageBtnFanZan)));
        assertEquals("2", text(a, R.id.bannerFanZan));
    }

    @Test
    public void theBannerTitleOpensItsLinkInTheBrowser() {
        // Needs no login: the banner title starts WebLiuLanActivity with the banner's link in the
        // url extra.
        EventViewActivity a = openEvent(1);
        a.findViewById(R.id.btn_banner_title).performClick();
        Intent web = nextStarted();
        assertEquals(WebLiuLanActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.partner.example/spring.html", web.getStringExtra("url"));
    }
}
