package com.renmeto.renmeto;

import static com.renmeto.renmeto.Ui2.count;
import static com.renmeto.renmeto.Ui2.idle;
import static com.renmeto.renmeto.Ui2.rows;
import static com.renmeto.renmeto.Ui2.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.renmeto.common.MultipleStatusView;
import com.renmeto.renmeto.mvp.model.bean.FollowBean;
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean;
import com.renmeto.renmeto.ui.adapter.FollowAdapter;
import com.renmeto.renmeto.ui.activity.StarActivity;
import com.renmeto.renmeto.ui.activity.StarBangActivity;
import com.renmeto.renmeto.ui.activity.StarLeibieDetailActivity;
import com.renmeto.renmeto.ui.activity.StarSearchActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
public class StarTest {
    @ClassRule public static ServerRule server = new ServerRule();

    @Before
    public void login() {
        Ui2.login(server.server, 1001);
    }

    /** The list of the pager's first page, once it shows rows. */
    private static RecyclerView firstList(FragmentActivity activity) {
        assertTrue(idle(() -> !activity.getSupportFragmentManager().getFragments().isEmpty()));
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(idle(() -> page.getView() != null));
        return page.getView().findViewById(R.id.mRecyclerView);
    }

    private static void search(StarSearchActivity activity, String keyword) {
        EditText box = activity.findViewById(R.id.et_search_view);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void followingAStarIsSavedAndShownOnTheNextStart() {
        StarActivity star = Robolectric.buildActivity(StarActivity.class).setup().get();
        TabLayout tabs = star.findViewById(R.id.mTabLayout);
        RecyclerView followed = star.findViewById(R.id.fl_recyclerView);
        RecyclerView singers = firstList(star);
        assertTrue(idle(() -> tabs.getTabCount() == 3 && count(followed) == 2 && singers.getChildCount() == 3));
        assertEquals("歌手", tabs.getTabAt(0).getText().toString());
        assertEquals(List.of("林晓歌", "陈远声", "周小鸣"), rows(singers, R.id.tv_title));
        assertEquals(List.of("已关注", "+ 关注", "+ 关注"), rows(singers, R.id.btn_follow));

        singers.getChildAt(1).performClick();
        assertEquals("已关注", text(singers.getChildAt(1), R.id.btn_follow));
        assertEquals(3, count(followed));
        star.findViewById(R.id.queding).performClick();
        assertTrue(idle(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(List.of(1L, 4L, 2L), server.server.stars.followed("1001"));

        Ui2.app().setGuanzhuList(new ArrayList<>());
        StarActivity again = Robolectric.buildActivity(StarActivity.class).setup().get();
        RecyclerView followedAgain = again.findViewById(R.id.fl_recyclerView);
        assertTrue(idle(() -> count(followedAgain) == 3));
        assertEquals(List.of(1, 4, 2), List.of(Ui2.app().getGuanzhuList().get(0).getId(), Ui2.app().getGuanzhuList().get(1).getId(), Ui2.app().getGuanzhuList().get(2).getId()));
    }

    @Test
    public void theLastFollowedStarCannotBeRemoved() {
        Ui2.login(server.server, 1002);
        StarActivity star = Robolectric.buildActivity(StarActivity.class).setup().get();
        RecyclerView singers = firstList(star);
        RecyclerView followed = star.findViewById(R.id.fl_recyclerView);
        assertTrue(idle(() -> count(followed) == 1 && followed.getChildCount() == 1));
        followed.getChildAt(0).performClick();
        assertEquals("至少要关注一个明星哦", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(followed));
    }

    @Test
    public void searchFindsStarsByNameAndFollowsThem() {
        StarSearchActivity activity = Robolectric.buildActivity(StarSearchActivity.class).setup().get();
        search(activity, "陈");
        RecyclerView found = firstList(activity);
        assertTrue(idle(() -> found.getChildCount() == 1));
        assertEquals(List.of("陈远声"), rows(found, R.id.tv_title));
        assertEquals("76000粉丝", text(found.getChildAt(0), R.id.tv_desc));
        found.getChildAt(0).performClick();
        activity.findViewById(R.id.queding).performClick();
        assertTrue(idle(() -> server.server.stars.followed("1001").contains(2L)));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() {
        StarSearchActivity activity = Robolectric.buildActivity(StarSearchActivity.class).setup().get();
        search(activity, "不存在的名字");
        RecyclerView found = firstList(activity);
        MultipleStatusView status = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.multipleStatusView);
        assertTrue(idle(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY));
        assertEquals(0, count(found));
    }

    @Test
    public void fanRankingListsStarsByFans() {
        StarBangActivity bang = Robolectric.buildActivity(StarBangActivity.class).setup().get();
        RecyclerView ranking = firstList(bang);
        assertTrue(idle(() -> ranking.getChildCount() >= 3));
        assertEquals(List.of("王若溪", "林晓歌", "李青山"), rows(ranking, R.id.tv_title).subList(0, 3));
        assertEquals("120000粉丝", text(ranking.getChildAt(0), R.id.tv_desc));
    }

    @Test
    public void categoryDetailShowsItsStarsWithTheirPosts() {
        Intent intent = new Intent().putExtra(IntentKeys.ExtraKeys.STAR_LEIBIE_DATA, new StarLeibieBean(1, "歌手", 0, 0, 1, 1));
        StarLeibieDetailActivity detail = Robolectric.buildActivity(StarLeibieDetailActivity.class, intent).setup().get();
        RecyclerView stars = detail.findViewById(R.id.mRecyclerView);
        idle(() -> count(stars) == 3 && stars.getChildCount() > 0);
        assertEquals(3, count(stars));
        assertTrue("rows laid out: " + stars.getChildCount(), stars.getChildCount() > 0);
        Map<String, Integer> posts = new TreeMap<>();
        for (FollowBean item : ((FollowAdapter) stars.getAdapter()).getMData()) posts.put(item.getStar().getScreen_name(), item.getCardslist().size());
        assertEquals(Map.of("林晓歌", 2, "陈远声", 1, "周小鸣", 0), posts);
        assertTrue(posts.containsKey(text(stars.getChildAt(0), R.id.tv_name)));
    }
}
