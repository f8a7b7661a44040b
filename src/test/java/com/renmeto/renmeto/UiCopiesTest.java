/*
 * Robolectric tests of the older ui screens, in the places where they behave differently from the
 * main screens. Each test builds one activity, drives it through views, result intents or its
 * handler, and then checks the application state, the saved "userinfo" preferences, toasts or the
 * activities started. The class rule shares one stub server, so the feedback tests measure records
 * against a count taken before they act.
 */
package com.renmeto.renmeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.renmeto.renmeto.activity.CustomVersionDialogActivity;
import com.renmeto.renmeto.bean.LoginRes;
import com.renmeto.renmeto.bean.UserInfo;
import com.renmeto.renmeto.ui.activity.AboutActivity;
import com.renmeto.renmeto.ui.activity.EditGrxxActivity;
import com.renmeto.renmeto.ui.activity.FanKuiActivity;
import com.renmeto.renmeto.ui.activity.LoginActivity;
import com.renmeto.renmeto.ui.activity.SplashActivity;
import com.renmeto.renmeto.ui.activity.XiaoxiViewActivity;
import java.time.Duration;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The older version's (ui/) copies of main screens, where they differ from their twins. */
@RunWith(RobolectricTestRunner.class)
public class UiCopiesTest {
    /**
     * The class rule gives all tests in this class one server and one set of seeded data.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    private static UserInfo user(String nickname) {
        // A fixed user with uid 7 in which only the nickname varies; the field order is the
        // constructor's.
        return new UserInfo(7L, "p", "c", "u7", "bio", nickname, "i", "m", "h", "qq", "138", "e@x", "r", "co", "po", "pw", "1990", "1", "2");
    }

    @Test
    public void loginCopySavesTheUserThroughTheApplication() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // `showLoginRes` is called directly with status 1, so the login reply is handled without
        // any request being sent.
        login.showLoginRes(new LoginRes(1, "ok", user("Nick")));
        assertEquals("Nick", app().getUserInfo().getNickname());
        // A login through this screen is expected to record the type "putong".
        assertEquals("putong", app().getLoginType());
        assertEquals("Nick", app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("nickname", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aboutCopySetsTheVersionDialogStyle() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_xbjiance).performClick();
        assertEquals(2, CustomVersionDialogActivity.Companion.getDialogStyle());
        // These are static values on the activity's `Companion`, and the click is expected to set
        // them.
        assertTrue(CustomVersionDialogActivity.Companion.isCustomDownloading());
    }

    @Test
    public void aboutCopyStaysOpenWhenTheScanIsCancelled() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_saoyisao).performClick();
        // The scan is requested with `startActivityForResult`; handing back a cancelled result
        // must leave the screen open.
        Intent scan = shadowOf(about).getNextStartedActivityForResult().intent;
        shadowOf(about).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertFalse(about.isFinishing());
    }

    private static FanKuiActivity feedback(String text) {
        FanKuiActivity fankui = Robolectric.buildActivity(FanKuiActivity.class).setup().get();
        EditText field = fankui.findViewById(R.id.editTextFanKui);
        // The field takes focus before the text is set, as it would if the user typed into it.
        field.requestFocus();
        field.setText(text);
        return fankui;
    }

    @Test
    public void feedbackCopySendsOnceForOneEnter() {
        EditText field = feedback("希望增加夜间模式").findViewById(R.id.editTextFanKui);
        // One Enter key press must add exactly one feedback record on the server.
        assertEquals(1, NewsViews.recordsAddedByOneEnter(field, () -> server.server.users.feedback().size()));
    }

    @Test
    public void feedbackCopyKeepsTheTextWhenTheFocusMovesToTheButton() {
        // The count is taken first, so the new record is found at index `before` of the server's
        // feedback list.
        int before = server.server.users.feedback().size();
        FanKuiActivity fankui = feedback("希望增加夜间模式");
        View button = fankui.findViewById(R.id.btnFanKui);
        // Focus moves to the button before the click, so the field loses focus while keeping its
        // text.
        button.requestFocus();
        button.performClick();
        assertTrue(ServerRule.idle(() -> server.server.users.feedback().size() > before));
        assertEquals("希望增加夜间模式", server.server.users.feedback().get(before).get("yijian"));
    }

    @Test
    public void feedbackCopySaysSoWhenTheServerRefuses() {
        // Empty feedback is refused by the server, and the screen must show its failure toast.
        feedback("").findViewById(R.id.btnFanKui).performClick();
        assertTrue(ServerRule.idle(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void messageCopyShowsTheMessageFromItsExtra() {
        app().setUserInfo(user("Nick"));
        // The `id` extra and the JSON's id are both 3, and the screen fills its views from the
        // JSON.
        Intent intent = new Intent(app(), XiaoxiViewActivity.class).putExtra("id", 3)
                .putExtra("xiaoxiJson", "{\"id\":3,\"title\":\"T1\",\"content\":\"C1\",\"typename\":\"系统\",\"addtime\":1700000000,\"isnew\":1}");
        XiaoxiViewActivity view = Robolectric.buildActivity(XiaoxiViewActivity.class, intent).setup().get();
        assertEquals("T1", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("C1", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void profileEditCopyStoresTheUserOnAReply() throws Exception {
        app().setUserInfo(user("Old"));
        app().setLoginType("putong");
        Intent intent = new Intent(app(), EditGrxxActivity.class).putExtra("nickname", "Old");
        EditGrxxActivity edit = Robolectric.buildActivity(EditGrxxActivity.class, intent).setup().get();
        assertEquals("修改昵称", ((TextView) edit.findViewById(R.id.tv_header_title)).getText().toString());
        // The nickname is changed on the activity's own user object, standing for an edit that has
        // already been made.
        edit.getUserInfo().setNickname("New");
        // The handler is a private field, so reflection reaches it. The message with `what` 3
        // carries a reply with status 1, as the server would send it.
        java.lang.reflect.Field handler = EditGrxxActivity.class.getDeclaredField("getMemberHandler");
        handler.setAccessible(true);
        ((android.os.Handler) handler.get(edit)).sendMessage(Message.obtain(null, 3, "{\"status\":1,\"tishi\":\"ok\"}"));
        // The preferences are written after the message is handled, which is why the check polls.
        assertTrue(ServerRule.idle(() -> "New".equals(app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("nickname", ""))));
    }

    @Test
    public void splashCopysSkipOnTheAdOpensMainAtOnce() {
        // Carousel is set to "yes" before the splash starts; the skip view `tv_default` is then
        // expected.
        app().setCarousel("yes");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_default).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashCopyLeftByBackOpensNothingLater() {
        app().setCarousel("yes");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        // The activity is destroyed, and seven seconds of app time then let any delayed start that
        // is still pending run.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Every started intent is drained from the application shadow; none may target
        // `MainActivity`, and intents without a component are allowed.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null || !MainActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
