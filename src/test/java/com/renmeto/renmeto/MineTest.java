/*
 * Robolectric tests of the Mine tab and the screens reached from it: login, profile editing,
 * messages, liked articles, feedback, about and scan. They run against the stub server held by the
 * ServerRule class rule. A test either signs in by writing a seeded user through MyApplication or
 * goes through the login screen. The helper next() stands in for the system by building the
 * activity the app last started, and receiveResult hands a finished activity's result back to its
 * caller. Asynchronous effects are awaited with ServerRule.idle on a condition, then checked
 * against the stub server's stored users, feedback and lists.
 */
package com.renmeto.renmeto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renmeto.renmeto.activity.AboutActivity;
import com.renmeto.renmeto.activity.CustomScanAct;
import com.renmeto.renmeto.activity.EditGrxxActivity;
import com.renmeto.renmeto.activity.FanKuiActivity;
import com.renmeto.renmeto.activity.GrxxActivity;
import com.renmeto.renmeto.activity.LoginActivity;
import com.renmeto.renmeto.activity.WebLiuLanActivity;
import com.renmeto.renmeto.activity.WodeArticleActivity;
import com.renmeto.renmeto.activity.XiaoXiActivity;
import com.renmeto.renmeto.activity.XiaoxiViewActivity;
import com.renmeto.renmeto.bean.UserInfo;
import com.renmeto.renmeto.service.VersionService;
import com.renmeto.stub.StubServer;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * One server for the whole class; tests read its stored data and swap its routes, which is why
     * a swapped route has to be put back in a finally block.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    /**
     * The cast holds only while the manifest application is MyApplication.
     */
    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** The main screen on its Mine tab. */
    private static ActivityController<MainActivity> mineTab() {
        // The tab is picked by position, the sixth child of the tab layout, so reordering tabs
        // breaks every test using this helper.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.tab_layout)).getChildAt(5).performClick();
        // The result of idle is ignored here; if the tab never shows, the failure surfaces at the
        // caller's first lookup.
        ServerRule.idle(() -> main.get().findViewById(R.id.tv_loginout) != null);
        return main;
    }

    /** Logged in as the seeded user 1001, as LoginActivity saves it. */
    private static void loggedIn() {
        loggedIn("1001", "123456");
    }

    private static void loggedIn(String uid, String password) {
        // The password passed in is used both to find the seeded record and as the stored
        // password, not read back from the record.
        Map<String, Object> u = server.server.users.user(uid, password);
        UserInfo info = new UserInfo(Long.parseLong(uid), (String) u.get("resideprovince"), (String) u.get("residecity"), (String) u.get("username"),
                (String) u.get("bio"), (String) u.get("nickname"), (String) u.get("interest"), (String) u.get("gender"), (String) u.get("headerurl"),
                (String) u.get("qq"), (String) u.get("mobile"), (String) u.get("email"), (String) u.get("realname"), (String) u.get("company"),
                (String) u.get("position"), password, (String) u.get("birthyear"), (String) u.get("birthmonth"), (String) u.get("birthday"));
        // Both the stored copy and the in-memory one are set, so code that calls loadUserInfo and
        // code that reads getUserInfo see the same user.
        app().saveUserInfo(info, "putong");
        app().setUserInfo(info);
    }

    /** The next activity the app started (past permission requests), started as the system would. */
    private static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        Intent intent;
        // Intents without a component, such as permission requests, are consumed and skipped; an
        // empty queue ends the loop with null.
        do {
            intent = shadowOf(app()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the captured intent carries the caller's extras into the new activity.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * agree sets both consent boxes at once; a test that needs only one of them checked sets it
     * afterwards.
     */
    private static LoginActivity typeLogin(String mobile, String password, boolean agree) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(mobile);
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
        ((CheckBox) login.findViewById(R.id.yonghuxieyi_check)).setChecked(agree);
        ((CheckBox) login.findViewById(R.id.yinsishengming_check)).setChecked(agree);
        return login;
    }

    @Test
    public void loginFromTheMineTabShowsTheNameAndLogoutClearsIt() {
        ActivityController<MainActivity> main = mineTab();
        assertEquals("未登录", text(main.get(), R.id.tv_nickname));
        main.get().findViewById(R.id.tv_loginout).performClick();
        // Pausing and stopping main now lets restart/start/resume below replay the return from the
        // login screen, which is when the tab must pick up the new login.
        main.pause().stop();
        LoginActivity login = next(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.userName)).setText("13800000002");
        ((EditText) login.findViewById(R.id.passWord)).setText("abcdef");
        ((CheckBox) login.findViewById(R.id.yonghuxieyi_check)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.yinsishengming_check)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishing is the sign that sign-in succeeded.
        assertTrue(ServerRule.idle(login::isFinishing));
        main.restart().start().resume();
        assertEquals("夜读者", text(main.get(), R.id.tv_nickname));
        assertEquals("退出登录", text(main.get(), R.id.tv_loginout));
        assertEquals("putong", app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("logintype", ""));

        // Logging out must reset the label at once, clear the stored login type, and leave uid 0
        // after a reload from storage.
        main.get().findViewById(R.id.tv_loginout).performClick();
        assertEquals("未登录", text(main.get(), R.id.tv_nickname));
        assertEquals("", app().getLoginType());
        app().loadUserInfo();
        assertEquals(0, app().getUserInfo().getUid());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The agreements are accepted, so the only thing that can fail is the password check
        // answered by the server.
        LoginActivity login = typeLogin("13800000001", "654321", true);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(ServerRule.idle(() -> "密码错误，请重新输入！".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertEquals("", app().getLoginType());
    }

    @Test
    public void uncheckedAgreementIsRefusedAndWeChatsAbsenceIsReported() {
        // The privacy box is checked right after, so only the user-agreement box is missing; its
        // refusal toast is read before any idling.
        LoginActivity login = typeLogin("13800000001", "123456", false);
        ((CheckBox) login.findViewById(R.id.yinsishengming_check)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("登录之前，请同意用户协议", ShadowToast.getTextOfLatestToast());
        // Drains anything posted by the click before checking that the screen stayed open.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertEquals("", app().getLoginType());

        ((CheckBox) login.findViewById(R.id.yonghuxieyi_check)).setChecked(true);
        // Robolectric's package manager has no WeChat installed, so this path always takes the
        // not-installed branch.
        login.findViewById(R.id.btnWxLogin).performClick();
        assertEquals("您手机尚未安装微信，请安装后再登录", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.yonghuxieyi).performClick();
        // The agreement link opens the web screen, and its url extra must contain "/aid/10/".
        assertTrue(next(WebLiuLanActivity.class).getIntent().getStringExtra("url").contains("/aid/10/"));
    }

    @Test
    public void userWithoutMessagesSeesTheEmptyState() {
        // User 1002 is used because the checks here expect it to have no messages on the server.
        loggedIn("1002", "abcdef");
        XiaoXiActivity list = Robolectric.buildActivity(XiaoXiActivity.class).setup().get();
        assertTrue(ServerRule.idle(() -> "抱歉，没有找到相匹配的内容".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.mRecyclerView_result)).getAdapter().getItemCount());
    }

    @Test
    public void emptyFeedbackIsNotStored() {
        FanKuiActivity fankui = Robolectric.buildActivity(FanKuiActivity.class).setup().get();
        // The count is taken before the click so that only records added by this test are
        // compared.
        int before = server.server.users.feedback().size();
        fankui.findViewById(R.id.btnFanKui).performClick();
        long end = System.currentTimeMillis() + 2000;
        // The condition turns true only after two seconds of wall time, so the looper keeps
        // running long enough for a stray request to land.
        ServerRule.idle(() -> System.currentTimeMillis() > end);
        assertEquals(before, server.server.users.feedback().size());
        // Neither a dialog nor a stored record may appear; only the failure toast.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedFeedbackSurvivesAFocusChangeAndEnterSendsItOnce() {
        loggedIn();
        FanKuiActivity fankui = Robolectric.buildActivity(FanKuiActivity.class).setup().get();
        EditText field = fankui.findViewById(R.id.editTextFanKui);
        field.requestFocus();
        field.setText("字体再大一些");
        // Losing and regaining focus must not reset the typed text.
        field.clearFocus();
        field.requestFocus();
        assertEquals("字体再大一些", field.getText().toString());
        int before = server.server.users.feedback().size();
        // The helper gets the field and a supplier of the stored feedback count, and exactly one
        // new record must be reported.
        assertEquals(1, NewsViews.recordsAddedByOneEnter(field, () -> server.server.users.feedback().size()));
        // The new record sits at the old size as its index, which means it was appended.
        assertEquals("字体再大一些", server.server.users.feedback().get(before).get("yijian"));
    }

    @Test
    public void editedNicknameIsSavedAndShowsAfterReopening() {
        loggedIn();
        ActivityController<MainActivity> main = mineTab();
        main.get().findViewById(R.id.tv_mine_set).performClick();
        GrxxActivity grxx = next(GrxxActivity.class).get();
        grxx.findViewById(R.id.nicknamek).performClick();
        // The nickname row starts the editor for a result; building it from that intent passes the
        // current nickname in.
        Intent editIntent = shadowOf(grxx).getNextStartedActivityForResult().intent;
        EditGrxxActivity edit = Robolectric.buildActivity(EditGrxxActivity.class, editIntent).setup().get();
        assertEquals("晨读者", ((EditText) edit.findViewById(R.id.nickname)).getText().toString());
        ((EditText) edit.findViewById(R.id.nickname)).setText("新昵称");
        edit.findViewById(R.id.tv_fenxiang).performClick();
        assertTrue(edit.isFinishing());
        // Results between separately built activities are handed over here by hand, copying the
        // editor's result code and intent.
        shadowOf(grxx).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("新昵称", text(grxx, R.id.nickname));
        assertTrue(ServerRule.idle(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("新昵称", server.server.users.user("1001", "123456").get("nickname"));

        // Reloading from storage and opening a fresh screen shows the saved value outlives the
        // in-memory user.
        app().loadUserInfo();
        GrxxActivity again = Robolectric.buildActivity(GrxxActivity.class).setup().get();
        assertEquals("新昵称", text(again, R.id.nickname));
    }

    @Test
    public void likedArticlesListTheUsersSeededItems() {
        loggedIn();
        mineTab().get().findViewById(R.id.tv_mine_wodezan).performClick();
        WodeArticleActivity list = next(WodeArticleActivity.class).get();
        RecyclerView rv = list.findViewById(R.id.mRecyclerView);
        // The wait is for at least two items, and the exact count is asserted after layout, so a
        // late third item would still fail.
        assertTrue(ServerRule.idle(() -> rv.getAdapter().getItemCount() >= 2));
        // Measure and layout give the list a size so its rows get bound.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals("我的点赞", text(list, R.id.tv_header_title));
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPullToRefreshOfLikedArticlesStopsTheHeader() throws Exception {
        loggedIn();
        // The list is opened directly with the extras the tab would send, "act" = "zan" and the
        // title.
        Intent intent = new Intent(app(), WodeArticleActivity.class).putExtra("act", "zan").putExtra("mTitle", "我的点赞");
        WodeArticleActivity list = Robolectric.buildActivity(WodeArticleActivity.class, intent).setup().get();
        assertTrue(ServerRule.idle(() -> ((RecyclerView) list.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() == 2));
        NewsViews.failedRefreshStopsTheHeader(server, list);
    }

    @Test
    public void openingAnUnreadMessageMarksItRead() {
        loggedIn();
        mineTab().get().findViewById(R.id.tv_mine_message).performClick();
        XiaoXiActivity list = next(XiaoXiActivity.class).get();
        RecyclerView rv = list.findViewById(R.id.mRecyclerView_result);
        assertTrue(ServerRule.idle(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2));
        // Exact 1080×1920 specs lay out both rows, so child 1 is the second row in the order the
        // server returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View unread = rv.getChildAt(1);
        assertEquals("活动报名成功", ((TextView) unread.findViewById(R.id.xiaoxi_title)).getText().toString());
        unread.performClick();
        XiaoxiViewActivity view = next(XiaoxiViewActivity.class).get();
        assertEquals("你已报名春季新闻周活动。", text(view, R.id.tv_content));
        assertTrue(ServerRule.idle(() -> "消息已读".equals(ShadowToast.getTextOfLatestToast())));
        // String.valueOf compares the stored flag by its text, whatever type the server map holds.
        assertEquals("1", String.valueOf(server.server.list("xiaoxi").get(0).get("isnew")));
    }

    @Test
    public void feedbackFromAboutIsStoredByTheServer() {
        loggedIn();
        mineTab().get().findViewById(R.id.iv_about).performClick();
        next(AboutActivity.class).get().findViewById(R.id.rl_feedback).performClick();
        FanKuiActivity fankui = next(FanKuiActivity.class).get();
        ((EditText) fankui.findViewById(R.id.editTextFanKui)).setText("希望增加夜间模式");
        fankui.findViewById(R.id.btnFanKui).performClick();
        assertTrue(ServerRule.idle(() -> !server.server.users.feedback().isEmpty()));
        assertEquals("希望增加夜间模式", server.server.users.feedback().get(0).get("yijian"));
        // The server records the signed-in uid with the text.
        assertEquals("1001", server.server.users.feedback().get(0).get("uid"));
    }

    private static void submitLatestPicker() {
        // Waits until the latest dialog is showing and holds a view tagged "submit", then confirms
        // whatever the picker shows by default.
        assertTrue(ServerRule.idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit") != null));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
    }

    @Test
    public void genderBirthdayAndCityPickersSaveToTheServer() {
        loggedIn();
        GrxxActivity grxx = Robolectric.buildActivity(GrxxActivity.class).setup().get();
        // u is the live record held by the stub server, so polling it sees each update as it is
        // saved.
        Map<String, Object> u = server.server.users.user("1001", "123456");
        grxx.findViewById(R.id.genderk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioNv).performClick();
        // Picks the radioNv option, then confirms with genderyes.
        ShadowDialog.getLatestDialog().findViewById(R.id.genderyes).performClick();
        assertTrue(ServerRule.idle(() -> "女".equals(u.get("gender"))));

        grxx.findViewById(R.id.birthk).performClick();
        submitLatestPicker();
        // The shown date is split on '-' into year, month and day; "2000-1-2" would need birthyear
        // "2000", birthmonth "1" and birthday "2".
        String[] birth = text(grxx, R.id.birth).split("-");
        assertTrue(ServerRule.idle(() -> birth[2].equals(u.get("birthday")) && birth[1].equals(u.get("birthmonth")) && birth[0].equals(u.get("birthyear"))));

        grxx.findViewById(R.id.residecityk).performClick();
        submitLatestPicker();
        assertEquals("北京市", text(grxx, R.id.resideprovince));
        assertTrue(ServerRule.idle(() -> "北京市".equals(u.get("resideprovince")) && "北京市".equals(u.get("residecity"))));
        // The in-memory user must follow the server change too.
        assertEquals("女", app().getUserInfo().getGender());
    }

    /** Picks a gallery photo as the head image on the profile screen and crops it, as the user does; the upload then starts. */
    private static void cropGalleryPhoto() throws Exception {
        // With external storage mounted, the app has somewhere to write the cropped image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GrxxActivity grxx = Robolectric.buildActivity(GrxxActivity.class).setup().get();
        grxx.findViewById(R.id.headImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.headphoto).performClick();
        Intent gallery = shadowOf(grxx).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Any content uri will do; the crop step below is the one that supplies real pixels.
        shadowOf(grxx).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The crop app writes its square where it was asked to and answers OK.
        Intent crop = shadowOf(grxx).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test plays the crop app: it writes an 88×88 JPEG to the EXTRA_OUTPUT path and
        // answers OK with an empty intent, so the app must read the file from there.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(88, 88, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(grxx).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void croppedGalleryPhotoIsUploadedAsTheAvatar() throws Exception {
        loggedIn();
        cropGalleryPhoto();
        assertTrue(ServerRule.idle(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast())));
        File head = new File(Environment.getExternalStorageDirectory(), "sampleapp/headimg.jpg");
        // The uploaded avatar must be byte-for-byte the file the app saved under
        // sampleapp/headimg.jpg.
        assertArrayEquals(Files.readAllBytes(head.toPath()), server.server.users.avatar("1001"));
    }

    @Test
    public void errorPagesFromTheServerShowAFailure() throws Exception {
        loggedIn();
        // The current handlers are kept so the finally block can restore them for later tests on
        // the shared server.
        StubServer.Handler edit = server.server.handler("POST", "/app/i/appeditprofile");
        StubServer.Handler head = server.server.handler("POST", "/app/i/appeditheaderimg");
        StubServer.Handler errorPage = req -> new StubServer.Response(502, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
        // Both edit endpoints answer 502 with an HTML page instead of the usual reply.
        server.server.route("POST", "/app/i/appeditprofile", errorPage).route("POST", "/app/i/appeditheaderimg", errorPage);
        try {
            // The editor is opened directly with a nickname extra, skipping the profile screen.
            EditGrxxActivity editor = Robolectric.buildActivity(EditGrxxActivity.class, new Intent().putExtra("nickname", "晨读者")).setup().get();
            ((EditText) editor.findViewById(R.id.nickname)).setText("新昵称");
            editor.findViewById(R.id.tv_fenxiang).performClick();
            assertTrue(ServerRule.idle(() -> "修改失败！".equals(ShadowToast.getTextOfLatestToast())));

            cropGalleryPhoto();
            assertTrue(ServerRule.idle(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            server.server.route("POST", "/app/i/appeditprofile", edit).route("POST", "/app/i/appeditheaderimg", head);
        }
    }

    @Test
    public void aboutSaysTheVersionIsCurrentAndTheScanScreenReturnsOnCancel() {
        mineTab().get().findViewById(R.id.iv_about).performClick();
        AboutActivity about = next(AboutActivity.class).get();
        about.findViewById(R.id.rl_xbjiance).performClick();
        Intent check;
        // Drains started services until VersionService; if none was recorded, check becomes null
        // and getComponent throws.
        do {
            check = shadowOf(app()).getNextStartedService();
        } while (!VersionService.class.getName().equals(check.getComponent().getClassName()));
        assertEquals(VersionService.class.getName(), check.getComponent().getClassName());
        // Robolectric only records the service, so it is created and started here with start id 1.
        Robolectric.buildService(VersionService.class, check).create().startCommand(0, 1);
        assertTrue(ServerRule.idle(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));

        about.findViewById(R.id.rl_saoyisao).performClick();
        Intent scan = shadowOf(about).getNextStartedActivityForResult().intent;
        assertEquals(CustomScanAct.class.getName(), scan.getComponent().getClassName());
        ActivityController<CustomScanAct> scanner = Robolectric.buildActivity(CustomScanAct.class, scan).setup();
        // Back cancels the scan; its result is passed to the about screen, which must stay open.
        scanner.get().onBackPressed();
        assertTrue(scanner.get().isFinishing());
        shadowOf(about).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        assertFalse(about.isFinishing());

        about.findViewById(R.id.rl_qingkonghuancun).performClick();
        // Only the prefix is checked, since the amount cleared varies.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("清除了"));
    }

    @Test
    public void scanFromTheMineTabOpensTheScanScreenAndCancelReturns() {
        ActivityController<MainActivity> main = mineTab();
        main.get().findViewById(R.id.imageBtnEwm).performClick();
        Intent scan = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(CustomScanAct.class.getName(), scan.getComponent().getClassName());
        CustomScanAct scanner = Robolectric.buildActivity(CustomScanAct.class, scan).setup().get();
        scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
        // Drains earlier starts so that the check below sees only what the cancelled result
        // triggers.
        while (shadowOf(app()).getNextStartedActivity() != null) { }
        shadowOf(main.get()).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent after;
        // Component-less intents are skipped; any real activity left over means the cancelled scan
        // opened a screen.
        do {
            after = shadowOf(app()).getNextStartedActivity();
        } while (after != null && after.getComponent() == null);
        assertNull("a cancelled scan opens nothing", after);
        assertFalse(main.get().isFinishing());
    }
}
