/*
 * Covers MainActivity's discover tab, with its circle of followed stars' posts, popular stars and
 * recommended stars pages, and its brief-news tab, including following, paging, retrying failed
 * loads, recreation, comments and sharing. TabScreens opens a tab and its pages and finds rows by
 * their text, and server.fail makes chosen requests fail while its handle stays open. Every test
 * logs in user 1001 first. Because the stub server lives for the whole class, @After copies the
 * seeded users, stars, follows and star posts back from a fresh StubServer after each test.
 */
package com.renmeto.renmeto;

import static com.renmeto.renmeto.TabScreens.page;
import static com.renmeto.renmeto.TabScreens.restored;
import static com.renmeto.renmeto.TabScreens.restoredPage;
import static com.renmeto.renmeto.TabScreens.texts;
import static com.renmeto.renmeto.TabScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renmeto.renmeto.activity.CommentActivity;
import com.renmeto.renmeto.activity.XingwenViewActivity;
import com.renmeto.renmeto.adapter.StarlistAdapter;
import com.renmeto.renmeto.fragment.FaxianFragment;
import com.renmeto.renmeto.fragment.JianxunFragment;
import com.renmeto.stub.StubServer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the discover tab (star circle, popular and recommended stars) and the brief-news tab with its share panel; issues 18, 19: their posts and items open and take comments. */
@RunWith(RobolectricTestRunner.class)
public class FaxianJianxunTest {
    /**
     * Static class rule: one stub server for all tests here, so their changes carry over unless
     * reseed undoes them.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    @Before
    public void login() {
        // Logs in as user 1001 with its seeded mobile and password.
        TabScreens.login(1001, "13800000001", "123456");
    }

    @After
    public void reseed() {
        // A new StubServer holds the seed; its four lists replace the shared server's, undoing
        // passwords, stars, follows and posts that tests change or add.
        StubServer seed = new StubServer();
        for (String key : new String[] {"users", "stars", "star_follows", "star_articles"}) server.server.data.put(key, seed.data.get(key));
    }

    /** Gives user 1001 the password {@code password} and eight more followed stars with a post each: 11 stars in the circle, 12 popular ones. */
    private static void moreStarsAndPassword(String password) {
        // The first seeded user is 1001; logging in again with the new password keeps the app's
        // stored password equal to the server's.
        server.server.list("users").get(0).put("password", password);
        TabScreens.login(1001, "13800000001", password);
        for (int i = 11; i <= 18; i++) {
            // Copies of the first seeded star and post are LinkedHashMaps, so changing id, name or
            // star_id leaves the seeded maps alone; ids 11 to 18 give eight more stars.
            Map<String, Object> star = new LinkedHashMap<>(server.server.list("stars").get(0));
            star.put("id", i);
            star.put("name", "新星" + i);
            server.server.list("stars").add(star);
            // Follows are stored with long ids, matching the seed.
            server.server.list("star_follows").add(new LinkedHashMap<>(Map.of("uid", 1001L, "star_id", (long) i)));
            Map<String, Object> post = new LinkedHashMap<>(server.server.list("star_articles").get(0));
            post.put("star_id", i);
            server.server.list("star_articles").add(post);
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The follow button in the row of the star named {@code name}. */
    private static TextView followButton(View list, String name) {
        // The name's parent view is the row, which also holds the follow button.
        return ((View) withText(list, R.id.name, name).getParent()).findViewById(R.id.btn_visit);
    }

    @Test
    public void discoverTabShowsTheCircleAndBothStarListsAndFollowingShowsOnTheNextLoad() {
        View tab = TabScreens.openTab(3, FaxianFragment.class);
        View circle = page(tab, 0).getView();
        // The circle first shows the first followed star's post; tapping its title opens article
        // 301, and scrolling to row 1 brings the next star into view.
        assertTrue(ServerRule.idle(() -> texts(circle, R.id.fallow_info_name).equals(Arrays.asList("林夏"))));
        withText(circle, R.id.title, "林夏新剧杀青").performClick();
        assertEquals(301L, nextStarted().getLongExtra("aid", 0));
        ((RecyclerView) circle.findViewById(R.id.mRecyclerView)).scrollToPosition(1);
        assertTrue(ServerRule.idle(() -> texts(circle, R.id.fallow_info_name).contains("周野")));

        View popular = page(tab, 1).getView();
        assertTrue(ServerRule.idle(() -> !texts(popular, R.id.name).isEmpty()));
        assertEquals("周野", texts(popular, R.id.name).get(0));
        View recommended = page(tab, 2).getView();
        // The recommended page lists two stars; tapping follow on the unfollowed one changes its
        // label once the server answers.
        assertTrue(ServerRule.idle(() -> texts(recommended, R.id.name).equals(Arrays.asList("林夏", "许南"))));
        TextView follow = followButton(recommended, "许南");
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        assertTrue(ServerRule.idle(() -> "已关注".contentEquals(follow.getText())));

        // Opening the tab again loads the page afresh, so the label must now come from the
        // server's record of the follow.
        View again = page(TabScreens.openTab(3, FaxianFragment.class), 2).getView();
        assertTrue(ServerRule.idle(() -> withText(again, R.id.name, "许南") != null));
        assertEquals("已关注", followButton(again, "许南").getText().toString());
    }

    @Test
    public void aFailedNextPageOrRefreshKeepsTheCircleAndBothCanBeTriedAgain() {
        // Fails only requests that carry a page parameter, so a request without one still
        // succeeds; the handle is closed by try-with-resources even if the test fails.
        try (ServerRule.Failing circle = server.fail("GET", "/app/star/index", req -> !req.param("page").isEmpty())) {
            TabScreens.failuresKeepTheList(circle, req -> true, page(TabScreens.openTab(3, FaxianFragment.class), 0).getView());
        }
    }

    @Test
    public void aFailedNextPageOrRefreshKeepsThePopularStarsAndBothCanBeTriedAgain() {
        // Same as the circle, but only for the popular page's requests, marked by act=renqi.
        try (ServerRule.Failing stars = server.fail("GET", "/app/star/apptuijianfollow",
                req -> "renqi".equals(req.param("act")) && !req.param("page").isEmpty())) {
            View popular = page(TabScreens.openTab(3, FaxianFragment.class), 1).getView();
            TabScreens.failuresKeepTheList(stars, req -> "renqi".equals(req.param("act")), popular);
        }
    }

    @Test
    public void aFailedNextPageOrRefreshKeepsTheBriefListAndBothCanBeTriedAgain() {
        // Same again for the brief-news list, whose requests carry category_id 17.
        try (ServerRule.Failing items = server.fail("GET", "/app/index/articlelist",
                req -> "17".equals(req.param("category_id")) && !req.param("page").isEmpty())) {
            View list = page(TabScreens.openTab(4, JianxunFragment.class), 0).getView();
            TabScreens.failuresKeepTheList(items, req -> "17".equals(req.param("category_id")), list);
        }
    }

    @Test
    public void thePopularStarsAndBriefItemsStayWhenTheScreenIsRecreated() {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View popular = page(TabScreens.openTab(controller.get(), 3, FaxianFragment.class), 1).getView();
        assertTrue(ServerRule.idle(() -> !texts(popular, R.id.name).isEmpty()));
        View brief = page(TabScreens.openTab(controller.get(), 4, JianxunFragment.class), 0).getView();
        assertTrue(ServerRule.idle(() -> withText(brief, R.id.title, "简讯第1条：早间要闻") != null));

        // The restored discover tab is hidden (the brief tab was shown), so its list is read from its adapter.
        MainActivity again = controller.recreate().get();
        RecyclerView stars = restoredPage(restored(again, FaxianFragment.class).getChildFragmentManager(), 1).getView().findViewById(R.id.mRecyclerView);
        // The restored popular page reloads to four stars, the same star first as before.
        assertTrue(ServerRule.idle(() -> stars.getAdapter().getItemCount() == 4));
        assertEquals("周野", ((StarlistAdapter) stars.getAdapter()).getData().get(0).getName());
        View items = restoredPage(restored(again, JianxunFragment.class).getChildFragmentManager(), 0).getView();
        assertTrue(ServerRule.idle(() -> withText(items, R.id.title, "简讯第1条：早间要闻") != null));
    }

    @Test
    public void anUnfollowedStarKeepsItsLabelWhenScrolledBackToAndEachFollowsQueueStops() {
        View popular = page(TabScreens.openTab(3, FaxianFragment.class), 1).getView();
        RecyclerView list = popular.findViewById(R.id.mRecyclerView);
        assertTrue(ServerRule.idle(() -> withText(popular, R.id.name, "周野") != null));
        assertEquals("已关注", followButton(popular, "周野").getText().toString());
        // Volley threads are counted before the follow requests so the end can check that each
        // request's queue was stopped.
        long threads = NewsViews.volleyThreads();
        followButton(popular, "周野").performClick();
        assertTrue(ServerRule.idle(() -> "关注".contentEquals(followButton(popular, "周野").getText())));
        list.setItemViewCacheSize(0); // a row scrolled off is bound again when it comes back, as in a longer list
        // Scrolls until the star's row is gone, then back until it is shown again through a fresh
        // bind, whose label must still read unfollowed.
        list.scrollToPosition(3);
        assertTrue(ServerRule.idle(() -> withText(popular, R.id.name, "周野") == null));
        list.scrollToPosition(0);
        assertTrue(ServerRule.idle(() -> withText(popular, R.id.name, "周野") != null));
        assertEquals("关注", followButton(popular, "周野").getText().toString());

        followButton(popular, "周野").performClick();
        assertTrue(ServerRule.idle(() -> "已关注".contentEquals(followButton(popular, "周野").getText())));
        // Once the second request is answered, the Volley thread count must come back to where it
        // started.
        assertTrue(ServerRule.idle(() -> NewsViews.volleyThreads() == threads));
    }

    @Test
    public void aFollowedStarWithTwoPostsShowsBothInTheCircleEachOpeningItsArticle() {
        View circle = page(TabScreens.openTab(3, FaxianFragment.class), 0).getView();
        assertTrue(ServerRule.idle(() -> withText(circle, R.id.fallow_info_name, "林夏") != null));
        RecyclerView list = circle.findViewById(R.id.mRecyclerView);
        // Scrolling to the last row brings into view the followed star with two posts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(ServerRule.idle(() -> withText(circle, R.id.fallow_info_name, "陈默") != null));
        View row = (View) withText(circle, R.id.fallow_info_name, "陈默").getParent();
        // person_2 opens article 311; person_1 opens the other post, whose web view must load data
        // containing that post's title.
        row.findViewById(R.id.person_2).performClick();
        assertEquals(311L, nextStarted().getLongExtra("aid", 0));
        row.findViewById(R.id.person_1).performClick();
        XingwenViewActivity post = Robolectric.buildActivity(XingwenViewActivity.class, nextStarted()).setup().get();
        WebView web = post.findViewById(R.id.zixun_web);
        assertTrue(ServerRule.idle(() -> shadowOf(web).getLastLoadData() != null));
        assertTrue(shadowOf(web).getLastLoadData().data.contains("陈默新片开拍"));
    }

    @Test
    public void theCircleLoadsItsNextPageForAPasswordWithAHash() {
        // A password with '#' must not stop the next page from loading.
        moreStarsAndPassword("12#34");
        View circle = page(TabScreens.openTab(3, FaxianFragment.class), 0).getView();
        RecyclerView list = circle.findViewById(R.id.mRecyclerView);
        // The first page holds at least 10 items; scrolling to row 9 loads the rest, 11 stars in
        // all.
        assertTrue(ServerRule.idle(() -> list.getAdapter().getItemCount() >= 10));
        list.scrollToPosition(9);
        assertTrue(ServerRule.idle(() -> list.getAdapter().getItemCount() == 11));
    }

    @Test
    public void popularStarsLoadTheirNextPageForAPasswordWithAHash() {
        moreStarsAndPassword("12#34");
        View popular = page(TabScreens.openTab(3, FaxianFragment.class), 1).getView();
        RecyclerView list = popular.findViewById(R.id.mRecyclerView);
        assertTrue(ServerRule.idle(() -> list.getAdapter().getItemCount() >= 10));
        list.scrollToPosition(9);
        assertTrue(ServerRule.idle(() -> list.getAdapter().getItemCount() > 10));
        // All 12 popular stars load: the first page and the next.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aCommentSentOnABriefItemIsStoredAndListed() {
        View list = page(TabScreens.openTab(4, JianxunFragment.class), 0).getView();
        assertTrue(ServerRule.idle(() -> withText(list, R.id.title, "简讯第1条：早间要闻") != null));
        ((View) withText(list, R.id.title, "简讯第1条：早间要闻").getParent()).findViewById(R.id.commentView).performClick();
        Intent open = nextStarted();
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        comments.findViewById(R.id.tv_huanying).performClick();
        ((EditText) comments.findViewById(R.id.et_content)).setText("简讯好评");
        comments.findViewById(R.id.btn_fasong).performClick();
        assertTrue(ServerRule.idle(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast())));

        // A second CommentActivity from the same intent loads the comments afresh and must list
        // the new one.
        CommentActivity again = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        assertTrue(ServerRule.idle(() -> NewsViews.text(again.findViewById(R.id.mRecyclerViewPinglun), "简讯好评") != null));
    }

    @Test
    public void followingAStarLoggedOutAsksToLogInAndSendsNothing() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // An empty login type counts as logged out even though user info stays stored.
        app.setLoginType("");
        View recommended = page(TabScreens.openTab(3, FaxianFragment.class), 2).getView();
        assertTrue(ServerRule.idle(() -> withText(recommended, R.id.name, "许南") != null));
        // Taken before the tap so the check holds whatever the follow state on the server was.
        boolean before = server.server.star.follows("1001", "3");
        followButton(recommended, "许南").performClick();
        assertEquals("没有有登陆，请登陆后关注！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.server.star.follows("1001", "3"));
    }

    @Test
    public void briefTabListsItemsLoadsMoreAndSharesAndComments() {
        View list = page(TabScreens.openTab(4, JianxunFragment.class), 0).getView();
        RecyclerView recycler = list.findViewById(R.id.mRecyclerView);
        // The first page has 10 items; scrolling to row 9 loads 2 more, 12 in all, and scrolling
        // back brings the first item into view again.
        assertTrue(ServerRule.idle(() -> recycler.getAdapter().getItemCount() == 10));
        assertEquals("简讯第1条：早间要闻", texts(list, R.id.title).get(0));
        recycler.scrollToPosition(9);
        assertTrue(ServerRule.idle(() -> recycler.getAdapter().getItemCount() == 12));
        recycler.scrollToPosition(0);
        assertTrue(ServerRule.idle(() -> withText(list, R.id.title, "简讯第1条：早间要闻") != null));

        View row = (View) withText(list, R.id.title, "简讯第1条：早间要闻").getParent();
        row.findViewById(R.id.commentView).performClick();
        Intent comment = nextStarted();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        // The comment screen is opened for article 400 with pingtai 1.
        assertEquals(400L, comment.getLongExtra("aid", 0));
        assertEquals(1, comment.getIntExtra("pingtai", 0));

        row.findViewById(R.id.img_share).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_share).getVisibility());
        // Waits until the share panel's image is laid out before tapping copy-link.
        assertTrue(ServerRule.idle(() -> list.findViewById(R.id.img).isLaidOut()));
        list.findViewById(R.id.iv_sharefuzhilianjie).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the item's link, containing its aid 400.
        assertEquals("http://www.newshub.example/index/index/view/aid/400/act/jianxun.html",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        list.findViewById(R.id.iv_sharewxpy).performClick();
        // The app the share needs is not installed under Robolectric, so the tap ends in a toast.
        assertEquals("您手机尚未安装微信，请安装后再分享", ShadowToast.getTextOfLatestToast());
    }
}
