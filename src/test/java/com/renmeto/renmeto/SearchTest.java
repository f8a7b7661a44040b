/*
 * Checks the article search opened from the news tab's search box, against the stub server that
 * ServerRule starts once for the whole class and points the app at. Each test builds the main
 * screen, waits until its tabs exist, taps the search icon and opens the screen that the tap
 * started. It then types a word and sends the keyboard's search action. Results are read from the
 * screen's RecyclerView adapter while settle keeps polling, because rows arrive from the server
 * asynchronously. Server data changed by one test stays changed for the tests that run after it.
 */
package com.renmeto.renmeto;

import static com.renmeto.renmeto.NewsViews.nextStarted;
import static com.renmeto.renmeto.NewsViews.open;
import static com.renmeto.renmeto.NewsViews.settle;
import static com.renmeto.renmeto.NewsViews.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.renmeto.renmeto.activity.SearchActivity;
import com.renmeto.renmeto.activity.XingwenViewActivity;
import java.util.Map;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search screen reached from the news tab's search box (issue 20): a typed word lists its articles page by page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * One stub server per test class; its route tables and data are shared by every test below.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    /** The search screen as the news tab's search box opens it. */
    private static SearchActivity searchFromNewsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.viewpagertab);
        // The search icon is tapped only after all five tabs have been built, so the main screen
        // has finished loading its news categories first.
        assertTrue(settle(() -> tabs.getTabCount() == 5));
        main.findViewById(R.id.iv_search).performClick();
        // nextStarted returns the intent for the screen the tap asked for, and open builds that
        // screen from the intent.
        return open(nextStarted());
    }

    private static void search(SearchActivity screen, String word) {
        EditText field = screen.findViewById(R.id.et_search_view);
        field.setText(word);
        // Sends the keyboard's search action, as pressing the search key would, rather than
        // clicking a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void typedWordListsItsArticlesAndABlankWordIsRefused() {
        SearchActivity screen = searchFromNewsTab();
        RecyclerView results = screen.findViewById(R.id.mRecyclerView);
        search(screen, "  ");
        // A word of only spaces is expected to be refused with a toast. The adapter then stays
        // empty, so no request was made.
        assertTrue(settle(() -> "请输入你感兴趣的关键词".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, results.getAdapter().getItemCount());

        search(screen, "电影");
        // The server holds three articles that match this word.
        assertTrue(settle(() -> results.getAdapter().getItemCount() == 3));
        tapRow(results, 0);
        Intent article = nextStarted();
        assertEquals(XingwenViewActivity.class.getName(), article.getComponent().getClassName());
        // The default of 0 means a missing extra also fails this check; the first row is expected
        // to be article 1.
        assertEquals(1, article.getLongExtra("aid", 0));
    }

    @Test
    public void scrollingToTheEndListsTheNextPage() {
        SearchActivity screen = searchFromNewsTab();
        RecyclerView results = screen.findViewById(R.id.mRecyclerView);
        search(screen, "综艺");
        // The first page shows five rows, one fewer than the six matching articles.
        assertTrue(settle(() -> results.getAdapter().getItemCount() == 5));
        results.smoothScrollToPosition(4);
        // Scrolling to the last row of the first page loads the next page, which holds the one
        // remaining article: 5 + 1 = 6.
        assertTrue(settle(() -> results.getAdapter().getItemCount() == 6));
    }

    @Test
    public void aHashtagWordListsItsNextPageToo() {
        for (Map<String, Object> a : server.server.list("articles")) {
            // The tag is appended to the existing keywords, so these articles still contain the
            // plain word, and the other tests' results for it stay the same even though the change
            // persists on the shared server.
            if (String.valueOf(a.get("keywords")).contains("综艺")) a.put("keywords", a.get("keywords") + ",#综艺季#");
        }
        SearchActivity screen = searchFromNewsTab();
        RecyclerView results = screen.findViewById(R.id.mRecyclerView);
        search(screen, "#综艺季#");
        assertTrue(settle(() -> results.getAdapter().getItemCount() == 5));
        results.smoothScrollToPosition(4);
        assertTrue(settle(() -> results.getAdapter().getItemCount() > 5));
        // Exactly six rows means the second page was added once, not repeated.
        assertEquals(6, results.getAdapter().getItemCount());
    }
}
