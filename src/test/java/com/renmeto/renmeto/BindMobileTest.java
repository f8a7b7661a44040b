/*
 * Drives the mobile-binding flow of user 1001 against the class's stub server. codeSentTo opens
 * the binding screen with uid and password extras, waits for the account check to finish and asks
 * for a code. enterCode submits a code, and completed carries the intent that binding started into
 * the profile form and submits two passwords. Codes are read back from server.server.bind.lastCode
 * rather than from the screen. Each test uses a different mobile number, so no test's codes or
 * bindings are confused with another's on the shared server.
 */
package com.renmeto.renmeto;

import static com.renmeto.renmeto.Ui2.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.renmeto.renmeto.ui.activity.BangDingMobileActivity;
import com.renmeto.renmeto.ui.activity.WanShanXinxiActivity;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {
    /**
     * Static class rule: one stub server serves every test in the class and keeps its data between
     * them, so a mobile bound by one test is still bound in later ones.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    /** The binding screen of user 1001, past the account check, with a code sent to {@code mobile}. */
    private static BangDingMobileActivity codeSentTo(String mobile) {
        Intent intent = new Intent().putExtra("uid", 1001L).putExtra("password", "123456");
        BangDingMobileActivity bind = Robolectric.buildActivity(BangDingMobileActivity.class, intent).setup().get();
        // The account check finishes when fl_wxlogin turns GONE, and the number is typed only
        // after that.
        assertTrue(idle(() -> bind.findViewById(R.id.fl_wxlogin).getVisibility() == View.GONE));
        ((EditText) bind.findViewById(R.id.rst_phone_number)).setText(mobile);
        bind.findViewById(R.id.rst_send_code).performClick();
        // The toast is the only sign on screen that the code went out; the code itself is fetched
        // from the server by the callers.
        assertTrue(idle(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        return bind;
    }

    private static void enterCode(BangDingMobileActivity bind, String code) {
        ((EditText) bind.findViewById(R.id.rst_verify_code)).setText(code);
        bind.findViewById(R.id.rst_next_step).performClick();
    }

    /** The profile form the binding screen opens once the code sent to {@code mobile} is entered, with the new password typed twice. */
    private static WanShanXinxiActivity completed(String mobile, String password, String again) {
        BangDingMobileActivity bind = codeSentTo(mobile);
        // Submits exactly the code the server issued for this number, so the step succeeds and the
        // binding screen finishes.
        enterCode(bind, server.server.bind.lastCode(mobile));
        assertTrue(idle(bind::isFinishing));
        // Robolectric does not start the next activity itself, so the intent the binding screen
        // started is taken from its shadow and built into the form by hand, keeping the mobile,
        // code and uid extras.
        WanShanXinxiActivity form = Robolectric.buildActivity(WanShanXinxiActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        ((EditText) form.findViewById(R.id.et_repassword)).setText(again);
        form.findViewById(R.id.btn_wanshan).performClick();
        return form;
    }

    private static Object mobileOf1001() {
        // Finds user 1001 in the server's users list; uid may be stored as any Number type, so it
        // is compared through longValue, and get() fails the test if the seed has no such user.
        return server.server.list("users").stream().filter(u -> ((Number) u.get("uid")).longValue() == 1001).findFirst().get().get("mobile");
    }

    @Test
    public void theIssuedCodeBindsAndOpensTheProfileForm() {
        BangDingMobileActivity bind = codeSentTo("13900000009");
        String code = server.server.bind.lastCode("13900000009");
        enterCode(bind, code);
        assertTrue(idle(bind::isFinishing));
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(WanShanXinxiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000009", next.getStringExtra("mobile"));
        assertEquals(code, next.getStringExtra("yzm"));
        assertEquals(1001L, next.getLongExtra("uid", 0));
        // The server picks the yzmid value, so only its sign is checked.
        assertTrue(next.getIntExtra("yzmid", 0) > 0);
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        BangDingMobileActivity bind = codeSentTo("13900000008");
        String code = server.server.bind.lastCode("13900000008");
        // Changes just the first digit so the code keeps its length but cannot match: "1234"
        // becomes "2234", "5678" becomes "1678".
        enterCode(bind, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        assertTrue(idle(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
        // A refused code must leave the binding screen open and start no further screen.
        assertFalse(bind.isFinishing());
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void aNumberOfAnotherAccountGetsNoCode() {
        // Same setup as codeSentTo, which can't be reused here because it expects the sent-code
        // toast and this number belongs to another account.
        Intent intent = new Intent().putExtra("uid", 1001L).putExtra("password", "123456");
        BangDingMobileActivity bind = Robolectric.buildActivity(BangDingMobileActivity.class, intent).setup().get();
        assertTrue(idle(() -> bind.findViewById(R.id.fl_wxlogin).getVisibility() == View.GONE));
        ((EditText) bind.findViewById(R.id.rst_phone_number)).setText("13800000002");
        bind.findViewById(R.id.rst_send_code).performClick();
        assertTrue(idle(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast())));
        // The refused request stored no code for the number, so lastCode gives null.
        assertNull(server.server.bind.lastCode("13800000002"));
    }

    @Test
    public void completingTheFormStoresTheNewMobile() {
        // Logs in as 1001 first so that the app has stored user info whose mobile can be updated.
        Ui2.login(server.server, 1001);
        WanShanXinxiActivity form = completed("13900000007", "123456", "123456");
        assertTrue(idle(form::isFinishing));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000007", mobileOf1001());
        // Besides the server's record, the app must copy the new mobile into its userinfo
        // preferences.
        assertEquals("13900000007", Ui2.app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("mobile", ""));
    }

    @Test
    public void mismatchedPasswordsGetTheServersMessage() {
        // Taken before the flow because earlier tests in this class may already have changed
        // 1001's mobile on the shared server.
        Object before = mobileOf1001();
        WanShanXinxiActivity form = completed("13900000006", "111111", "222222");
        assertTrue(idle(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isFinishing());
        // A refused form must leave the server's record exactly as before.
        assertEquals(before, mobileOf1001());
    }
}
