/*
 * Logs the seeded user 1001 in, opens the Mine tab and follows its follow entry to
 * WodefollowActivity. The list of followed stars must show in order, and each post link must start
 * an article with its aid. The second test makes a pull-to-refresh fail on a loaded list and hands
 * the screen to NewsViews to check that the header stops.
 */
package com.renmeto.renmeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.renmeto.renmeto.activity.WodefollowActivity;
import com.renmeto.renmeto.fragment.MineFragment;
import java.util.Arrays;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My follows (issue 8): opened from the Mine tab, the seeded user's followed stars (those with posts) show, each post opening its article (issue 19: a star with two posts). */
@RunWith(RobolectricTestRunner.class)
public class WodefollowTest {
    @ClassRule public static ServerRule server = new ServerRule();

    @Test
    public void myFollowsShowTheSeededFollows() {
        TabScreens.login(1001, "13800000001", "123456");
        View mine = TabScreens.openTab(5, MineFragment.class);
        mine.findViewById(R.id.tv_mine_wodefollow).performClick();
        Intent intent;
        // Started intents with no component are skipped until the first explicit one, which must
        // be the follow screen.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertEquals(WodefollowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("myfollow", intent.getStringExtra("act"));
        WodefollowActivity follows = Robolectric.buildActivity(WodefollowActivity.class, intent).setup().get();
        RecyclerView list = follows.findViewById(R.id.mRecyclerView);
        // Waits for rows to arrive before laying the list out. Three names are expected once it is
        // laid out.
        assertTrue(ServerRule.idle(() -> list.getAdapter().getItemCount() >= 2));
        // A manual measure and layout at 1080x1920 makes the RecyclerView bind a holder for every
        // row; without them findViewHolderForAdapterPosition has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(Arrays.asList("林夏", "周野", "陈默"), TabScreens.texts(list, R.id.fallow_info_name));
        // Position 2 is 陈默, the star with two posts, and each post has its own link view.
        View twoPosts = list.findViewHolderForAdapterPosition(2).itemView;
        twoPosts.findViewById(R.id.person_1).performClick();
        // Each click starts an article intent; the first post carries aid 310 and the second
        // carries aid 311.
        assertEquals(310L, NewsViews.nextStarted().getLongExtra("aid", 0));
        twoPosts.findViewById(R.id.person_2).performClick();
        assertEquals(311L, NewsViews.nextStarted().getLongExtra("aid", 0));
    }

    @Test
    public void aFailedPullToRefreshStopsTheHeader() throws Exception {
        TabScreens.login(1001, "13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WodefollowActivity.class).putExtra("act", "myfollow");
        WodefollowActivity follows = Robolectric.buildActivity(WodefollowActivity.class, intent).setup().get();
        // The first load must finish before a refresh is made to fail, so the failure is measured
        // against a filled list.
        assertTrue(ServerRule.idle(() -> ((RecyclerView) follows.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() >= 2));
        NewsViews.failedRefreshStopsTheHeader(server, follows);
    }
}
