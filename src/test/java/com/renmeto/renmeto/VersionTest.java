/*
 * Tests the update check end to end. serverVersion edits the version record the test server
 * answers with. runCheck calls MyApplication.checkVersion and drives the VersionMainService it
 * asks for by hand, and the tests then pop the activity intents recorded as started. The dialog
 * tests build CustomVersionDialogActivity from that intent, click its buttons, and check the
 * downloaded APK against VersionApi.apk and the install intent that follows. seedVersion puts the
 * server record and the forceUpdate flag back after every test, because both outlive a single
 * test.
 */
package com.renmeto.renmeto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.renmeto.renmeto.activity.CustomVersionDialogActivity;
import com.renmeto.renmeto.service.UpdateInfo;
import com.renmeto.renmeto.service.VersionMainService;
import com.renmeto.renmeto.utils.Tools;
import com.renmeto.stub.VersionApi;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {
    @ClassRule public static ServerRule server = new ServerRule();

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Writes into the live map the server reads for each request, so the change shows on the next
     * check without a restart.
     */
    private static void serverVersion(long code, String name) {
        server.server.version.version().put("versionCode", code);
        server.server.version.version().put("versionName", name);
    }

    /**
     * Runs after each test, so a newer version set by dialogIntent does not reach the next test.
     * sameVersionOnTheServerShowsNothing relies on code 1, which equals the app's current version
     * "1.0".
     */
    @After
    public void seedVersion() {
        serverVersion(1, "1.0");
        server.server.version.version().put("url", "http://www.appserver.example/download/app-release.apk");
        CustomVersionDialogActivity.Companion.setForceUpdate(false);
    }

    /** checkVersion() asks for VersionMainService; runs it (Robolectric only records the start) until it has the answer. */
    private static void runCheck() {
        app().checkVersion();
        // getNextStartedService pops the recorded start intent, so the same start is never read
        // twice.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(VersionMainService.class.getName(), start.getComponent().getClassName());
        // Builds the service from the recorded intent and delivers one start command with flags 0
        // and start id 1, since Robolectric does not run it by itself.
        ServiceController<VersionMainService> service = Robolectric.buildService(VersionMainService.class, start).create().startCommand(0, 1);
        // Waiting until the service has stopped itself means the server's answer was handled and
        // any dialog start is already recorded.
        assertTrue(ServerRule.idle(() -> shadowOf(service.get()).isStoppedBySelf()));
    }

    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The version dialog for a newer version, as VersionMainService starts it. */
    private static Intent dialogIntent() {
        // Code 2 is above the app's 1, so the check must offer the update. Name 1.1 goes into the
        // dialog title.
        serverVersion(2, "1.1");
        runCheck();
        Intent dialog = nextStarted();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void newerVersionOnTheServerStartsTheVersionDialog() {
        Intent dialog = dialogIntent();
        assertEquals(CustomVersionDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("检测到新版本:1.1", dialog.getStringExtra("title"));
        String text = dialog.getStringExtra("text");
        // The text is the server's content, a blank line, the current version and, at the end, the
        // install tip string.
        assertTrue(text, text.startsWith(server.server.version.version().get("content") + "\n\n当前版本：1.0"));
        assertTrue(text, text.endsWith(app().getString(R.string.update_install_tip)));
        assertEquals(server.server.version.version().get("url"), dialog.getStringExtra("downloadUrl"));
        // nextStarted pops, so a null second read proves the dialog was started exactly once.
        assertNull("the dialog starts once", nextStarted());
    }

    @Test
    public void acceptingDownloadsTheFileAndAsksTheSystemToInstallIt() throws Exception {
        // The intent comes from checkVersion, which leaves forceUpdate set. That is why the next
        // assertion expects no later button.
        CustomVersionDialogActivity activity = Robolectric.buildActivity(CustomVersionDialogActivity.class, dialogIntent()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("a forced update (checkVersion) offers no later", View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The activity finishes once the download is done, so waiting for isFinishing also waits
        // for the file.
        assertTrue(ServerRule.idle(activity::isFinishing));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is named after the last path segment of the url and is written to the app's
        // external Downloads folder.
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-release.apk");
        // Byte-for-byte equal to what VersionApi serves for that path, so the whole file was
        // written.
        assertArrayEquals(VersionApi.apk("/download/app-release.apk"), Files.readAllBytes(apk.toPath()));
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("/app-release.apk"));
    }

    @Test
    public void sameVersionOnTheServerShowsNothing() {
        // The server still holds the seeded code 1, the same as the app, so no dialog is started.
        runCheck();
        assertNull(nextStarted());
    }

    @Test
    public void notForcedTheDialogOffersLaterWhichDownloadsNothing() {
        Intent intent = dialogIntent();
        // dialogIntent's checkVersion turned forceUpdate on, and it is turned off here before the
        // activity is built so the later button shows.
        CustomVersionDialogActivity.Companion.setForceUpdate(false);
        CustomVersionDialogActivity activity = Robolectric.buildActivity(CustomVersionDialogActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(ServerRule.idle(activity::isFinishing));
        assertNull(nextStarted());
        // Declining must not start a download, so no file exists afterwards.
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-release.apk").exists());
    }

    @Test
    public void failedDownloadClosesTheDialogWithoutInstalling() {
        // The url points at missing.txt, which this test treats as a download that fails.
        server.server.version.version().put("url", "http://www.appserver.example/download/missing.txt");
        CustomVersionDialogActivity activity = Robolectric.buildActivity(CustomVersionDialogActivity.class, dialogIntent()).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ServerRule.idle(activity::isFinishing));
        assertNull(nextStarted());
        // Neither an install nor a partly written file remains after the failed download.
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "missing.txt").exists());
    }

    @Test
    public void theAppReadsTheServersVersionFile() throws Exception {
        // Reads version.xml from the server directly and parses it with
        // Tools.INSTANCE.getUpdateInfo, without going through the service.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://www.appserver.example/version.xml").openConnection();
        UpdateInfo info;
        try (InputStream in = conn.getInputStream()) {
            info = Tools.INSTANCE.getUpdateInfo(in);
        }
        // The version code comes back as the string "1", which is the value seedVersion writes.
        assertEquals("1", info.getVersionCode());
        assertEquals("1.0", info.getVersionName());
        assertEquals("http://www.appserver.example/download/app-release.apk", info.getUrl());
        assertEquals(server.server.version.version().get("content"), info.getContent());
    }
}
