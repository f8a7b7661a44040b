package com.renmeto.renmeto;

import static com.renmeto.renmeto.Ui2.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    @ClassRule public static ServerRule server = new ServerRule();

    /** The binding screen of user 1001, past the account check, with a code sent to {@code mobile}. */
    private static BangDingMobileActivity codeSentTo(String mobile) {
        Intent intent = new Intent().putExtra("uid", 1001L).putExtra("password", "123456");
        BangDingMobileActivity bind = Robolectric.buildActivity(BangDingMobileActivity.class, intent).setup().get();
        assertTrue(idle(() -> bind.findViewById(R.id.fl_wxlogin).getVisibility() == View.GONE));
        ((EditText) bind.findViewById(R.id.rst_phone_number)).setText(mobile);
        bind.findViewById(R.id.rst_send_code).performClick();
        assertTrue(idle(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        return bind;
    }

    private static void enterCode(BangDingMobileActivity bind, String code) {
        ((EditText) bind.findViewById(R.id.rst_verify_code)).setText(code);
        bind.findViewById(R.id.rst_next_step).performClick();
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
        assertTrue(next.getIntExtra("yzmid", 0) > 0);
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        BangDingMobileActivity bind = codeSentTo("13900000008");
        String code = server.server.bind.lastCode("13900000008");
        enterCode(bind, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        assertTrue(idle(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(bind.isFinishing());
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void aNumberOfAnotherAccountGetsNoCode() {
        Intent intent = new Intent().putExtra("uid", 1001L).putExtra("password", "123456");
        BangDingMobileActivity bind = Robolectric.buildActivity(BangDingMobileActivity.class, intent).setup().get();
        assertTrue(idle(() -> bind.findViewById(R.id.fl_wxlogin).getVisibility() == View.GONE));
        ((EditText) bind.findViewById(R.id.rst_phone_number)).setText("13800000002");
        bind.findViewById(R.id.rst_send_code).performClick();
        assertTrue(idle(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(server.server.bind.lastCode("13800000002"));
    }
}
