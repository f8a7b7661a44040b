/*
 * Robolectric tests of the older event and message screens that depend on no particular seeded
 * records. The event screen is checked for its two titled pages. The detail screen is given an
 * `EventBean` in its intent and checked for its title and host line. The message list is given two
 * messages directly through `setXiaoxiList` and checked for its row count.
 */
package com.renmeto.renmeto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.renmeto.renmeto.bean.event.EventBean;
import com.renmeto.renmeto.bean.xiaoxi.Xiaoxi;
import com.renmeto.renmeto.ui.activity.EventActivity;
import com.renmeto.renmeto.ui.activity.EventDetailActivity;
import com.renmeto.renmeto.ui.activity.XiaoXiActivity;
import java.util.ArrayList;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older version's (ui/) event and message screens, checks that need no particular server data. */
@RunWith(RobolectricTestRunner.class)
public class UiEventTest {
    /**
     * The class rule gives all tests in this class one server and one set of seeded data.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    private static void loggedIn() {
        // Seeded user 1001 is logged in, because the detail and message screens read the current
        // user.
        Ui2.login(server.server, 1001);
    }

    @Test
    public void eventScreenHostsOngoingAndEndedLists() {
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        ViewPager pager = events.findViewById(R.id.mViewPager);
        // The pager must have exactly two pages, titled in this order.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("进行中", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("已结束", pager.getAdapter().getPageTitle(1).toString());
    }

    @Test
    public void eventDetailShowsTheEventFromItsExtra() {
        loggedIn();
        EventBean event = new EventBean(5, "", "Meetup", 1700000000, 1700100000, "Beijing", "Host", "3", "Duty", 2);
        // The event is passed as an extra under the key `IntentKeys.ExtraKeys` supplies, and the
        // screen reads it from there.
        Intent intent = new Intent(app(), EventDetailActivity.class).putExtra(IntentKeys.ExtraKeys.INSTANCE.eventKey(), event);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        assertEquals("Meetup", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The host line is the screen's fixed label followed by the event's host.
        assertEquals("主办方：Host", ((TextView) detail.findViewById(R.id.tv_zhubanfang)).getText().toString());
    }

    @Test
    public void messageListShowsTheMessagesItIsGiven() {
        loggedIn();
        XiaoXiActivity list = Robolectric.buildActivity(XiaoXiActivity.class).setup().get();
        ArrayList<Xiaoxi> items = new ArrayList<>();
        items.add(new Xiaoxi(1, "T1", "C1", "系统", 1700000000, 0, null, 0));
        items.add(new Xiaoxi(2, "T2", "C2", "系统", 1700000000, 1, null, 0));
        // The list is given directly, so the count reflects only these two messages and no server
        // reply.
        list.setXiaoxiList(items);
        RecyclerView recycler = list.findViewById(R.id.mRecyclerView_result);
        assertEquals(2, recycler.getAdapter().getItemCount());
    }
}
