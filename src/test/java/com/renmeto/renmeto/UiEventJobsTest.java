/*
 * Robolectric tests of the older event screens, run against the stub server's seeded events. Each
 * test starts `EventActivity` and taps a row. It then takes the intent the app started and builds
 * that activity from it, the way the system would, for the detail screen and then the join list.
 * Checks go both to the views and to the server's event store, which is reset before every test.
 */
package com.renmeto.renmeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.renmeto.renmeto.base.BaseFragmentAdapter;
import com.renmeto.renmeto.ui.activity.EventActivity;
import com.renmeto.renmeto.ui.activity.EventDetailActivity;
import com.renmeto.renmeto.ui.activity.EventJoinListActivity;
import com.renmeto.stub.EventApi;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The older version's event screens (ui/), started as the host starts them, against the server replacement's seeded events. */
@RunWith(RobolectricTestRunner.class)
public class UiEventJobsTest {
    /**
     * The class rule gives all tests in this class one server and one set of seeded data.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    @Before
    public void seededEventsAndUser() {
        // The reset removes likes, sign-ups and recommendations left by earlier tests, so counts
        // such as a like number of 1 hold in any test order.
        server.server.event.reset();
        Ui2.login(server.server, 1001);
    }

    /** The view of the event screen's page {@code index} (0 ongoing, 1 ended), once it shows events. */
    private static View page(EventActivity events, int index) {
        ViewPager pager = events.findViewById(R.id.mViewPager);
        pager.setCurrentItem(index);
        Fragment f = ((BaseFragmentAdapter) pager.getAdapter()).getItem(index);
        // The page counts as ready only once at least one title is laid out, not merely when its
        // view exists.
        assertTrue(ServerRule.idle(() -> f.getView() != null && !TabScreens.texts(f.getView(), R.id.tv_title).isEmpty()));
        return f.getView();
    }

