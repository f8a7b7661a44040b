/*
 * Drives the news screens end to end under Robolectric against ServerRule's server, whose data the
 * tests read and change through server.server. Covered are the article page with its like,
 * favourite, tags and comment box, and the comment screen's delete, like, reply and search. Also
 * covered are search from the news tab, the in-app browser and the share menu. Most tests start
 * from a fresh MainActivity and reach their screen as a user would, through helpers that tap the
 * first article row. Server data is shared across tests, so a test that adds data removes it
 * again, and like counts tolerate an earlier like.
 */
package com.renmeto.renmeto;

import static com.renmeto.renmeto.NewsViews.login;
import static com.renmeto.renmeto.NewsViews.nextStarted;
import static com.renmeto.renmeto.NewsViews.open;
import static com.renmeto.renmeto.NewsViews.settle;
import static com.renmeto.renmeto.NewsViews.tapRow;
import static com.renmeto.renmeto.NewsViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.renmeto.common.MultipleStatusView;
import com.renmeto.renmeto.activity.CommentActivity;
import com.renmeto.renmeto.activity.RuzhuViewActivity;
import com.renmeto.renmeto.activity.SearchActivity;
import com.renmeto.renmeto.activity.WebLiuLanActivity;
import com.renmeto.renmeto.activity.XingwenViewActivity;
import com.renmeto.renmeto.fragment.ZixunFragment;
import com.stx.xhb.androidx.XBanner;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The article, its comments, search, the in-app browser and sharing (issue 4), each reached from the news tab. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * A static ClassRule is created once for the class, so its server and data outlive each test;
     * likes, favourites and deleted comments carry over into later tests.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    /** The recommended list of the news tab, loaded. */
    private static RecyclerView recommended(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.viewpagertab);
        // Five tabs mean the news categories have arrived. The first fragment of MainActivity is
        // then cast to the news tab, and page 0 of its pager is the recommended list.
        assertTrue(settle(() -> tabs.getTabCount() == 5));
        ZixunFragment news = (ZixunFragment) main.getSupportFragmentManager().getFragments().get(0);
        androidx.fragment.app.Fragment page = news.getMViewPagerAdapter().getItem(0);
        assertTrue(settle(() -> page.getView() != null));
        RecyclerView list = page.getView().findViewById(R.id.mRecyclerView);
        // Six rows are expected: row 0 holds the XBanner that the banner test clicks, which is why
        // the article helpers tap row 1.
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 6));
        return list;
    }

    /** Article 1 (the newest), opened by tapping it in the news tab. */
    private static XingwenViewActivity article() {
        tapRow(recommended(Robolectric.buildActivity(MainActivity.class).setup().get()), 1);
        XingwenViewActivity article = open(nextStarted());
        // Either 3 or 4 likes is accepted because the like added by the first test stays on the
        // shared server; waiting on the count also proves the article's details arrived.
        assertTrue(settle(() -> "3".contentEquals(((TextView) article.findViewById(R.id.tv_zan_count)).getText())
                || "4".contentEquals(((TextView) article.findViewById(R.id.tv_zan_count)).getText())));
        return article;
    }

    /** CommentActivity for article 1, opened from the comment icon of its row in the news tab. */
    private static CommentActivity comments() {
        RecyclerView list = recommended(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The comment icon inside the row, not the row itself, leads to CommentActivity.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.comment_pic).performClick();
        CommentActivity comments = open(nextStarted());
        // A non-empty list shows that the comments have loaded before the test acts on them.
        assertTrue(settle(() -> comments.<RecyclerView>findViewById(R.id.mRecyclerViewPinglun).getAdapter().getItemCount() > 0));
        return comments;
    }

    private static int favouriteIcon(XingwenViewActivity article) {
        // Robolectric records which resource a drawable was created from, so the icon state is
        // compared by resource id.
        return shadowOf(((ImageView) article.findViewById(R.id.iv_shoucang)).getDrawable()).getCreatedFromResId();
    }

    private static boolean toast(String text) {
        // Only the latest toast is compared, so a matching toast that a newer one has replaced
        // does not count.
        return settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void articleShowsContentTagsRelatedAndBannerAndKeepsLikeAndFavourite() {
        login(server, 1001);
        XingwenViewActivity article = article();
        // The WebView gets its HTML through loadData, so the check reads the last loaded data for
        // the article's title.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.zixun_web)).getLastLoadData().data.contains("林晓新片定档春节"));
        assertNotNull(text(article.findViewById(R.id.mFlowLayout), "电影"));
        assertTrue(settle(() -> article.<RecyclerView>findViewById(R.id.recyclerView_zixundata).getAdapter().getItemCount() == 3));
        assertTrue(settle(() -> text(article, "下载客户端看更多新闻") != null));

        article.findViewById(R.id.iv_zan).performClick();
        assertTrue(toast("点赞成功！"));
        // The count is read right after the success toast, so the view must update with the reply:
        // 3 before the tap, 4 after.
        assertEquals("4", ((TextView) article.findViewById(R.id.tv_zan_count)).getText().toString());
        article.findViewById(R.id.iv_shoucang).performClick();
        assertTrue(toast("收藏成功！"));
        assertEquals(R.drawable.iv_yishoucang, favouriteIcon(article));

        // A second article screen reloads from the server, which proves the like and the favourite
        // were stored there and not only shown.
        XingwenViewActivity again = article();
        assertEquals("4", ((TextView) again.findViewById(R.id.tv_zan_count)).getText().toString());
        assertEquals(R.drawable.iv_yishoucang, favouriteIcon(again));
        again.findViewById(R.id.iv_shoucang).performClick();
        assertTrue(toast("取消收藏！"));
        assertEquals(R.drawable.iv_shoucang, favouriteIcon(again));

        text(again.findViewById(R.id.mFlowLayout), "电影").performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("电影", search.getStringExtra("keywords"));
    }

    @Test
    public void likeWithoutLoginShowsTheServersMessage() {
        XingwenViewActivity article = article();
        // The count is captured rather than fixed, since it may be 3 or 4 depending on whether the
        // first test has already run.
        String likes = ((TextView) article.findViewById(R.id.tv_zan_count)).getText().toString();
        article.findViewById(R.id.iv_zan).performClick();
        assertTrue(toast("请先登录！"));
        assertEquals(likes, ((TextView) article.findViewById(R.id.tv_zan_count)).getText().toString());
    }

    @Test
    public void commentSentInTheArticleShowsThereAndInTheCommentScreen() {
        login(server, 1002);
        XingwenViewActivity article = article();
        article.findViewById(R.id.tv_huanying).performClick();
        // Tapping the prompt opens the send panel. An empty send is rejected before any request,
        // which is why this toast is checked without settle.
        assertEquals(View.VISIBLE, article.findViewById(R.id.ff_comment_send).getVisibility());
        article.findViewById(R.id.btn_fasong).performClick();
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());

        RecyclerView inline = article.findViewById(R.id.mRecyclerViewPinglun);
        // the article's own comment list first, so its reply does not land after the new comment
        assertTrue(settle(() -> inline.getAdapter() != null && inline.getAdapter().getItemCount() > 0));
        ((EditText) article.findViewById(R.id.et_content)).setText("好消息");
        article.findViewById(R.id.btn_fasong).performClick();
        assertTrue(toast("评论成功！"));
        assertTrue(settle(() -> text(inline, "好消息") != null));

        CommentActivity comments = comments();
        assertNotNull(text(comments.findViewById(R.id.mRecyclerViewPinglun), "好消息"));
        // The screen's count must equal the server's commentcount for article 1, which now
        // includes the new comment.
        assertEquals(String.valueOf(server.server.news.article(1).get("commentcount")), ((TextView) comments.findViewById(R.id.tv_comment_count)).getText().toString());
    }

    @Test
    public void commentScreenDeletesLikesRepliesAndSearches() {
        login(server, 1001);
        CommentActivity comments = comments();
        // This is the baseline for the thread check that follows the reply actions.
        long threads = NewsViews.volleyThreads();
        RecyclerView list = comments.findViewById(R.id.mRecyclerViewPinglun);
        // Position 0 holds the logged-in user's own comment, which is comment 6 on the server, and
        // it is the only row that shows a delete control.
        View own = list.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(text(own, "已经准备好买票了"));
        own.findViewById(R.id.comment_delete_text).performClick();
        assertTrue(toast("删除成功！"));
        assertTrue(settle(() -> text(list, "已经准备好买票了") == null));
        // The deletion must reach the server, not only the list.
        assertNull(server.server.comments.comment(6));

        View other = list.findViewHolderForAdapterPosition(0).itemView;
        // The next comment belongs to someone else, so its delete control is hidden.
        assertEquals(View.GONE, other.findViewById(R.id.comment_delete_text).getVisibility());
        other.findViewById(R.id.comment_good_icon).performClick();
        assertTrue(toast("点赞成功！"));
        assertEquals("1", ((TextView) other.findViewById(R.id.comment_good_number)).getText().toString());
        other.findViewById(R.id.comment_good_icon).performClick();
        // A second like on the same comment is refused with an already-liked message.
        assertTrue(toast("您已经赞过了！"));

        other.findViewById(R.id.comment_show_reply_layout).performClick();
        ((EditText) other.findViewById(R.id.reply_edit_text)).setText("同感");
        other.findViewById(R.id.comment_reply_send_text_button).performClick();
        assertTrue(toast("回复成功！"));
        assertNotNull(text(other.findViewById(R.id.comment_content_reply), "同感"));
        // The new reply is the first child of the reply container and must carry the logged-in
        // user's nickname.
        View reply = ((ViewGroup) other.findViewById(R.id.comment_content_reply)).getChildAt(0);
        assertEquals("晨读者", ((TextView) reply.findViewById(R.id.nickname)).getText().toString());
        reply.findViewById(R.id.delhuifu).performClick();
        assertTrue(toast("删除成功！"));
        assertNull(text(other.findViewById(R.id.comment_content_reply), "同感"));
        assertTrue("each request's queue stops", settle(() -> NewsViews.volleyThreads() == threads));

        EditText search = comments.findViewById(R.id.et_search_view);
        search.setText("电影");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 1 && text(list, "很期待这部电影") != null));
    }

    @Test
    public void aHashtagCommentSearchListsItsNextPageToo() {
        login(server, 1001);
        for (int i = 1; i <= 6; i++) {
            // Each copy starts from an existing comment, copied into a new map so the stored one
            // is not changed, and then gets an id from 101 to 106.
            Map<String, Object> c = new LinkedHashMap<>(server.server.list("comments").get(1));
            c.put("id", 100 + i);
            c.put("content", "#国庆档# 第" + i + "条");
            server.server.list("comments").add(c);
        }
        try {
            CommentActivity comments = comments();
            RecyclerView list = comments.findViewById(R.id.mRecyclerViewPinglun);
            EditText search = comments.findViewById(R.id.et_search_view);
            search.setText("#国庆档#");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The first page holds five of the six matches, including the one numbered 6.
            assertTrue(settle(() -> list.getAdapter().getItemCount() == 5 && text(list, "#国庆档# 第6条") != null));
            // Scrolling to the last row loads the next page, which brings the remaining match.
            list.smoothScrollToPosition(4);
            assertTrue(settle(() -> list.getAdapter().getItemCount() == 6));
        } finally {
            // This runs even when an assertion fails, so the added comments never reach other
            // tests that share the server.
            server.server.list("comments").removeIf(c -> ((Number) c.get("id")).intValue() > 100);
        }
    }

    @Test
    public void anArticleThatFailsToLoadDoesNotStayLoading() {
        login(server, 1001);
        // Article id 999 is opened directly by intent; the assertion only needs the status view to
        // move from loading to the content state.
        XingwenViewActivity article = open(new Intent().setClassName(RuntimeEnvironment.getApplication(), XingwenViewActivity.class.getName()).putExtra("aid", 999L));
        MultipleStatusView status = article.findViewById(R.id.multipleStatusView);
        assertTrue(settle(() -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT));
    }

    @Test
    public void aCommentFoundBySearchShowsOnlyItsOwnReplies() {
        login(server, 1001);
        CommentActivity comments = comments();
        RecyclerView list = comments.findViewById(R.id.mRecyclerViewPinglun);
        EditText search = comments.findViewById(R.id.et_search_view);
        search.setText("电影");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first search term matches one comment, and that comment's reply is shown with it.
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 1 && text(list, "我也是") != null));
        search.setText("春节");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(settle(() -> text(list, "春节档有看头") != null));
        // After the second search, the earlier result's reply must be gone, so replies are not
        // carried from one result to the next.
        assertNull(text(list, "我也是"));
    }

    @Test
    public void searchFromTheNewsTabListsMatchesOrTheEmptyState() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        recommended(main);
        // These two taps on the main screen bring up the list of terms that the test then picks
        // from.
        main.findViewById(R.id.iv_jiudian).performClick();
        main.findViewById(R.id.tv_star).performClick();
        assertTrue(settle(() -> text(main, "林晓") != null));
        text(main, "林晓").performClick();
        SearchActivity found = open(nextStarted());
        RecyclerView results = found.findViewById(R.id.mRecyclerView);
        // The first term matches three articles; the second, tapped on the same main screen,
        // matches none and must show the empty state.
        assertTrue(settle(() -> results.getAdapter().getItemCount() == 3));
        tapRow(results, 0);
        assertEquals(XingwenViewActivity.class.getName(), nextStarted().getComponent().getClassName());

        text(main, "王一").performClick();
        SearchActivity none = open(nextStarted());
        MultipleStatusView status = none.findViewById(R.id.multipleStatusView);
        assertTrue(settle(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY));
    }

    @Test
    public void articleBridgeOpensTheAccountPageAndShareGoesToWeChat() throws Exception {
        XingwenViewActivity article = article();
        article.findViewById(R.id.btnShare).performClick();
        // The popup's menu item is fired by its id, as a tap on it would be.
        article.getPopupMenu().getMenu().performIdentifierAction(R.id.item_pengyouquan, 0);
        assertEquals("正在启动微信请稍等,分享到微信朋友圈...", ShadowToast.getTextOfLatestToast());
        assertNull("no WeChat: the SDK starts nothing", nextStarted());

        // The page's JavaScript interface is registered under the name wv, and its method is
        // called by reflection, by name, as a script would call it.
        Object bridge = shadowOf((WebView) article.findViewById(R.id.zixun_web)).getJavascriptInterface("wv");
        bridge.getClass().getMethod("goToRuzhuActivity").invoke(bridge);
        Intent account = nextStarted();
        assertEquals(RuzhuViewActivity.class.getName(), account.getComponent().getClassName());
        assertEquals(1, account.getIntExtra("ruzhu_id", 0));
    }

    @Test
    public void backDuringAFullscreenVideoLeavesFullscreenThenLeavesTheArticle() {
        XingwenViewActivity article = article();
        // The one-element array lets the lambda record that the custom view's callback ran.
        boolean[] hidden = {false};
        shadowOf((WebView) article.findViewById(R.id.zixun_web)).getWebChromeClient().onShowCustomView(new View(article), () -> hidden[0] = true);
        // Both halves of a back press are sent, because the handling may act on either key down or
        // key up.
        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(hidden[0]);
        assertFalse(article.isFinishing());
        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(article.isFinishing());
    }

    @Test
    public void aMalformedAppLinkLeavesTheBrowserOnItsPage() {
        String page = "http://www.app-site.example/";
        WebLiuLanActivity browser = open(new Intent(RuntimeEnvironment.getApplication(), WebLiuLanActivity.class).putExtra("url", page));
        WebView web = browser.findViewById(R.id.webView);
        // true means the browser consumed the link; the broken intent URI must neither replace the
        // page nor close the browser.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://item/1#Intent;scheme=app;x.id=1;end"));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertFalse(browser.isFinishing());
    }

    @Test
    public void bannerOpensTheBrowserWhichFollowsLinksSharesAndReturnsToMain() throws Exception {
        RecyclerView list = recommended(Robolectric.buildActivity(MainActivity.class).setup().get());
        XBanner banner = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.xBanner_newslist);
        // Waits until the banner has pages to click.
        assertTrue(settle(() -> banner.getViewPager().getChildCount() > 0));
        banner.getViewPager().getChildAt(0).performClick();
        Intent intent = nextStarted();
        String url = intent.getStringExtra("url");
        // The URL must belong to one of the server's banners with place list, so the click opened
        // that banner's link.
        assertTrue(url, server.server.list("newsbanners").stream().anyMatch(b -> "list".equals(b.get("place")) && url.equals(b.get("url"))));

        // The captured intent is reused to open the browser, with qdtz set to true.
        WebLiuLanActivity browser = open(intent.putExtra("qdtz", true));
        WebView web = browser.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // An ordinary http link is loaded in the same WebView rather than handed to another app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.app-site.example/next.html");
        assertEquals("http://www.app-site.example/next.html", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("Itedou");
        // The Itedou interface is found by reflection. OnClick takes a title, a URL and an int,
        // and the test only needs the call not to throw.
        Method onClick = bridge.getClass().getMethod("OnClick", String.class, String.class, int.class);
        onClick.invoke(bridge, "标题", "http://www.app-site.example/x.html", 1);

        browser.findViewById(R.id.btnShare).performClick();
        browser.getPopupMenu().getMenu().performIdentifierAction(R.id.nav_wxapp_share_chat, 0);
        assertEquals("正在启动微信请稍等,分享到微信好友...", ShadowToast.getTextOfLatestToast());
        assertNull("no WeChat: the SDK starts nothing", nextStarted());

        Toolbar toolbar = browser.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked, because the navigation button is a child
        // the Toolbar creates itself and so is found by type rather than by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
