/*
 * Robolectric tests that drive the main screen's news tab through the NewsViews helpers against
 * one stub server. Each test builds MainActivity, waits for the category tabs to arrive, and
 * selects a page through category. It then checks that page's list, paging, pull-to-refresh, grid
 * layout, empty state or overlay navigation. Started screens are read with nextStarted and opened
 * with open. Tests that reroute or fail server endpoints undo that in finally or
 * try-with-resources, because the server rule is shared by every test in the class.
 */
package com.renmeto.renmeto;

import static com.renmeto.renmeto.NewsViews.failedRefreshStopsTheHeader;
import static com.renmeto.renmeto.NewsViews.login;
import static com.renmeto.renmeto.NewsViews.nextStarted;
import static com.renmeto.renmeto.NewsViews.open;
import static com.renmeto.renmeto.NewsViews.pullDown;
import static com.renmeto.renmeto.NewsViews.settle;
import static com.renmeto.renmeto.NewsViews.tapRow;
import static com.renmeto.renmeto.NewsViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.renmeto.common.MultipleStatusView;
import com.renmeto.renmeto.activity.EventViewActivity;
import com.renmeto.renmeto.activity.PindaoActivity;
import com.renmeto.renmeto.activity.XingwenViewActivity;
import com.renmeto.renmeto.activity.ZhuantiActivity;
import com.renmeto.renmeto.adapter.TushuoAdapter;
import com.renmeto.renmeto.fragment.ZixunFragment;
import com.renmeto.stub.StubServer;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The news tab (issue 3): categories from the server, lists page by page, the picture grid, the overlay's channels, topics and events. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * One stub server lives for the whole class, so any handler a test replaces has to be put back
     * before the next test runs.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    /** The main screen with the news tab's categories loaded; selects category {@code tab} and returns its page's view. */
    private static View category(MainActivity main, int tab) {
        // The tab strip is filled from the server's category list, so its tabs exist only after
        // that response has been handled.
        TabLayout tabs = main.findViewById(R.id.viewpagertab);
        // Five tabs means the categories have arrived; clicking earlier would make getTabAt return
        // null.
        assertTrue(settle(() -> tabs.getTabCount() == 5));
        tabs.getTabAt(tab).view.performClick();
        // Assumes the news fragment is the first fragment in the main screen's manager.
        ZixunFragment news = (ZixunFragment) main.getSupportFragmentManager().getFragments().get(0);
        // A pager page builds its view only after the pager moves to it, so this waits for the
        // view instead of returning null.
        assertTrue(settle(() -> news.getMViewPagerAdapter().getItem(tab).getView() != null));
        return news.getMViewPagerAdapter().getItem(tab).getView();
    }

    /**
     * setup() runs create, start and resume, so the views and the first requests exist when this
     * returns.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void assertOpensArticle(long aid) {
        // The next started intent must be the article screen, carrying the article id as a long
        // extra named aid.
        Intent article = nextStarted();
        assertEquals(XingwenViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(aid, article.getLongExtra("aid", 0));
    }

    @Test
    public void categoryListsItsArticlesNextPageAtTheEndAndRefreshes() {
        MainActivity main = main();
        TabLayout tabs = main.findViewById(R.id.viewpagertab);
        // Category 2 is the plain list used by most tests here.
        View page = category(main, 2);
        assertEquals("娱乐", tabs.getTabAt(2).getText().toString());
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        assertTrue(settle(() -> text(list, "林晓新片定档春节") != null));

        // Row 4 is the last of the five first-page rows. Reaching it loads the next page, and the
        // count goes from 5 to 7.
        list.scrollToPosition(4);
        assertTrue("the second page follows", settle(() -> list.getAdapter().getItemCount() == 7));
        // Pull-to-refresh starts only when the list cannot scroll further up, so the list is
        // brought back to the top and the test waits for that.
        list.scrollToPosition(0);
        settle(() -> !list.canScrollVertically(-1));
        pullDown(page.findViewById(R.id.mRefreshLayout));
        // Refresh replaces the list rather than appending, so 7 rows drop back to the five of the
        // first page.
        assertTrue("refresh reloads the first page", settle(() -> list.getAdapter().getItemCount() == 5));

        tapRow(list, 1);
        // Row 1 belongs to the article whose aid is 2.
        assertOpensArticle(2);
    }

    @Test
    public void aFailedNextPageOrRefreshKeepsTheCategoryListAndBothCanBeTriedAgain() {
        // Only requests for category_id 1 that carry a non-empty page parameter fail; all other
        // article requests are served normally. Closing the handle ends the failure.
        try (ServerRule.Failing articles = server.fail("GET", "/app/index/articlelist",
                req -> "1".equals(req.param("category_id")) && !req.param("page").isEmpty())) {
            View page = category(main(), 2);
            // The shared helper gets the failing handle, a predicate that matches every request
            // for category 1, and the page view to check.
            TabScreens.failuresKeepTheList(articles, req -> "1".equals(req.param("category_id")), page);
        }
    }

    @Test
    public void aCategoryPageKeepsItsCategoryWhenTheScreenIsRecreated() {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        category(controller.get(), 2);
        // recreate() destroys and rebuilds the activity, and the news fragment comes back restored
        // from saved state.
        ZixunFragment news = TabScreens.restored(controller.recreate().get(), ZixunFragment.class);
        // The restored page is looked up in the news fragment's child manager by position, not
        // rebuilt through the adapter.
        RecyclerView list = TabScreens.restoredPage(news.getChildFragmentManager(), 2).getView().findViewById(R.id.mRecyclerView);
        assertTrue(settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5));
        // The layout manager tells a list from the picture grid, which uses
        // StaggeredGridLayoutManager.
        assertTrue("娱乐 is a list, not the picture grid", list.getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(settle(() -> text(list, "林晓新片定档春节") != null));
    }

    @Test
    public void aPageLeftBeforeItsListArrivesTakesTheListWithoutItsView() {
        MainActivity main = main();
        category(main, 0);
        ZixunFragment news = (ZixunFragment) main.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = news.getView().findViewById(R.id.mViewPager);
        CountDownLatch release = new CountDownLatch(1);
        // Routing RxJava errors into the list lets the test check for them instead of having them
        // thrown.
        List<Throwable> crashes = new ArrayList<>(); // what the callbacks throw reaches RxJava's error handler
        RxJavaPlugins.setErrorHandler(crashes::add);
        // Keeps the normal article handler, both for delegating to it and for putting it back.
        StubServer.Handler articles = server.server.handler("GET", "/app/index/articlelist");
        // Every article-list request hangs until release is counted down or ten seconds pass, so
        // page 2's list cannot arrive while its view exists.
        server.server.route("GET", "/app/index/articlelist", req -> {
            release.await(10, TimeUnit.SECONDS);
            return articles.handle(req);
        });
        try {
            // Jumping straight to page 2 creates its view and sends its request, which then hangs.
            pager.setCurrentItem(2, false);
            assertTrue(settle(() -> news.getMViewPagerAdapter().getItem(2).getView() != null));
            pager.setCurrentItem(0, false);
            // Moving back to page 0 lets the pager destroy page 2's view while its request is
            // still pending.
            assertTrue(settle(() -> news.getMViewPagerAdapter().getItem(2).getView() == null));
        } finally {
            // Released in finally, so a failed assertion cannot leave server threads blocked or
            // the wrapper installed for later tests.
            release.countDown();
            server.server.route("GET", "/app/index/articlelist", articles);
        }
        // The main looper runs for two seconds so the late response can reach the page whose view
        // is gone.
        long end = System.currentTimeMillis() + 2000;
        settle(() -> System.currentTimeMillis() > end);
        RxJavaPlugins.setErrorHandler(null);
        // An empty list means no callback threw while handling the list without a view.
        assertEquals(List.of(), crashes);
        // Returning to page 2 must show the article, so the list delivered while away was kept or
        // reloaded.
        pager.setCurrentItem(2, false);
        assertTrue(settle(() -> text(news.getMViewPagerAdapter().getItem(2).getView(), "林晓新片定档春节") != null));
    }

    @Test
    public void threeCoverRowShowsCommentsAndLikesWhereTheSingleCoverRowDoes() {
        RecyclerView list = category(main(), 2).findViewById(R.id.mRecyclerView);
        assertTrue(settle(() -> text(list, "林晓新片定档春节") != null));
        // Row 0 uses the single-cover layout, whose counters are tv_pinglun and tv_yuedu.
        View single = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("6", ((TextView) single.findViewById(R.id.tv_pinglun)).getText().toString());
        assertEquals("3", ((TextView) single.findViewById(R.id.tv_yuedu)).getText().toString());
        // Row 1 must be laid out and bound before its holder can be read.
        list.scrollToPosition(1);
        assertTrue(settle(() -> list.findViewHolderForAdapterPosition(1) != null));
        // The three-cover row has its own ids, all ending in _three, for the title and both
        // counters.
        View three = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("周原演唱会门票售罄", ((TextView) three.findViewById(R.id.tv_title_three)).getText().toString());
        assertEquals("1", ((TextView) three.findViewById(R.id.tv_pinglun_three)).getText().toString());
        assertEquals("0", ((TextView) three.findViewById(R.id.tv_yuedu_three)).getText().toString());
    }

    @Test
    public void recommendedListShowsBannerThenAllArticlesPageByPage() {
        View page = category(main(), 0);
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        // Six items are the banner at position 0 plus five articles.
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 6));
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.xBanner_newslist));

        // Scrolling to the last item loads the next page: 6 becomes 11, so five more articles.
        list.smoothScrollToPosition(5);
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 11));
        // Row 1 is the first article after the banner, with aid 1.
        tapRow(list, 1);
        assertOpensArticle(1);
    }

    @Test
    public void pictureCategoryShowsAGrid() {
        RecyclerView grid = category(main(), 1).findViewById(R.id.mRecyclerView);
        // At least five, because the check does not depend on whether more pages have loaded yet.
        assertTrue(settle(() -> grid.getAdapter().getItemCount() >= 5));
        assertTrue(grid.getAdapter() instanceof TushuoAdapter);
        assertTrue(grid.getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertNotNull(text(grid, "林晓新片定档春节"));
        // The grid has no banner, so position 0 is already the article with aid 1.
        tapRow(grid, 0);
        assertOpensArticle(1);
    }

    @Test
    public void emptyCategoryShowsTheEmptyState() {
        // Category 4 returns no articles, so the status view switches to its empty state instead
        // of showing a list.
        MultipleStatusView status = category(main(), 4).findViewById(R.id.multipleStatusView);
        assertTrue(settle(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY));
    }

    @Test
    public void overlayChannelAndTopicOpenTheirLists() {
        MainActivity main = main();
        category(main, 0);
        // The iv_jiudian button opens the overlay, which becomes visible at once without waiting.
        main.findViewById(R.id.iv_jiudian).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ff_pingdao).getVisibility());
        // The channel list is fetched only when tv_pindao is clicked, so the test waits for the
        // name to appear.
        main.findViewById(R.id.tv_pindao).performClick();
        assertTrue(settle(() -> text(main, "科技频道") != null));
        text(main, "科技频道").performClick();
        // Tapping a channel starts PindaoActivity, which the test then builds from that intent.
        PindaoActivity channel = open(nextStarted());
        assertTrue(settle(() -> text(channel, "国产手机发布新系统") != null));
        // The channel screen's header shows the name of the channel that was tapped.
        assertEquals("科技频道", ((android.widget.TextView) channel.findViewById(R.id.tv_header_title)).getText().toString());

        // The overlay stays open, so the topic tab can be clicked right after coming back.
        main.findViewById(R.id.tv_zhuanti).performClick();
        assertTrue(settle(() -> text(main, "春晚专题") != null));
        text(main, "春晚专题").performClick();
        ZhuantiActivity topic = open(nextStarted());
        RecyclerView list = topic.findViewById(R.id.mRecyclerView);
        // The topic list holds two rows; row 1 opens the article with aid 3.
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 2));
        assertNotNull(text(list, "春晚彩排首次曝光"));
        tapRow(list, 1);
        assertOpensArticle(3);
    }

    /** Pulls {@code screen}'s list down with no network: the error shows and the refresh header stops. */
    @Test
    public void aFailedRefreshOfAChannelOrATopicStopsTheHeader() throws Exception {
        // The seeded user 1001 is stored as logged in before the channel and topic screens are
        // opened.
        login(server, 1001);
        // The extras catid and mTitle are given directly, the same ones the overlay's channel tap
        // supplies.
        PindaoActivity channel = open(new Intent(RuntimeEnvironment.getApplication(), PindaoActivity.class).putExtra("catid", 2).putExtra("mTitle", "科技频道"));
        assertTrue(settle(() -> text(channel, "国产手机发布新系统") != null));
        // The helper stops the server, pulls to refresh, and restarts the server on the same port
        // before returning.
        failedRefreshStopsTheHeader(server, channel);

        // The topic screen is opened the same way, with zhuanti_id and mTitle.
        ZhuantiActivity topic = open(new Intent(RuntimeEnvironment.getApplication(), ZhuantiActivity.class).putExtra("zhuanti_id", 1).putExtra("mTitle", "春晚专题"));
        assertTrue(settle(() -> text(topic, "春晚彩排首次曝光") != null));
        failedRefreshStopsTheHeader(server, topic);
    }

    @Test
    public void overlayHotEventsOpenTheEvent() {
        MainActivity main = main();
        category(main, 0);
        main.findViewById(R.id.iv_jiudian).performClick();
        // The event tab is clicked while the overlay is still showing.
        main.findViewById(R.id.tv_event).performClick();
        assertTrue(settle(() -> text(main, "春季新闻周读者见面会") != null));
        text(main, "春季新闻周读者见面会").performClick();
        Intent event = nextStarted();
        assertEquals(EventViewActivity.class.getName(), event.getComponent().getClassName());
        // The event id is sent as an int extra, and the event data is sent as a serializable extra
        // under the key from IntentKeys.
        assertEquals(1, event.getIntExtra("event_id", 0));
        assertNotNull(event.getSerializableExtra(IntentKeys.Companion.getEventDataKey()));
    }
}
