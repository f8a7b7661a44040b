/*
 * Checks the star screens against the shared stub server: the category lists with their follow
 * buttons and the bar of followed stars, saving follows, the fan ranking, the star search, the
 * category detail and paging. Before each test the star and follow tables are reset from a newly
 * created stub server and user 1001 is logged in, so every test starts from the seeded data. Lists
 * live in pager fragments that load asynchronously, so tests find them with firstList and wait
 * with idle before they read rows. Paging tests add thirteen extra stars with addStar and then
 * scroll or fling until further pages arrive. A test that swaps a server route puts the original
 * back in a finally block, because the route table outlives the test.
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.renmeto.common.MultipleStatusView;
import com.renmeto.renmeto.mvp.model.bean.FollowBean;
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean;
import com.renmeto.renmeto.ui.adapter.FollowAdapter;
import com.renmeto.renmeto.ui.activity.StarActivity;
import com.renmeto.renmeto.ui.activity.StarBangActivity;
import com.renmeto.renmeto.ui.activity.StarLeibieDetailActivity;
import com.renmeto.renmeto.ui.activity.StarSearchActivity;
import com.renmeto.renmeto.ui.fragment.StarlistFragment;
import com.renmeto.renmeto.mvp.model.bean.StarBean;
import com.renmeto.renmeto.ui.adapter.StarlistAdapter;
import com.renmeto.stub.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StarTest {
    @ClassRule public static ServerRule server = new ServerRule();

    @Before
    public void login() {
        // each test starts from the seeded stars and follows
        StubServer seed = new StubServer();
        // A new StubServer carries the seeded tables, so copying its two tables discards the stars
        // and follows that earlier tests added or saved.
        server.server.data.put("mingxing", seed.data.get("mingxing"));
        server.server.data.put("mingxing_guanzhu", seed.data.get("mingxing_guanzhu"));
        Ui2.login(server.server, 1001);
    }

    /** Adds a star, a copy of star 1 under another id, category and name, with {@code fans} fans. */
    private static void addStar(int id, int leibie, String name, int fans) {
        // Copies the first seeded star's fields into a new map, so only the fields overwritten
        // below differ from star 1.
        Map<String, Object> star = new LinkedHashMap<>(server.server.stars.stars().get(0));
        star.put("id", id);
        star.put("leibie_id", leibie);
        star.put("screen_name", name);
        // Made from the id, so every added star has its own value; for id 9 it is "59".
        star.put("weibouid", "5" + id);
        star.put("followers_count", fans);
        server.server.stars.stars().add(star);
    }

    /** Scrolls to the end of the list, as a user does again while rows come in, until it holds {@code rows} rows. */
    private static boolean scrollToEndUntil(RecyclerView list, int rows) {
        return idle(() -> {
            // Flings only while the list is at rest, so a fling already running is not cut short.
            // Each pass of idle flings again once the previous fling has stopped and the next page
            // has arrived.
            if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) list.fling(0, 8000);
            return count(list) == rows;
        });
    }

    /** The list of the pager's first page, once it shows rows (Glide adds a fragment of its own to the activity too). */
    private static RecyclerView firstList(FragmentActivity activity) {
        Fragment[] page = new Fragment[1];
        // Keeps the fragment in a one-element array because a lambda cannot assign a local
        // variable. It waits until a StarlistFragment exists and its view has been created.
        assertTrue(idle(() -> (page[0] = activity.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof StarlistFragment).findFirst().orElse(null)) != null && page[0].getView() != null));
        return page[0].getView().findViewById(R.id.mRecyclerView);
    }

    /** The nearest view of {@code type} around {@code view}. */
    private static <T> T around(View view, Class<T> type) {
        View v = view;
        while (!type.isInstance(v)) v = (View) v.getParent();
        return type.cast(v);
    }

    /** Taps the search icon of {@code activity}; returns the screen it starts. */
    private static Intent openSearch(FragmentActivity activity) {
        activity.findViewById(R.id.iv_search).performClick();
        // Reads the screen the tap started from this activity's own queue of started intents.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void search(StarSearchActivity activity, String keyword) {
        EditText box = activity.findViewById(R.id.et_search_view);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theSearchIconsOfTheStarScreenAndTheFanRankingOpenTheStarSearch() {
        StarActivity star = Robolectric.buildActivity(StarActivity.class).setup().get();
        assertEquals(StarSearchActivity.class.getName(), openSearch(star).getComponent().getClassName());
        StarBangActivity bang = Robolectric.buildActivity(StarBangActivity.class).setup().get();
        assertEquals(StarSearchActivity.class.getName(), openSearch(bang).getComponent().getClassName());
    }

    @Test
    public void followingAStarIsSavedAndShownOnTheNextStart() {
        StarActivity star = Robolectric.buildActivity(StarActivity.class).setup().get();
        TabLayout tabs = star.findViewById(R.id.mTabLayout);
        RecyclerView followed = star.findViewById(R.id.fl_recyclerView);
        RecyclerView singers = firstList(star);
        // The seeded data gives three category tabs, two followed stars in the bar and three
        // singers in the first tab.
        assertTrue(idle(() -> tabs.getTabCount() == 3 && count(followed) == 2 && singers.getChildCount() == 3));
        assertEquals("歌手", tabs.getTabAt(0).getText().toString());
        assertEquals(List.of("林晓歌", "陈远声", "周小鸣"), rows(singers, R.id.tv_title));
        // The first singer is already followed; the other two show the follow label.
        assertEquals(List.of("已关注", "+ 关注", "+ 关注"), rows(singers, R.id.btn_follow));

        // Tapping the second singer's row follows that star. The button and the bar update at
        // once, before anything is saved.
        singers.getChildAt(1).performClick();
        assertEquals("已关注", text(singers.getChildAt(1), R.id.btn_follow));
        assertEquals(3, count(followed));
        assertTrue("the bar's avatars side by side", idle(() -> followed.getChildCount() == 3));
        // Compares the edges of the first two laid-out avatars, so they must sit in a row without
        // overlapping.
        assertTrue(followed.getChildAt(0).getRight() <= followed.getChildAt(1).getLeft());
        View ok = star.findViewById(R.id.queding);
        assertTrue("确定 has a width", ok.isShown() && ok.getWidth() > 0);
        ok.performClick();
        assertTrue(idle(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        // Saving keeps the two earlier follows (ids 1 and 4) in their order and appends the new
        // star, id 2.
        assertEquals(List.of(1L, 4L, 2L), server.server.stars.followed("1001"));

        // Empties the follow list held by the app, so the next screen can only show follows that
        // it reads back from the server.
        Ui2.app().setGuanzhuList(new ArrayList<>());
        StarActivity again = Robolectric.buildActivity(StarActivity.class).setup().get();
        RecyclerView followedAgain = again.findViewById(R.id.fl_recyclerView);
        assertTrue(idle(() -> count(followedAgain) == 3));
        // The reloaded follows come back in the saved order, 1, 4, 2.
        assertEquals(List.of(1, 4, 2), List.of(Ui2.app().getGuanzhuList().get(0).getId(), Ui2.app().getGuanzhuList().get(1).getId(), Ui2.app().getGuanzhuList().get(2).getId()));
    }

    @Test
    public void theLastFollowedStarCannotBeRemoved() {
        // User 1002 follows exactly one star in the seeded data.
        Ui2.login(server.server, 1002);
        StarActivity star = Robolectric.buildActivity(StarActivity.class).setup().get();
        RecyclerView singers = firstList(star);
        RecyclerView followed = star.findViewById(R.id.fl_recyclerView);
        assertTrue(idle(() -> count(followed) == 1 && followed.getChildCount() == 1));
        followed.getChildAt(0).performClick();
        assertEquals("至少要关注一个明星哦", ShadowToast.getTextOfLatestToast());
        // The toast appears and the bar still holds the one star, so removing the last follow is
        // refused.
        assertEquals(1, count(followed));
    }

    @Test
    public void theSearchFromTheFanRankingMarksTheFollowedStarsAndKeepsThemOnSaving() {
        // Star 9 is put into category 1 with 1000 fans and a name containing the search word, so
        // the search finds one star that is not followed next to one that is.
        addStar(9, 1, "林远", 1000);
        StarBangActivity bang = Robolectric.buildActivity(StarBangActivity.class).setup().get();
        // Builds the search screen from the intent that the ranking's search icon started, so any
        // extras the ranking adds are passed on.
        StarSearchActivity activity = Robolectric.buildActivity(StarSearchActivity.class, openSearch(bang)).setup().get();
        RecyclerView followed = activity.findViewById(R.id.fl_recyclerView);
        // Waits for the follow bar to show user 1001's two follows and for the search box to be
        // laid out before typing.
        assertTrue(idle(() -> count(followed) == 2 && activity.findViewById(R.id.et_search_view).getWidth() > 0));
        search(activity, "林");
        RecyclerView found = firstList(activity);
        assertTrue(idle(() -> found.getChildCount() == 2));
        assertEquals(List.of("林晓歌", "林远"), rows(found, R.id.tv_title));
        assertEquals(List.of("已关注", "+ 关注"), rows(found, R.id.btn_follow));
        // The fan count is shown as the number followed by the suffix, for example 98000.
        assertEquals("98000粉丝", text(found.getChildAt(0), R.id.tv_desc));
        found.getChildAt(1).performClick();
        View ok = activity.findViewById(R.id.queding);
        assertTrue("确定 has a width", idle(() -> ok.isShown() && ok.getWidth() > 0));
        ok.performClick();
        // Saving from the search keeps the earlier follows 1 and 4 and appends star 9.
        assertTrue(idle(() -> server.server.stars.followed("1001").equals(List.of(1L, 4L, 9L))));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() {
        StarSearchActivity activity = Robolectric.buildActivity(StarSearchActivity.class).setup().get();
        search(activity, "不存在的名字");
        RecyclerView found = firstList(activity);
        // The empty state is read from the first fragment's status view, which wraps the result
        // list.
        MultipleStatusView status = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.multipleStatusView);
        assertTrue(idle(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY));
        assertEquals(0, count(found));
    }

    @Test
    public void fanRankingListsStarsWhileNoUserIsLoggedIn() {
        // Clearing both the user and the login type makes the app look logged out before the
        // ranking screen is built.
        Ui2.app().setUserInfo(null);
        Ui2.app().setLoginType("");
        RecyclerView ranking = firstList(Robolectric.buildActivity(StarBangActivity.class).setup().get());
        assertTrue(idle(() -> ranking.getChildCount() >= 3));
        // The star with the most fans heads the ranking.
        assertEquals("王若溪", text(ranking.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void pullingAStarListToRefreshShowsItsStarsOnce() {
        RecyclerView singers = firstList(Robolectric.buildActivity(StarActivity.class).setup().get());
        assertTrue(idle(() -> count(singers) == 3));
        SmartRefreshLayout layout = around(singers, SmartRefreshLayout.class);
        layout.autoRefresh();
        assertTrue(idle(() -> !layout.isRefreshing()));
        // After a refresh the list still holds 3 rows, so the reload replaced the rows and did not
        // append them.
        assertEquals(3, count(singers));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRetryAfterAFailedNextPageShowsTheFirstPageOnceAndPagesOn() throws Exception {
        // Thirteen stars in category 9 with 99 down to 87 fans, enough to fill more than two pages
        // of six.
        for (int i = 1; i <= 13; i++) addStar(100 + i, 9, "新星" + i, 100 - i);
        StubServer.Handler real = server.server.handler("GET", "/app/index/mingxinglist");
        AtomicBoolean down = new AtomicBoolean(true);
        server.server.route("GET", "/app/index/mingxinglist", req -> {
            // Only requests for page 2 fail while down is set, so the first page still loads
            // normally.
            if (down.get() && "2".equals(req.param("page"))) throw new IOException("down");
            return real.handle(req);
        });
        try {
            RecyclerView ranking = firstList(Robolectric.buildActivity(StarBangActivity.class).setup().get());
            MultipleStatusView status = around(ranking, MultipleStatusView.class);
            // The first page holds six rows.
            assertTrue(idle(() -> count(ranking) == 6 && ranking.getChildCount() > 0));
            ranking.scrollToPosition(5);
            // Scrolls until the sixth row is the last visible one; the fling that follows then
            // reaches the end of the list and asks for page 2.
            assertTrue(idle(() -> ((LinearLayoutManager) ranking.getLayoutManager()).findLastVisibleItemPosition() == 5));
            ranking.fling(0, 8000);
            // The failed page moves the status view away from showing content. The test also waits
            // for scrolling to stop, so no fling is running when the retry begins.
            assertTrue(idle(() -> status.getViewStatus() != MultipleStatusView.STATUS_CONTENT && ranking.getScrollState() == RecyclerView.SCROLL_STATE_IDLE));
            down.set(false);
            // Tapping the status view starts the retry once the route answers normally again.
            status.performClick();
            // the first page once; the list's end may already ask for the second
            assertTrue(idle(() -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT && count(ranking) >= 6));
            Set<Integer> ids = new HashSet<>();
            // HashSet.add returns false for an id it already holds, so any star shown twice fails
            // the test.
            for (StarBean star : ((StarlistAdapter) ranking.getAdapter()).getMData()) assertTrue(ids.add(star.getId()));
            // Twelve rows means two pages of six after the retry.
            assertTrue(scrollToEndUntil(ranking, 12));
        } finally {
            // The route table belongs to the class-wide server, so the real handler is put back
            // even when an assertion fails.
            server.server.route("GET", "/app/index/mingxinglist", real);
        }
    }

    @Test
    public void aStarListKeepsItsCategoryWhenTheScreenIsRecreated() {
        ActivityController<StarActivity> screen = Robolectric.buildActivity(StarActivity.class).setup();
        RecyclerView before = firstList(screen.get());
        assertTrue(idle(() -> before.getChildCount() == 3));
        // recreate() rebuilds the activity as a configuration change would, and its first list
        // must still hold the singers.
        RecyclerView singers = firstList(screen.recreate().get());
        assertTrue(idle(() -> singers.getChildCount() == 3));
        assertEquals(List.of("林晓歌", "陈远声", "周小鸣"), rows(singers, R.id.tv_title));
    }

    @Test
    public void fanRankingListsStarsByFans() {
        StarBangActivity bang = Robolectric.buildActivity(StarBangActivity.class).setup().get();
        RecyclerView ranking = firstList(bang);
        assertTrue(idle(() -> ranking.getChildCount() >= 3));
        assertEquals(List.of("王若溪", "林晓歌", "李青山"), rows(ranking, R.id.tv_title).subList(0, 3));
        // The top star shows 120000 fans.
        assertEquals("120000粉丝", text(ranking.getChildAt(0), R.id.tv_desc));
    }

    @Test
    public void fanRankingHasATabForEachCategory() {
        StarBangActivity bang = Robolectric.buildActivity(StarBangActivity.class).setup().get();
        ViewPager pager = bang.findViewById(R.id.mViewPager);
        // The ranking page comes first and is followed by one page per category, 1 + 3 = 4.
        assertTrue(idle(() -> pager.getAdapter().getCount() == 4));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals(List.of("粉丝榜", "歌手", "演员", "主持人"), titles);
    }

    @Test
    public void categoryDetailShowsItsStarsWithTheirPosts() {
        // Opens the detail screen for category 1, the singers, passed in as a StarLeibieBean
        // extra.
        Intent intent = new Intent().putExtra(IntentKeys.ExtraKeys.STAR_LEIBIE_DATA, new StarLeibieBean(1, "歌手", 0, 0, 1, 1));
        StarLeibieDetailActivity detail = Robolectric.buildActivity(StarLeibieDetailActivity.class, intent).setup().get();
        RecyclerView stars = detail.findViewById(R.id.mRecyclerView);
        // The result of idle is not asserted here; the two assertions that follow report which of
        // the two conditions failed.
        idle(() -> count(stars) == 3 && stars.getChildCount() > 0);
        assertEquals(3, count(stars));
        assertTrue("rows laid out: " + stars.getChildCount(), stars.getChildCount() > 0);
        Map<String, Integer> posts = new TreeMap<>();
        for (FollowBean item : ((FollowAdapter) stars.getAdapter()).getMData()) posts.put(item.getStar().getScreen_name(), item.getCardslist().size());
        // Each star of the category is listed with the number of posts it has, including a star
        // with none.
        assertEquals(Map.of("林晓歌", 2, "陈远声", 1, "周小鸣", 0), posts);
        // The first laid-out row shows the name of one of these three stars.
        assertTrue(posts.containsKey(text(stars.getChildAt(0), R.id.tv_name)));
    }

    @Test
    public void aCategoryLongerThanAPageShowsTheNextPagesOnScrolling() {
        for (int i = 1; i <= 13; i++) addStar(100 + i, 9, "新星" + i, 100 - i);
        Intent intent = new Intent().putExtra(IntentKeys.ExtraKeys.STAR_LEIBIE_DATA, new StarLeibieBean(9, "新星", 0, 0, 1, 1));
        StarLeibieDetailActivity detail = Robolectric.buildActivity(StarLeibieDetailActivity.class, intent).setup().get();
        RecyclerView stars = detail.findViewById(R.id.mRecyclerView);
        // The first page holds six of the thirteen stars in category 9.
        assertTrue(idle(() -> count(stars) == 6 && stars.getChildCount() > 0));
        // Pages of six, six and one give all thirteen rows.
        assertTrue(scrollToEndUntil(stars, 13));
        Set<String> names = new HashSet<>();
        for (FollowBean item : ((FollowAdapter) stars.getAdapter()).getMData()) names.add(item.getStar().getScreen_name());
        // Thirteen distinct names means no star was added twice across the pages.
        assertEquals(13, names.size());
    }
}
