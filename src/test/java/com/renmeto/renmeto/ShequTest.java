/*
 * Checks the community screen: listing posts, sharing a new post, and refusing a post without a
 * title, all against the shared stub server. Before each test a helper logs in as user 1002.
 * posts() opens the community screen and returns the RecyclerView of its first fragment once that
 * fragment's view exists. filled() builds the share screen and types the title, tag and content,
 * and share() also taps the submit button. Tests compare the server's post list before and after
 * an action, so any post a test adds that the others do not expect is removed again.
 */
package com.renmeto.renmeto;

import static com.renmeto.renmeto.Ui2.count;
import static com.renmeto.renmeto.Ui2.idle;
import static com.renmeto.renmeto.Ui2.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.renmeto.renmeto.ui.activity.AddSharContentActivity;
import com.renmeto.renmeto.ui.activity.ShequActivity;
import java.util.List;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShequTest {
    @ClassRule public static ServerRule server = new ServerRule();

    @Before
    public void login() {
        // Logs in as user 1002 before each test, so posts shared here are attributed to that
        // account.
        Ui2.login(server.server, 1002);
    }

    private static RecyclerView posts() {
        ShequActivity shequ = Robolectric.buildActivity(ShequActivity.class).setup().get();
        // The fragment is added asynchronously, so the list does not exist until the fragment
        // manager holds it and its view has been created.
        assertTrue(idle(() -> !shequ.getSupportFragmentManager().getFragments().isEmpty()));
        Fragment page = shequ.getSupportFragmentManager().getFragments().get(0);
        assertTrue(idle(() -> page.getView() != null));
        return page.getView().findViewById(R.id.mRecyclerView);
    }

    private static AddSharContentActivity filled(String title, String tag, String content) {
        AddSharContentActivity add = Robolectric.buildActivity(AddSharContentActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.editTextTitle)).setText(title);
        ((EditText) add.findViewById(R.id.editTextTypeTag)).setText(tag);
        ((EditText) add.findViewById(R.id.editTextFanKui)).setText(content);
        return add;
    }

    private static AddSharContentActivity share(String title, String tag, String content) {
        AddSharContentActivity add = filled(title, tag, content);
        add.findViewById(R.id.btnFanKui).performClick();
        return add;
    }

    @Test
    public void communityListsThePublishedPosts() {
        RecyclerView list = posts();
        // The seeded server holds exactly two published posts.
        assertTrue(idle(() -> list.getChildCount() == 2));
        assertEquals(List.of("推荐一部好剧", "周末一起去看演唱会"), rows(list, R.id.tv_title));
        assertEquals(List.of("夜读者", "晨读者"), rows(list, R.id.tv_nickname));
    }

    @Test
    public void aSharedPostIsStoredAndShowsInTheCommunity() {
        int before = server.server.shequ.posts().size();
        share("新剧观后感", "影视", "第三集的反转太精彩了");
        // Success shows up as a dialog that is displayed once the server has replied, so the test
        // waits for it and does not check right after the tap.
        assertTrue(idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(before + 1, server.server.shequ.posts().size());

        // A newly built community screen fetches the list again, which is how the stored post
        // reaches the list.
        RecyclerView list = posts();
        // The adapter must hold 3 items (the 2 seeded posts plus the new one) and at least one row
        // must be laid out, before rows can be read.
        assertTrue(idle(() -> count(list) == 3 && list.getChildCount() > 0));
        // The newest post is expected at the top of the list.
        assertEquals("新剧观后感", rows(list, R.id.tv_title).get(0));
        assertEquals("第三集的反转太精彩了", rows(list, R.id.tv_content).get(0));
        assertEquals("夜读者", rows(list, R.id.tv_nickname).get(0));
    }

    @Test
    public void oneEnterInTheContentSharesThePostOnce() {
        EditText content = filled("回车分享", "影视", "第三集的反转太精彩了").findViewById(R.id.editTextFanKui);
        // recordsAddedByOneEnter reports how many posts were added by a single Enter key in the
        // content field. A result of 1 rules out both no share and a double share.
        int added = NewsViews.recordsAddedByOneEnter(content, () -> server.server.shequ.posts().size());
        // the other tests count the community's posts
        server.server.shequ.posts().removeIf(p -> "回车分享".equals(p.get("title")));
        assertEquals(1, added);
    }

    @Test
    public void aShareWithoutTitleIsRefused() {
        int before = server.server.shequ.posts().size();
        share(" ", "影视", "只有内容");
        // A title of one space counts as empty; the toast is shown at once, without a server round
        // trip.
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        // Waits the full ten seconds, because the condition never holds, so that any request sent
        // anyway would have reached the server before the count is compared.
        idle(() -> false);
        assertEquals(before, server.server.shequ.posts().size());
    }
}
