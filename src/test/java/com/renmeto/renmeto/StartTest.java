/*
 * Checks the splash flow and app start: the privacy prompt on first start, the ad and timer on
 * later starts, the ad link, device registration, and the main screen's tab bar. Whether a start
 * counts as a first start depends on two shared-preference flags. seenBefore writes both flags and
 * then makes the application reload them before a splash screen is built. nextStarted reads the
 * application's queue of started activities and skips intents without a component, so only screens
 * the app opened itself are returned. Timing tests move the main looper's clock forward explicitly
 * instead of waiting in real time.
 */
package com.renmeto.renmeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.renmeto.renmeto.activity.WebLiuLanActivity;
import java.time.Duration;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @ClassRule public static ServerRule server = new ServerRule();

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** As a second start: privacy agreed and the guide seen, stored before the app reads them. */
    private static void seenBefore() {
        // commit() writes synchronously, so the values are stored before the application reloads
        // them below.
        app().getSharedPreferences("shoucitanchuyinsizhengce", Context.MODE_PRIVATE).edit().putString("istanchuyinsizhengce", "yes").commit();
        app().getSharedPreferences("shoucilunbotu", Context.MODE_PRIVATE).edit().putString("islunbo", "yes").commit();
        // The application reads these flags into memory, so after writing them they must be loaded
        // again for the next splash screen to see them.
        app().loadPrivacyPolicy();
        app().loadCarousel();
    }

    /** The next screen the app started, past the system's permission requests. */
    private static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void firstStartShowsPrivacyThenGuideThenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View privacy = splash.findViewById(R.id.yinsizhengce);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        // On a first start the ad area stays hidden while the privacy prompt is shown.
        assertEquals(View.GONE, splash.findViewById(R.id.linearLayout01).getVisibility());

        splash.findViewById(R.id.tongyi).performClick();
        assertEquals(View.GONE, privacy.getVisibility());
        // Agreeing stores "yes" at once, before the guide is finished.
        assertEquals("yes", app().getSharedPreferences("shoucitanchuyinsizhengce", Context.MODE_PRIVATE).getString("istanchuyinsizhengce", ""));
        // Skipping the guide leads straight to the main screen and stores the guide as seen.
        splash.findViewById(R.id.tiaoguohaiwai).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("yes", app().getSharedPreferences("shoucilunbotu", Context.MODE_PRIVATE).getString("islunbo", ""));
    }

    @Test
    public void decliningPrivacyClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.butongyi).performClick();
        assertTrue(splash.isFinishing());
        // No screen is started after declining.
        assertNull(nextStarted());
        // Declining stores "no", so the prompt is shown again on the next start.
        assertEquals("no", app().getSharedPreferences("shoucitanchuyinsizhengce", Context.MODE_PRIVATE).getString("istanchuyinsizhengce", ""));
    }

    @Test
    public void privacyLeftUnansweredShowsAgainOnTheNextStart() {
        // Runs the splash screen through its whole lifecycle without any tap, as if the user left
        // it unanswered.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        assertEquals("no", app().getSharedPreferences("shoucitanchuyinsizhengce", Context.MODE_PRIVATE).getString("istanchuyinsizhengce", ""));
        app().loadPrivacyPolicy();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.yinsizhengce).getVisibility());
    }

    @Test
    public void secondStartShowsTheAdThenMainAfterFiveSeconds() {
        seenBefore();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.yinsizhengce).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linearLayout01).getVisibility());
        // 4900 ms is still short of the five seconds, so nothing has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(nextStarted());
        // A further 200 ms brings the clock to 5100 ms, past the five-second timer, which then
        // opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void adTapOpensTheServersBannerLinkAndCancelsTheTimer() {
        seenBefore();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ad = splash.findViewById(R.id.wordpress_logo);
        // The expected link is read from the first splash banner the stub server serves.
        String murl = (String) server.server.index.banners("splash").get(0).get("murl");
        assertTrue(ServerRule.idle(() -> {
            // The tap is repeated on every pass of the looper until the splash finishes, so a tap
            // made before the banner has arrived from the server does not fail the test.
            ad.performClick();
            return splash.isFinishing();
        }));
        Intent web = nextStarted();
        assertEquals(WebLiuLanActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(murl, web.getStringExtra(IntentKeys.Companion.getTiaoZhuanUrlKey()));
        assertTrue(web.getBooleanExtra("qdtz", false));
        // Six seconds pass the five-second mark; since nothing is started, the tap has cancelled
        // the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextStarted());
    }

    @Test
    public void startRegistersTheDevice() {
        // Registration runs on its own at start, so the test waits until the server has stored any
        // device with the value "0".
        assertTrue(ServerRule.idle(() -> server.server.devices.registered().containsValue("0")));
        String id = app().getSharedPreferences("shebeizhuce", Context.MODE_PRIVATE).getString("shebeizhuce_id", "");
        // The stored device id carries the prefix "android_", and the server has the same id
        // registered with "0".
        assertTrue(id.startsWith("android_"));
        assertEquals("0", server.server.devices.registered().get(id));
    }

    @Test
    public void mainScreenShowsItsTabBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout).getVisibility());
        // The main screen stays open after being built instead of finishing at once.
        assertFalse(main.isFinishing());
    }
}
