/*
 * Test helpers shared by the main-screen tab tests. `login` builds a fixed `UserInfo` and hands it
 * to the application. `openTab`, `page` and `restoredPage` drive the screen and then poll through
 * `ServerRule.idle` until the wanted fragment has a view. `failuresKeepTheList` runs a fixed
 * sequence against a `ServerRule.Failing` route: a failing next page, a failing refresh, then a
 * refresh and next page that answer. `texts` and `withText` walk a view tree depth-first in child
 * order. Every helper expects a started activity, because each looks up views by id.
 */
package com.renmeto.renmeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.renmeto.common.MultipleStatusView;
import com.renmeto.renmeto.base.BaseViewPagerAdapter;
import com.renmeto.renmeto.bean.UserInfo;
import com.renmeto.stub.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the tests of the main screen's tabs: log in a seeded user, open a tab, read a list's texts. */
final class TabScreens {
    /**
     * Only static helpers, so no instance is ever made.
     */
    private TabScreens() { }

    /** Logs in as a seeded user (data.json "users"), as LoginActivity stores it. */
    static void login(long uid, String mobile, String password) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The argument order matches the field list in `Ui2.login`. Only the username, nickname,
        // mobile and password positions are filled, and every other field is an empty string.
        UserInfo user = new UserInfo(uid, "", "", "reader", "", "读者", "", "", "", "", mobile, "", "", "", "", password, "", "", "");
        // Both the saved user (with login type "mobile") and the current user are set, so a screen
        // reading either source sees the same account.
        app.saveUserInfo(user, "mobile");
        app.setUserInfo(user);
    }

    /** Starts the main screen and taps tab {@code index}; returns the view of the tab's fragment, of class {@code tab}. */
    static View openTab(int index, Class<? extends Fragment> tab) {
        // `setup()` takes the activity through create, start and resume, so the tab layout exists
        // before the click.
        return openTab(Robolectric.buildActivity(MainActivity.class).setup().get(), index, tab);
    }

    /** Taps tab {@code index} of {@code main}; returns the view of the tab's fragment, of class {@code tab}. */
    static View openTab(MainActivity main, int index, Class<? extends Fragment> tab) {
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(index).performClick();
        // A one-element array, because a lambda can only capture effectively final locals; the
        // condition writes its match out through it.
        Fragment[] found = new Fragment[1];
        ServerRule.idle(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // The loop keeps the last match, not the first. A fragment whose view is not yet
                // created does not count, so the poll goes on until the tab's fragment has
                // inflated.
                if (tab.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        // If the wait ends without a match, `found[0]` is still null and this line throws.
        return found[0].getView();
    }

    /** The page at {@code position} of the pager in {@code root}, once the pager has its pages. */
    static Fragment page(View root, int position) {
        ViewPager pager = root.findViewById(R.id.mViewPager);
        // The pager must hold more pages than `position`; for example, position 1 needs a count of
        // at least 2.
        ServerRule.idle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > position);
        pager.setCurrentItem(position);
        Fragment page = ((BaseViewPagerAdapter) pager.getAdapter()).getItem(position);
        // This waits on the fragment `getItem` returned, so the call only completes once that
        // instance has a view.
        ServerRule.idle(() -> page.getView() != null);
        return page;
    }

    /** After {@code main} is recreated: its first fragment of class {@code tab}, the one the system restored. */
    static <T extends Fragment> T restored(MainActivity main, Class<T> tab) {
        // There is no waiting here: the first fragment of the class, in fragment-manager order, is
        // returned, or null when none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return tab.cast(f);
        }
        return null;
    }

    /** After the activity is recreated: the page at {@code position} of a pager of {@code fm}, as the system restored it, with its view. */
    static Fragment restoredPage(FragmentManager fm, int position) {
        // This is the tag format `FragmentPagerAdapter` gives each page: a prefix, the pager's
        // view id and the page position.
        String tag = "android:switcher:" + R.id.mViewPager + ":" + position;
        // The wait needs the tagged fragment both restored and inflated; `restoredPage` returns it
        // only after that.
        ServerRule.idle(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag);
    }

    /**
     * The list {@code page}, its next pages failing through {@code route} (set to fail them): a failed next page and a failed
     * refresh of the requests {@code mine} picks leave the list shown and the refresh ended; with the route answering again,
     * a refresh and the list's end ask for the next page once more.
     */
    static void failuresKeepTheList(ServerRule.Failing route, Predicate<Request> mine, View page) {
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        SmartRefreshLayout refresh = page.findViewById(R.id.mRefreshLayout);
        MultipleStatusView status = page.findViewById(R.id.multipleStatusView);
        // Rows must exist first, or there would be no last row to scroll to.
        assertTrue(ServerRule.idle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the last row asks for the next page, which the route fails; the error toast
        // is how the failure is observed.
        assertTrue("a next page failed", ServerRule.idle(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("the list stays", MultipleStatusView.STATUS_CONTENT, status.getViewStatus());

        // From here on, the requests `mine` picks also fail, so the refresh below is expected to
        // fail.
        route.when = mine;
        list.scrollToPosition(0);
        // The pull-down only counts once the list sits at its top, so the poll waits until it
        // cannot scroll up any further.
        ServerRule.idle(() -> !list.canScrollVertically(-1));
        NewsViews.pullDown(refresh);
        // The refresh must have begun synchronously, before the looper runs, or the next check
        // could pass without any refresh.
        assertTrue(refresh.isRefreshing());
        assertTrue("a failed refresh ends", ServerRule.idle(() -> !refresh.isRefreshing()));
        assertEquals(MultipleStatusView.STATUS_CONTENT, status.getViewStatus());

        // A predicate that is always false lets every request through again.
        route.when = req -> false;
        // The count of next-page requests is taken before the refresh, so the final check needs at
        // least one new request after it.
        int asked = route.nextPages.get();
        NewsViews.pullDown(refresh);
        assertTrue(ServerRule.idle(() -> !refresh.isRefreshing()));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue("the next page is asked again", ServerRule.idle(() -> route.nextPages.get() > asked));
    }

    /** The texts of the views with {@code id} under {@code root}, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    /** The first view with {@code id} under {@code root} whose row (parent chain) shows {@code text}. */
    static TextView withText(View root, int id, String text) {
        // `contentEquals` compares the characters of any `CharSequence`, including styled text.
        // Only the view itself is tested against the id and text, not its ancestors.
        if (root.getId() == id && root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            // Children are searched depth-first in index order, so the first match in layout order
            // wins; null means none was found.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<String> out) {
        // A view with a matching id that is not a `TextView` is skipped, while its children are
        // still searched; the parent is added before its children.
        if (view.getId() == id && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }
}