    /** The next activity the app started, started as the system would. */
    private static <T extends Activity> T next(Class<T> cls) {
        // The intent is taken from the application's shadow, so a start from any activity is seen;
        // `getNextStartedActivity` also removes it from the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** EventActivity by class name, then a tap on the event titled {@code title}; the detail once it has loaded. */
    private static EventDetailActivity openDetail(int pageIndex, String title) {
        View list = page(Robolectric.buildActivity(EventActivity.class).setup().get(), pageIndex);
        View row = TabScreens.withText(list, R.id.tv_title, title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        EventDetailActivity detail = next(EventDetailActivity.class);
        // The detail counts as loaded once its button no longer shows the text it starts with.
        assertTrue(ServerRule.idle(() -> !"我要报名".equals(text(detail, R.id.btn_woyaobaoming))));
        return detail;
    }

    private static EventJoinListActivity openJoinList() {
        EventDetailActivity detail = openDetail(0, "春季新闻周读者见面会");
        detail.findViewById(R.id.tv_joinckgd).performClick();
        EventJoinListActivity joins = next(EventJoinListActivity.class);
        // The join list is ready once it holds exactly one page of rows, `EventApi.PAGE`.
        assertTrue(ServerRule.idle(() -> rows(joins) == EventApi.PAGE));
        return joins;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(EventJoinListActivity joins) {
        RecyclerView list = joins.findViewById(R.id.mRecyclerView_result);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static List<String> names(EventJoinListActivity joins) {
        return TabScreens.texts(joins.findViewById(R.id.mRecyclerView_result), R.id.tv_name);
    }

    @Test
    public void eventListShowsTheSeededOngoingAndEndedEvents() {
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        // The ongoing page holds two seeded events in this order, and the ended page holds one.
        assertEquals(Arrays.asList("城市摄影大赛", "春季新闻周读者见面会"), TabScreens.texts(page(events, 0), R.id.tv_title));
        assertEquals(Arrays.asList("年度人气记者评选"), TabScreens.texts(page(events, 1), R.id.tv_title));
    }

    @Test
    public void theOngoingListKeepsItsFilterWhenTheScreenIsRecreated() {
        String tag = "android:switcher:" + R.id.mViewPager + ":0";
        ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class).setup();
        // The fragment must be in the manager before recreation, or the recreated screen would
        // have nothing to restore.
        assertTrue(ServerRule.idle(() -> screen.get().getSupportFragmentManager().findFragmentByTag(tag) != null));
        Fragment ongoing = screen.recreate().get().getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(ServerRule.idle(() -> ongoing.getView() != null && !TabScreens.texts(ongoing.getView(), R.id.tv_title).isEmpty()));
        // Two is the ongoing count, so the restored fragment still lists only ongoing events and
        // not all three.
        assertEquals(2, ((RecyclerView) ongoing.getView().findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void anEventOpensWithItsDetail() {
        EventDetailActivity detail = openDetail(1, "年度人气记者评选");
        assertEquals("年度人气记者评选", text(detail, R.id.tv_title));
        assertEquals("已结束", text(detail, R.id.btn_woyaobaoming));
        // The ended event's like count comes from its seeded record.
        assertEquals("20", text(detail, R.id.like_num));
    }

    @Test
    public void aLikeIsStored() {
        EventDetailActivity detail = openDetail(0, "城市摄影大赛");
        detail.findViewById(R.id.btnLike).performClick();
        assertTrue(ServerRule.idle(() -> "1".equals(text(detail, R.id.like_num))));
        // The asserted title belongs to event 2, whose like count goes from 0 to 1 on both the
        // screen and the server.
        assertEquals(1L, ((Number) server.server.event.event(2).get("like_num")).longValue());
    }

    @Test
    public void aSignUpIsStored() {
        EventDetailActivity detail = openDetail(0, "城市摄影大赛");
        detail.findViewById(R.id.btnBaoming).performClick();
        String[] values = {"王五", "13900000999", "w@example.com", "上海", "晨光", "记者"};
        int[] ids = {R.id.editTextName, R.id.editTextMobile, R.id.editTextEmail, R.id.editTextCity, R.id.editTextCompanny, R.id.editTextPosition};
        // The values and ids arrays are paired by index, for name, mobile, email, city, company
        // and position.
        for (int i = 0; i < ids.length; i++) ((EditText) detail.findViewById(ids[i])).setText(values[i]);
        detail.findViewById(R.id.btnSure).performClick();
        assertTrue(ServerRule.idle(() -> "已报名".equals(text(detail, R.id.btn_woyaobaoming))));
        List<Map<String, Object>> entries = server.server.event.entriesOf(2);
        assertEquals(1, entries.size());
        assertEquals("王五", entries.get(0).get("name"));
        // The entry carries the uid of the user logged in before the test.
        assertEquals(1001L, ((Number) entries.get(0).get("uid")).longValue());
    }

    @Test
    public void theJoinListFiltersByAKeyword() {
        EventJoinListActivity joins = openJoinList();
        EditText search = joins.findViewById(R.id.et_search_view);
        search.setText("明");
        // The search runs on the IME search action, not while the text is typed.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ServerRule.idle(() -> rows(joins) == 3));
        // Three seeded entries contain the keyword, and the list must keep them in this order.
        assertEquals(Arrays.asList("张明", "赵明亮", "马明"), names(joins));
    }

    @Test
    public void scrolledJoinRowsShowNeitherTheHeaderNorThePrizeTintOfTheFirstRows() {
        EventJoinListActivity joins = openJoinList();
        RecyclerView list = joins.findViewById(R.id.mRecyclerView_result);
        // Scrolling 5000 pixels moves past the first rows, so some of the rows laid out are
        // recycled views.
        list.scrollBy(0, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getChildAdapterPosition(row);
            // Only adapter position 0 shows the header, and only positions 0 to 2 have a
            // background; a recycled row must drop both.
            assertEquals("header of row " + position, position == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ll_item_header).getVisibility());
            assertEquals("tint of row " + position, position < 3, row.findViewById(R.id.ll_item).getBackground() != null);
        }
    }

    @Test
    public void aRecommendationRaisesTheCount() {
        EventJoinListActivity joins = openJoinList();
        TextView name = TabScreens.withText(joins.findViewById(R.id.mRecyclerView_result), R.id.tv_name, "张明");
        ((View) name.getParent()).findViewById(R.id.btn_jiayou).performClick();
        // The click must raise entry 101's count to 31 on the server, then in the row's text.
        assertTrue(ServerRule.idle(() -> ((Number) server.server.event.entry(101).get("zhuli")).longValue() == 31));
        assertTrue(ServerRule.idle(() -> TabScreens.texts(joins.findViewById(R.id.mRecyclerView_result), R.id.tv_zhuli).contains("31")));
    }
}
