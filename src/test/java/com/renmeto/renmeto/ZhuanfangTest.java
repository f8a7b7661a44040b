/*
 * Opens the interview list Zhuanfang for catid 1 and checks the titles of its two rows through
 * Ui2.rows. It then clicks the second row and builds ZhuanfangViewActivity from the started
 * intent. The test waits until that activity's WebView has been given HTML through
 * loadDataWithBaseURL, and the HTML must hold the interview's text.
 */
package com.renmeto.renmeto;

import static com.renmeto.renmeto.Ui2.idle;
import static com.renmeto.renmeto.Ui2.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import com.renmeto.renmeto.ui.activity.Zhuanfang;
import com.renmeto.renmeto.ui.activity.ZhuanfangViewActivity;
import java.util.List;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZhuanfangTest {
    @ClassRule public static ServerRule server = new ServerRule();

    @Test
    public void interviewListShowsTheCategorysInterviewsAndOneOpens() {
        Intent intent = new Intent().putExtra("catid", 1).putExtra("title", "专访");
        Zhuanfang list = Robolectric.buildActivity(Zhuanfang.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // idle waits until both rows are laid out as children before their titles are read.
        assertTrue(idle(() -> rows.getChildCount() == 2));
        assertEquals(List.of("专访王若溪：角色之外的我", "专访林晓歌：把生活写进歌里"), rows(rows, R.id.tv_title));

        // Child 1 is the second row, the interview with 林晓歌.
        rows.getChildAt(1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ZhuanfangViewActivity.class.getName(), open.getComponent().getClassName());
        ZhuanfangViewActivity view = Robolectric.buildActivity(ZhuanfangViewActivity.class, open).setup().get();
        WebView web = view.findViewById(R.id.zixun_web);
        // Stays null until the detail has been fetched and handed to the WebView.
        assertTrue(idle(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("林晓歌谈新专辑的创作与巡演计划。"));
    }
}
