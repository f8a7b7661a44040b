/*
 * Checks that the activities under ui/ follow the application's one login state. With user 1001
 * logged in through Ui2.login, the star, star-search and favourite-videos screens open without the
 * not-logged-in toast, and the login screen toasts that the user is already logged in and then
 * finishes. With no user info, the favourite-videos screen shows that toast, and a like on an
 * event detail screen starts LoginActivity.
 */
package com.renmeto.renmeto;

import static com.renmeto.renmeto.Ui2.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.renmeto.renmeto.bean.event.EventBean;
import com.renmeto.renmeto.ui.activity.EventDetailActivity;
import com.renmeto.renmeto.ui.activity.LoginActivity;
import com.renmeto.renmeto.ui.activity.StarActivity;
import com.renmeto.renmeto.ui.activity.StarSearchActivity;
import com.renmeto.renmeto.ui.activity.WodeDuanshipinShoucangActivity;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older version's (ui/) screens read the one login state that login and logout keep. */
@RunWith(RobolectricTestRunner.class)
public class UiLoginStateTest {
    @ClassRule public static ServerRule server = new ServerRule();

    @Test
    public void loggedInTheStarScreensAndFavouriteVideosAskForNoLogin() {
        Ui2.login(server.server, 1001);
        StarActivity star = Robolectric.buildActivity(StarActivity.class).setup().get();
        // Ui2.idle waits until the star screen's first fragment exists and is resumed, and only
        // then are the other two screens opened.
        assertTrue(idle(() -> !star.getSupportFragmentManager().getFragments().isEmpty()
                && star.getSupportFragmentManager().getFragments().get(0).isResumed()));
        Robolectric.buildActivity(StarSearchActivity.class).setup();
        Robolectric.buildActivity(WodeDuanshipinShoucangActivity.class).setup();
        // ShadowToast records every toast shown during the test, so this one check covers all
        // three screens opened above.
        assertFalse(ShadowToast.showedToast("您还没有登录哦！"));
    }

    @Test
    public void loggedInTheLoginScreenSaysSoAndCloses() {
        Ui2.login(server.server, 1001);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("您已经登录！"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loggedOutFavouriteVideosAskForALogin() {
        Ui2.app().setUserInfo(null); // as the profile screen leaves it when it finds no login
        Robolectric.buildActivity(WodeDuanshipinShoucangActivity.class).setup();
        assertTrue(ShadowToast.showedToast("您还没有登录哦！"));
    }

    @Test
    public void loggedOutALikeOnAnEventOpensTheLoginScreen() {
        // Event id 2 with a title and a city; the like path only needs the event to be there as an
        // extra.
        EventBean event = new EventBean(2, "", "城市摄影大赛", 1700000000, 1900000000, "上海", "Host", "3", "Duty", 1);
        Intent intent = new Intent().putExtra(IntentKeys.ExtraKeys.INSTANCE.eventKey(), event);
        // No login happens in this test, so the click below takes the logged-out path.
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.btnLike).performClick();
        // getNextStartedActivity returns the intent the like click started, which must name
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
