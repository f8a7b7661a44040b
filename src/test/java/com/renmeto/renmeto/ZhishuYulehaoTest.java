/*
 * Tests MainActivity's star index tab (ZhishuFragment) and entertainment accounts tab
 * (YulehaoFragment), an account's RuzhuViewActivity, and the XingwenViewActivity article it opens.
 * Every test starts from a login of user 1001. ServerRule.fail makes matching requests fail only
 * while its Failing handle is open, so try-with-resources limits each failure to its block. Pager
 * pages are reached through TabScreens.page, or through restoredPage after
 * ActivityController.recreate. The h1000dp qualifier gives a taller screen, so more rows are laid
 * out at once.
 */
package com.renmeto.renmeto;

import static com.renmeto.renmeto.TabScreens.page;
import static com.renmeto.renmeto.TabScreens.restored;
import static com.renmeto.renmeto.TabScreens.restoredPage;
import static com.renmeto.renmeto.TabScreens.texts;
import static com.renmeto.renmeto.TabScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renmeto.common.MultipleStatusView;
import com.renmeto.renmeto.activity.RuzhuViewActivity;
import com.renmeto.renmeto.activity.SearchActivity;
import com.renmeto.renmeto.activity.XingwenViewActivity;
import com.renmeto.renmeto.adapter.ZhishulistAdapter;
import com.renmeto.renmeto.fragment.YulehaoFragment;
import com.renmeto.renmeto.fragment.ZhishuFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.Arrays;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the star index tab and the entertainment accounts tab, with an account's page (issue 18: its articles open with their content). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ZhishuYulehaoTest {
    /**
     * One server for the whole class; its follow records can change during a test.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    /**
     * Runs before every test. The stale-password test logs in again on top of this login.
     */
    @Before
    public void login() {
        TabScreens.login(1001, "13800000001", "123456");
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void indexTabShowsTheTypesAndEachRankingInOrder() {
        View tab = TabScreens.openTab(1, ZhishuFragment.class);
        View ranking = page(tab, 0).getView();
        // Waits for four ranked rows before checking their order. The numbers 1 to 4 are read from
        // zhishu_item_num.
        assertTrue(ServerRule.idle(() -> texts(ranking, R.id.zhishu_item_name).size() == 4));
        assertEquals(Arrays.asList("周野", "林夏", "许南", "陈默"), texts(ranking, R.id.zhishu_item_name));
        assertEquals(Arrays.asList("1", "2", "3", "4"), texts(ranking, R.id.zhishu_item_num));
        // One pager page per index type, three in all; the second page loads its own ranking
        // below.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) tab.findViewById(R.id.mViewPager)).getAdapter().getCount());
        View second = page(tab, 1).getView();
        assertTrue(ServerRule.idle(() -> texts(second, R.id.zhishu_item_name).equals(Arrays.asList("山海旧梦", "长河之夜", "城南往事"))));

        EditText search = tab.findViewById(R.id.et_search_view);
        // The spaces around the name are there to show the keyword is passed on trimmed, as "林夏".
        search.setText("  林夏 ");
        // Acts as the keyboard's search key, which the tab answers by starting SearchActivity.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = nextStarted();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("林夏", next.getStringExtra("keywords"));
    }

    @Test
    public void aFailedRefreshKeepsTheRankingAndEndsTheSpinner() {
        View ranking = page(TabScreens.openTab(1, ZhishuFragment.class), 0).getView();
        assertTrue(ServerRule.idle(() -> texts(ranking, R.id.zhishu_item_name).size() == 4));
        SmartRefreshLayout refresh = ranking.findViewById(R.id.mRefreshLayout);
        // The predicate matches every request, so every ranking load fails until the block ends.
        try (ServerRule.Failing list = server.fail("GET", "/app/zhishu/zhishulist", req -> true)) {
            NewsViews.pullDown(refresh);
            // True right after the pull, then false once the failed answer has been handled, which
            // is what the idle wait checks.
            assertTrue(refresh.isRefreshing());
            assertTrue(ServerRule.idle(() -> !refresh.isRefreshing()));
        }
        // The failure leaves the status view on content, not on an error screen, and all four rows
        // remain.
        assertEquals(MultipleStatusView.STATUS_CONTENT, ((MultipleStatusView) ranking.findViewById(R.id.multipleStatusView)).getViewStatus());
        assertEquals(4, texts(ranking, R.id.zhishu_item_name).size());
    }

    @Test
    public void aFailedNextPageOrRefreshKeepsTheAccountsListAndBothCanBeTriedAgain() {
        // Only cat_id 1 requests with a non-empty page value fail. Requests with an empty page
        // parameter still get through, so the first load can fill the list.
        try (ServerRule.Failing accounts = server.fail("GET", "/app/index/yulehaolist",
                req -> "1".equals(req.param("cat_id")) && !req.param("page").isEmpty())) {
            View list = page(TabScreens.openTab(2, YulehaoFragment.class), 0).getView();
            // Passes the open failure, a matcher for this list's own requests and the page view to
            // TabScreens.failuresKeepTheList.
            TabScreens.failuresKeepTheList(accounts, req -> "1".equals(req.param("cat_id")), list);
        }
    }

    @Test
    public void aFailedNextPageOrRefreshKeepsAnAccountsArticlesAndBothCanBeTriedAgain() {
        // Every article request carrying a page value fails while this block is open.
        try (ServerRule.Failing articles = server.fail("GET", "/app/index/ruzhuzixunlist", req -> !req.param("page").isEmpty())) {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), RuzhuViewActivity.class).putExtra("ruzhu_id", 1);
            RuzhuViewActivity account = Robolectric.buildActivity(RuzhuViewActivity.class, open).setup().get();
            // The account's first pager page is found from the activity's decor view.
            TabScreens.failuresKeepTheList(articles, req -> true, page(account.getWindow().getDecorView(), 0).getView());
        }
    }

    @Test
    public void theRankingAndAccountsPagesKeepTheirListsWhenTheScreenIsRecreated() {
        // The controller is kept so that the same activity can be recreated later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Shows the second ranking (three rows) and then the accounts tab, so the index tab is
        // hidden when the screen is recreated.
        View second = page(TabScreens.openTab(controller.get(), 1, ZhishuFragment.class), 1).getView();
        assertTrue(ServerRule.idle(() -> texts(second, R.id.zhishu_item_name).size() == 3));
        View accounts = page(TabScreens.openTab(controller.get(), 2, YulehaoFragment.class), 0).getView();
        assertTrue(ServerRule.idle(() -> texts(accounts, R.id.liangfenhaolist_item_jiancheng).contains("影视快报")));

        // The restored index tab is hidden (the accounts tab was shown), so its ranking is read from its adapter.
        MainActivity again = controller.recreate().get();
        RecyclerView ranking = restoredPage(restored(again, ZhishuFragment.class).getChildFragmentManager(), 1).getView().findViewById(R.id.mRecyclerView);
        assertTrue(ServerRule.idle(() -> ((ZhishulistAdapter) ranking.getAdapter()).getData().size() == 3));
        // The restored second page still holds its own ranking, led by 山海旧梦, rather than another
        // type's ranking.
        assertEquals("山海旧梦", ((ZhishulistAdapter) ranking.getAdapter()).getData().get(0).getKeyword());
        View list = restoredPage(restored(again, YulehaoFragment.class).getChildFragmentManager(), 0).getView();
        assertTrue(ServerRule.idle(() -> texts(list, R.id.liangfenhaolist_item_jiancheng).contains("影视快报")));
        // The account that was absent before recreation must still be absent afterwards.
        assertFalse(texts(list, R.id.liangfenhaolist_item_jiancheng).contains("乐坛速递"));
    }

    @Test
    public void anAccountsArticlesStayItsOwnWhenTheScreenIsRecreated() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RuzhuViewActivity.class).putExtra("ruzhu_id", 1);
        ActivityController<RuzhuViewActivity> controller = Robolectric.buildActivity(RuzhuViewActivity.class, open).setup();
        View articles = page(controller.get().getWindow().getDecorView(), 0).getView();
        assertTrue(ServerRule.idle(() -> texts(articles, R.id.tv_title).contains("新片定档：长河之夜暑期上映")));

        View again = restoredPage(controller.recreate().get().getSupportFragmentManager(), 0).getView();
        assertTrue(ServerRule.idle(() -> texts(again, R.id.tv_title).contains("新片定档：长河之夜暑期上映")));
    }

    @Test
    public void accountsTabListsAccountsAndFollowingChangesTheAccountPage() {
        View list = page(TabScreens.openTab(2, YulehaoFragment.class), 0).getView();
        assertTrue(ServerRule.idle(() -> texts(list, R.id.liangfenhaolist_item_jiancheng).contains("影视快报")));
        assertFalse(texts(list, R.id.liangfenhaolist_item_jiancheng).contains("乐坛速递"));
        RecyclerView recycler = list.findViewById(R.id.mRecyclerView);
        // Scrolling to position 4 lets the list load further rows, until it holds six accounts.
        recycler.scrollToPosition(4);
        assertTrue(ServerRule.idle(() -> recycler.getAdapter().getItemCount() == 6));
        recycler.scrollToPosition(0);
        // After scrolling back to the top, the 影视快报 row must be bound again before it can be
        // clicked.
        assertTrue(ServerRule.idle(() -> withText(list, R.id.liangfenhaolist_item_jiancheng, "影视快报") != null));

        ((View) withText(list, R.id.liangfenhaolist_item_jiancheng, "影视快报").getParent()).performClick();
        Intent open = nextStarted();
        assertEquals(RuzhuViewActivity.class.getName(), open.getComponent().getClassName());
        RuzhuViewActivity account = Robolectric.buildActivity(RuzhuViewActivity.class, open).setup().get();
        TextView follow = account.findViewById(R.id.btn_follow);
        assertTrue(ServerRule.idle(() -> "影视快报".contentEquals(((TextView) account.findViewById(R.id.tv_jiancheng)).getText())));
        assertEquals("关注", follow.getText().toString());
        // Before the follow, the button reads 关注 and the count is 1. The same intent is later used
        // to check that the server stored the change.
        assertEquals("1", ((TextView) account.findViewById(R.id.tv_follow_count)).getText().toString());
        View articles = page(account.getWindow().getDecorView(), 0).getView();
        assertTrue(ServerRule.idle(() -> texts(articles, R.id.tv_title).contains("新片定档：长河之夜暑期上映")));
        ((View) withText(articles, R.id.tv_title, "新片定档：长河之夜暑期上映").getParent().getParent()).performClick();
        Intent article = nextStarted();
        assertEquals(XingwenViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(201L, article.getLongExtra("aid", 0));
        WebView web = Robolectric.buildActivity(XingwenViewActivity.class, article).setup().get().findViewById(R.id.zixun_web);
        // getLastLoadData stays null until the WebView is given its HTML, so the wait covers the
        // article's load.
        assertTrue(ServerRule.idle(() -> shadowOf(web).getLastLoadData() != null));
        assertTrue(shadowOf(web).getLastLoadData().data.contains("新片定档：长河之夜暑期上映"));

        // After the follow the label turns to 已关注. A new page built from the same intent then
        // reads count 2 and 已关注 back from the server.
        follow.performClick();
        assertTrue(ServerRule.idle(() -> "已关注".contentEquals(follow.getText())));
        RuzhuViewActivity again = Robolectric.buildActivity(RuzhuViewActivity.class, open).setup().get();
        assertTrue(ServerRule.idle(() -> "2".contentEquals(((TextView) again.findViewById(R.id.tv_follow_count)).getText())));
        assertEquals("已关注", ((TextView) again.findViewById(R.id.btn_follow)).getText().toString());
    }

    @Test
    public void anUnfollowedAccountKeepsItsLabelWhenScrolledBackToAndItsQueueStops() {
        View list = page(TabScreens.openTab(2, YulehaoFragment.class), 0).getView();
        RecyclerView recycler = list.findViewById(R.id.mRecyclerView);
        assertTrue(ServerRule.idle(() -> withText(list, R.id.liangfenhaolist_item_jiancheng, "片场日记") != null));
        // 片场日记 starts out followed in the seed data, so the click below is an unfollow.
        assertEquals("已关注", followButton(list, "片场日记").getText().toString());
        // The Volley thread count is taken before the click; waiting until it returns to that
        // count shows the queue made for the click has stopped.
        long threads = NewsViews.volleyThreads();
        followButton(list, "片场日记").performClick();
        assertTrue(ServerRule.idle(() -> "关注".contentEquals(followButton(list, "片场日记").getText())));
        assertTrue(ServerRule.idle(() -> NewsViews.volleyThreads() == threads));
        recycler.setItemViewCacheSize(0); // a row scrolled off is bound again when it comes back, as in a longer list
        // Scrolling to the last row takes 片场日记 off screen (withText gives null); scrolling back
        // binds it again, and the label must still read 关注.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        assertTrue(ServerRule.idle(() -> withText(list, R.id.liangfenhaolist_item_jiancheng, "片场日记") == null));
        recycler.scrollToPosition(0);
        assertTrue(ServerRule.idle(() -> withText(list, R.id.liangfenhaolist_item_jiancheng, "片场日记") != null));
        assertEquals("关注", followButton(list, "片场日记").getText().toString());
    }

    /** The follow button in the row of the account named {@code name}. */
    private static TextView followButton(View list, String name) {
        // withText finds the name view, and its parent row holds the follow button.
        return ((View) withText(list, R.id.liangfenhaolist_item_jiancheng, name).getParent()).findViewById(R.id.recomm_module_item_btn_guanzhu);
    }

    @Test
    public void followWithAStalePasswordShowsTheServersMessageAndChangesNothing() {
        // Logs in again with a password the server does not accept, so the follow request is
        // refused.
        TabScreens.login(1001, "13800000001", "old-password");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RuzhuViewActivity.class).putExtra("ruzhu_id", 3);
        RuzhuViewActivity account = Robolectric.buildActivity(RuzhuViewActivity.class, open).setup().get();
        TextView follow = account.findViewById(R.id.btn_follow);
        assertTrue(ServerRule.idle(() -> "剧评小站".contentEquals(((TextView) account.findViewById(R.id.tv_jiancheng)).getText())));
        follow.performClick();
        // The toast shows the server's own message, 请先登录.
        assertTrue(ServerRule.idle(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("关注", follow.getText().toString());
        // The server has no follow of account 3 recorded for user 1001.
        assertFalse(server.server.ruzhu.follows("1001", "3"));
    }
}
