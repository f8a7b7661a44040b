package com.renmeto.renmeto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.renmeto.renmeto.base.BaseViewPagerAdapter;
import com.renmeto.renmeto.bean.UserInfo;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers for the tests of the main screen's tabs: log in a seeded user, open a tab, read a list's texts. */
final class TabScreens {
    private TabScreens() { }

    /** Logs in as a seeded user (data.json "users"), as LoginActivity stores it. */
    static void login(long uid, String mobile, String password) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo(uid, "", "", "reader", "", "读者", "", "", "", "", mobile, "", "", "", "", password, "", "", "");
        app.saveUserInfo(user, "mobile");
        app.setUserInfo(user);
    }

    /** Starts the main screen and taps tab {@code index}; returns the view of the tab's fragment, of class {@code tab}. */
    static View openTab(int index, Class<? extends Fragment> tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(index).performClick();
        Fragment[] found = new Fragment[1];
        ServerRule.idle(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    /** The page at {@code position} of the pager in {@code root}, once the pager has its pages. */
    static Fragment page(View root, int position) {
        ViewPager pager = root.findViewById(R.id.mViewPager);
        ServerRule.idle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > position);
        pager.setCurrentItem(position);
        Fragment page = ((BaseViewPagerAdapter) pager.getAdapter()).getItem(position);
        ServerRule.idle(() -> page.getView() != null);
        return page;
    }

    /** The texts of the views with {@code id} under {@code root}, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    /** The first view with {@code id} under {@code root} whose row (parent chain) shows {@code text}. */
    static TextView withText(View root, int id, String text) {
        if (root.getId() == id && root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }
}
