/*
 * Runs VersionCheck end to end under Robolectric: config text is served from a file: or local http
 * endpoint under bucket educationdata and key update/sys_songpoem, a launch whose last ask is over
 * 48 hours old downloads it into the cache, and AnaRefreshFile turns it into update and notice
 * dialogs. Config lines are check mode, then min version, current version, shown text and URL,
 * then notice number, type and text, then notice URL. Saved state goes to the cache file 889651,
 * whose leading long the tests read to see when a download has been taken in.
 */
package com.pelvaza.songpoem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvaza.songpoem.alertdlg.SweetAlertDialog;
import com.sina.cloudstorage.services.scs.SCSClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private static final long HOUR = 3600 * 1000L;
    /**
     * With min 3 the update is offered and may be declined; the forced test uses min 4 instead.
     */
    private static final String UPDATE = "false\n3,5,v5 新词,http://localhost/songpoem.apk\n";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void clearEndpoint() {
        // Without the property SCSClient.getObject throws IOException, so each test starts with no
        // storage reachable.
        System.clearProperty(SCSClient.ENDPOINT_PROPERTY);
    }

    /** Puts the config where the stand-in storage serves it, as bucket educationdata. */
    private void serve(String config) throws Exception {
        File object = new File(storage.getRoot(), "educationdata/update/sys_songpoem");
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), config.getBytes(StandardCharsets.UTF_8));
        // toURI of a directory ends in a slash, and getObject appends bucket and key to it.
        System.setProperty(SCSClient.ENDPOINT_PROPERTY, storage.getRoot().toURI().toString());
    }

    /** Moves the saved time of the last ask 49 hours back, keeping the rest of the saved state. */
    private long ageState() {
        VersionCheck state = new VersionCheck(app);
        state.doSysLoad();
        // 49 hours back is past the 48 hours after which a launch downloads again.
        state.nAskFileTime = System.currentTimeMillis() - 49 * HOUR;
        state.doSysSave();
        return state.nAskFileTime;
    }

    private long savedAskTime() throws Exception {
        // readLong reads the ask time, the first value in that file.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(app.getCacheDir(), "889651")))) {
            return in.readLong();
        }
    }

    /** Runs the main looper until the download thread has handed its file to VersionCheck. */
    private void awaitDownload(long agedTime) throws Exception {
        // Up to 500 rounds of 20 ms, about ten seconds, for the background download.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            // A saved ask time other than the aged one marks that the downloaded config was taken
            // in.
            if (savedAskTime() != agedTime) return;
            Thread.sleep(20);
        }
        fail("the config was not downloaded");
    }

    private static SweetAlertDialog shownDialog() {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(SweetAlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(SweetAlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** A check with a downloaded config pending in the cache; AnaRefreshFile answers the user. */
    private VersionCheck pending(Activity activity, String config) throws Exception {
        Files.write(new File(activity.getCacheDir(), "sys_songconfig").toPath(), config.getBytes(StandardCharsets.UTF_8));
        VersionCheck check = new VersionCheck(activity);
        // The flag makes AnaRefreshFile parse the cached file without any download.
        check.bNeedAnaFile = true;
        return check;
    }

    @Test
    public void launchAfter48HoursDownloadsConfigAndOffersUpdate() throws Exception {
        // Notice number 0 shows no notice, so the update dialog is the only one.
        serve(UPDATE + "0,0,\n\n");
        long aged = ageState();
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        awaitDownload(aged);

        SweetAlertDialog dialog = shownDialog();
        assertEquals("新版本更新提示", text(dialog, R.id.title_text));
        assertEquals("有新的版本发布了，您需要更新吗？v5 新词", text(dialog, R.id.content_text));
        assertEquals("不更新", text(dialog, R.id.cancel_button));
        assertEquals("更新", text(dialog, R.id.confirm_button));
        // Confirm opens the URL from the second config line with ACTION_VIEW; an optional update
        // leaves the activity running.
        click(dialog, R.id.confirm_button);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/songpoem.apk", view.getDataString());
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mutedVersionStaysMutedOnLaterLaunches() throws Exception {
        serve(UPDATE + "7,1,今日新词\n\n");
        long aged = ageState();
        ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
        awaitDownload(aged);
        SweetAlertDialog dialog = shownDialog();
        // The first cancel does not close: the same dialog asks whether to remind about this
        // version.
        click(dialog, R.id.cancel_button);
        assertEquals("下次提醒该版本吗！", text(dialog, R.id.content_text));
        assertEquals("不提醒", text(dialog, R.id.cancel_button));
        click(dialog, R.id.cancel_button);
        // the notice follows in the same dialog, with a close button only
        assertSame(dialog, shownDialog());
        assertEquals("通知", text(dialog, R.id.title_text));
        assertEquals("今日新词", text(dialog, R.id.content_text));
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_button).getVisibility());
        click(dialog, R.id.confirm_button);
        assertFalse(dialog.isShowing());
        // Pausing saves the muted version and the shown notice number.
        first.pause().stop().destroy();

        aged = ageState();
        Robolectric.buildActivity(AppActivity.class).setup();
        awaitDownload(aged);
        // No newer dialog appeared: version 5 stays muted and notice 7 was already shown.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** Serves the start of the config over http, then drops the connection before its end. */
    private Thread serveCutOff(String start) throws Exception {
        // Port 0 takes any free port on the loopback address; the server accepts one connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (ServerSocket listening = server; Socket client = listening.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads header lines up to the blank line that ends the request.
                while (!request.readLine().isEmpty()) {
                    // the request is read to its end, then answered in part
                }
                byte[] body = start.getBytes(StandardCharsets.UTF_8);
                // The chunk size announces the whole body but no closing zero chunk follows, so
                // the stream ends in error when the socket closes.
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                        + Integer.toHexString(body.length) + "\r\n").getBytes(StandardCharsets.UTF_8));
                client.getOutputStream().write(body);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        thread.start();
        System.setProperty(SCSClient.ENDPOINT_PROPERTY, "http://localhost:" + server.getLocalPort());
        return thread;
    }

    /** Gives a download that fails half a second to report, then checks that nothing came of it. */
    private void assertNothingShown(long agedTime) throws Exception {
        // 25 rounds of 20 ms, half a second.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNull(ShadowDialog.getLatestDialog());
        // A failed download leaves the saved ask time aged, so a later launch still finds it over
        // 48 hours old.
        assertEquals(agedTime, savedAskTime());
    }

    @Test
    public void unreachableOrCutOffStorageShowsNothing() throws Exception {
        long aged = ageState();
        // No endpoint is set here, so the download fails at once.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertNothingShown(aged);

        // a download that breaks off after the first two lines is not taken for the config
        Thread server = serveCutOff(UPDATE);
        Robolectric.buildActivity(AppActivity.class).setup();
        // Waits up to ten seconds for the server to send and close.
        server.join(10000);
        assertNothingShown(aged);
    }

    @Test
    public void forcedUpdateHasNoCancelAndStaysPendingUntilAnswered() throws Exception {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Min version 4 makes the update forced.
        String forced = "false\n4,5,v5,http://localhost/songpoem.apk\n0,0\n\n";
        VersionCheck check = pending(activity, forced);
        check.AnaRefreshFile();
        SweetAlertDialog dialog = shownDialog();
        assertTrue(text(dialog, R.id.content_text).startsWith("您的版本太低"));
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_button).getVisibility());
        // left unanswered: the next launch shows it again from the cached file, asking nothing
        check.doSysSave();
        AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        SweetAlertDialog again = shownDialog();
        assertNotSame(dialog, again);
        click(again, R.id.confirm_button);
        assertEquals("http://localhost/songpoem.apk", shadowOf(next).getNextStartedActivity().getDataString());
        // Confirming a forced update finishes the activity.
        assertTrue(next.isFinishing());
        // confirmed but not installed: the launch after that asks again
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(text(shownDialog(), R.id.content_text).startsWith("您的版本太低"));
    }

    @Test
    public void declinedUpdateCanStillRemindAndCheckModeShowsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        VersionCheck check = pending(activity, UPDATE + "0,0\n\n");
        // Equal to the current version 5, so the update is muted and no dialog shows.
        check.noAskVersion = 5;
        check.AnaRefreshFile();
        assertNull(ShadowDialog.getLatestDialog());

        check.bNeedAnaFile = true;
        check.noAskVersion = 4;
        check.AnaRefreshFile();
        SweetAlertDialog dialog = shownDialog();
        click(dialog, R.id.cancel_button);
        // Cancel, then confirm on the remind question: the version is kept for reminding,
        // noAskVersion goes back to 0 and the pending flag clears.
        click(dialog, R.id.confirm_button);
        assertEquals(0, check.noAskVersion);
        assertFalse(check.bNeedAnaFile);
        assertFalse(dialog.isShowing());

        // Clears the recorded dialogs so the null check below sees only the next run.
        ShadowDialog.reset();
        check = pending(activity, "true\n3,5,v5,url\n9,1,notice\n\n");
        // Check mode true shows neither the update nor the notice, yet the pending flag is still
        // cleared.
        check.AnaRefreshFile();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(check.bNeedAnaFile);
    }

    @Test
    public void linkedNoticeOpensItsUrlAndIsShownOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Current and min version 3 offer no update; notice type 2 with a URL line gets a button
        // that opens it.
        String notice = "false\n3,3,v3,url\n8,2,新活动,速来\nhttp://localhost/notice\n";
        VersionCheck check = pending(activity, notice);
        check.AnaRefreshFile();
        SweetAlertDialog dialog = shownDialog();
        assertEquals("新活动速来", text(dialog, R.id.content_text));
        assertEquals("去看看", text(dialog, R.id.confirm_button));
        click(dialog, R.id.confirm_button);
        assertEquals("http://localhost/notice", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        check.bNeedAnaFile = true;
        check.AnaRefreshFile();
        // Notice 8 has been shown, so the second run builds no dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
    }
}
