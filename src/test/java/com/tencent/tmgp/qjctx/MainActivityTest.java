package com.tencent.tmgp.qjctx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.webview.webpersoncenter.TalsaRenWebviewPersonCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stub.GameConfigServer;
import stub.Host;
import stub.PaymentRoutes;
import stub.ReportCollector;
import stub.ShadowModMudEngine;

/** MainActivity's jobs, from the launch through the resource screen and the login center into the game. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private GameConfigServer cfg;
    private ReportCollector collector;
    /**
     * Set only by a test's Host.launch(), so await, login and progress may be used only after the
     * launch.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        // each test is a new run of the app, but the JVM keeps its statics: the saved-account screen's dialog
        // would still belong to the last test's activity
        TalsaRenLemonLoginCenterTwice.dialog = null;
        cfg = GameConfigServer.start().reset();
        collector = ReportCollector.start();
        // Storage reads as mounted in every test; thePlayObbIsCopiedInsteadOfFetched also writes
        // its OBB under getExternalStorageDirectory().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the app until the condition holds; fails with what the screen shows if it doesn't in time. */
    private void await(String what, BooleanSupplier cond, long millis) {
        // host.until runs the app for up to millis; on timeout the message is the step's name
        // followed by the screen dump, so a stuck test shows where it stopped.
        if (!host.until(cond, millis)) fail(what + "\n" + host.screen());
    }

    /** The login center's guest button, or its saved account's login button once an account is saved. */
    private static String loginButton() {
        // The saved account's button wins once it exists; null means neither button is on screen
        // yet, which is what login() polls past.
        return Host.find("lemonfastlogin") != null ? "lemonfastlogin" : Host.find("lemonlogin") != null ? "lemonlogin" : null;
    }

    private void login() {
        await("login center", () -> loginButton() != null, 20000);
        // Host.tap reports whether it found the button, so a vanished button fails here rather
        // than hanging later.
        assertTrue(Host.tap(loginButton()));
    }

    /** Launches, logs in at the login center and waits for the game view and its first frame. */
    private void enterGame() throws Exception {
        host = Host.launch();
        login();
        await("game view", () -> host.main().GetGameView() != null, 20000);
        // A frame is drawn on every poll because the engine takes the resource screen away only
        // after drawing on the game view's surface.
        await("resource screen hidden", () -> {
            host.drawFrame();
            return host.main().GetInitView() == null;
        }, 5000);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private String progress() {
        InitresView v = host.main().GetInitView();
        // Gives null once the resource screen is gone, so callers can poll it without their own
        // null check.
        return v == null ? null : v.mTexProgress.getText().toString();
    }

    @Test
    public void coldStartFetchesTheObbUpdatesAndEntersTheGame() throws Exception {
        // The list has a comment line and a blank line that must be skipped, which leaves two
        // servers. Fields run id|name|addr|port|state, as the getters below confirm: S2 has id 2
        // and state 0, and S1 has port 18090.
        cfg.serverList = "# servers\n1|S1 Luoyang|127.0.0.1|18090|1\n\n2|S2 Xuchang|127.0.0.1|18091|0\n";
        host = Host.launch();
        await("resource screen", () -> host.main().GetInitView() != null, 5000);
        assertTrue(host.main().GetInitView().mTexVersion.getText().toString().contains("Version 1.0_1(1)"));
        await("login center", () -> loginButton() != null, 20000);

        String resDir = InitresView.getResDir();
        // A cold start fetches /obb/1/obbversion.bin and saves it as "1"; distribute.kpk must
        // equal cfg.kpk byte for byte.
        assertTrue(cfg.requests.contains("/obb/1/obbversion.bin"));
        assertEquals("1", read(new File(resDir, "obbversion.bin")));
        assertArrayEquals(cfg.kpk, Files.readAllBytes(new File(resDir, "distribute.kpk").toPath()));
        assertEquals("alongtuth", ShadowModMudEngine.clientVersion);
        // The order is host, port, host:port, port, path, then the resource directory.
        assertArrayEquals(new String[] {"127.0.0.1", "18082", "127.0.0.1:18082", "18082", "/qjctx/kdist/android/", resDir},
                ShadowModMudEngine.updateArgs);

        login();
        await("game view", () -> host.main().GetGameView() != null, 20000);
        assertTrue(cfg.requests.contains("/qjctx/serverlist?version=1&channel=alongtuth"));
        // loginUser[0] is "alongtuth_" plus the user id, and that same id must appear as openid in
        // the device info.
        String userId = ShadowModMudEngine.loginUser[0].substring("alongtuth_".length());
        assertFalse(userId.isEmpty());
        assertFalse(ShadowModMudEngine.loginUser[2].isEmpty());
        assertTrue(ShadowModMudEngine.deviceInfo.contains("|openid=" + userId + "|"));

        // the engine's server-list queries
        assertEquals(2, MainActivity.getServerListCount(true));
        assertEquals("S2 Xuchang", MainActivity.getServerName(1, true));
        assertEquals("127.0.0.1", MainActivity.getServerAddr(0, true));
        assertEquals(18090, MainActivity.getServerPort(0, true));
        assertEquals(2, MainActivity.getServerId(1, true));
        assertEquals(0, MainActivity.getServerState(1, true));
        // Index 2 is past the two servers and gives "" instead of throwing; the list for false
        // holds nothing.
        assertEquals("", MainActivity.getServerName(2, true));
        assertEquals(0, MainActivity.getServerListCount(false));

        // the engine starts on the view's surface and takes the resource screen away
        await("resource screen hidden", () -> {
            host.drawFrame();
            return host.main().GetInitView() == null;
        }, 5000);
        // initArgs[0] is the game view's width as a string, so it is read after the view has been
        // laid out.
        assertEquals(host.main().GetGameView().getWidth() + "", ShadowModMudEngine.initArgs[0]);
        assertEquals(resDir, ShadowModMudEngine.initArgs[2]);
    }

    @Test
    public void aRefusedServerListShowsTheLoginTextAgain() throws Exception {
        // "port" is not a number, so the list is refused: the game view never appears and the
        // resource screen shows the login text again.
        cfg.serverList = "1|S1|127.0.0.1|port|1\n";
        host = Host.launch();
        login();
        await("login text", () -> "ล็อกอิน".equals(progress()), 10000);
        assertNull(host.main().GetGameView());
    }

    @Test
    public void thePlayObbIsCopiedInsteadOfFetched() throws Exception {
        // A Play OBB for the package; the asserts expect the kpk to get exactly this file's length
        // and first byte, with no request at all reaching the config server.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.talsaren.samkok.th/main.1.com.talsaren.samkok.th.obb");
        obb.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
            f.write("OBB".getBytes(StandardCharsets.UTF_8));
            f.setLength(110083135);
        }
        File kpk = new File(InitresView.getResDir(), "distribute.kpk");
        try {
            host = Host.launch();
            await("login center", () -> loginButton() != null, 30000);
            assertEquals(110083135, kpk.length());
            try (RandomAccessFile f = new RandomAccessFile(kpk, "r")) {
                assertEquals('O', f.read());
            }
            assertEquals("1", read(new File(InitresView.getResDir(), "obbversion.bin")));
            assertTrue(cfg.requests.isEmpty());
        } finally {
            // External files are removed here so later tests find neither the OBB nor the copied
            // package.
            obb.delete();
            kpk.delete();
        }
    }

    @Test
    public void theCrashLogOfTheLastRunIsUploadedAndItsCheckFetchesTheObbAgain() throws Exception {
        String resDir = InitresView.getResDir();
        // The last run's leftovers: the crash log and user.cfg must both go into the report, and
        // the old kpk with version 1 is what the check replaces.
        Files.write(new File(resDir, "AssertErr.txt").toPath(), "assert failed at frame 42".getBytes());
        Files.write(new File(resDir, "user.cfg").toPath(), "volume=3".getBytes());
        Files.write(new File(resDir, "distribute.kpk").toPath(), "old".getBytes());
        Files.write(new File(resDir, "obbversion.bin").toPath(), "1".getBytes());
        host = Host.launch();

        String report = collector.await("assert failed at frame 42", 5000);
        assertNotNull(report);
        assertTrue(report.startsWith("/assertserver/submit ") && report.contains("volume=3"));
        await("crash log gone", () -> !new File(resDir, "AssertErr.txt").exists(), 5000);
        // Tapping the check button fetches distribute.kpk again, even though obbversion.bin
        // already says 1.
        assertTrue(Host.tap("ตรวจสอบ"));
        await("login center", () -> loginButton() != null, 20000);
        assertTrue(cfg.requests.contains("/obb/1/distribute.kpk"));
    }

    @Test
    public void anUnreachableCdnKeepsTheResourcePackage() throws Exception {
        String resDir = InitresView.getResDir();
        Files.write(new File(resDir, "distribute.kpk").toPath(), "old".getBytes());
        Files.write(new File(resDir, "obbversion.bin").toPath(), "0".getBytes());
        byte[] kpk = cfg.kpk;
        // With obbVersion and kpk null the CDN gives nothing, and the old package must survive.
        // cfg.kpk is put back in finally because other tests compare against it.
        cfg.obbVersion = null;
        cfg.kpk = null;
        try {
            host = Host.launch();
            await("login center", () -> loginButton() != null, 20000);
            assertEquals("old", read(new File(resDir, "distribute.kpk")));
        } finally {
            cfg.kpk = kpk;
        }
    }

    @Test
    public void aResourcePackageCutShortIsNotInstalled() throws Exception {
        // The server sends the package 10 bytes short, so the app must show the retry button and
        // install no distribute.kpk.
        cfg.kpkCut = 10;
        host = Host.launch();
        await("download failed", () -> Host.find("ลองใหม่") != null, 20000);
        assertFalse(new File(InitresView.getResDir(), "distribute.kpk").exists());
    }

    @Test
    public void theEngineCallsReachTheirPlaces() throws Exception {
        enterGame();
        MainActivity main = host.main();

        MainActivity.getRoleInfo();    // the role goes to the user center, whose float view moves to its server
        host.run(200);
        // The float view's server comes from the role info the engine handed over.
        assertEquals("1", TalsaRen.floatViewServerID);

        MainActivity.openUrl("http://127.0.0.1:18082/notice");
        await("web page", () -> host.top() instanceof WebActivity, 5000);
        // The WebActivity's page is the first child of the content view.
        WebView page = (WebView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18082/notice", Shadows.shadowOf(page).getLastLoadedUrl());
        host.top().onBackPressed();
        await("back from the web page", () -> host.top() == main, 5000);

        // The splash runs under landscape 1280x720 qualifiers, and a touch at (100,100) ends it.
        RuntimeEnvironment.setQualifiers("w1280dp-h720dp-land");
        MainActivity.startVideo();
        await("splash activity", () -> host.top() instanceof DummyActivity, 5000);
        Host.touch(100, 100);
        await("back from the splash", () -> host.top() == main, 5000);

        MainActivity.copyToClipboard("code 123");
        assertEquals("code 123", MainActivity.pasteFromClipboard());

        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        MainActivity.triggerShowInputView();
        host.run(100);
        assertTrue(Shadows.shadowOf(imm).isSoftInputVisible());
        // With a null target, Host.type types into the view with focus. DEL drops the last
        // character, leaving "hell" in the engine's typed buffer; ENTER then sends "enter hell"
        // and hides the keyboard.
        assertTrue(Host.type(null, "hello"));
        Host.key(KeyEvent.KEYCODE_DEL);
        Host.key(KeyEvent.KEYCODE_ENTER);
        assertEquals("hell", ShadowModMudEngine.typed.toString());
        assertTrue(ShadowModMudEngine.events.contains("enter hell"));
        assertFalse(Shadows.shadowOf(imm).isSoftInputVisible());

        TFriendList.retrieveFriendInfo();
        TFriendList.retrieveMyInfo();
        MainActivity.startDownloadMyPicture();
        MainActivity.startDownloadFriendPicture();
        Host.touch(640, 360);
        host.run(200);
        // Each of these calls must reach the engine as its own event, including the touch at
        // (640,360) as pointer 0.
        assertTrue(ShadowModMudEngine.events.containsAll(java.util.Arrays.asList(
                "friends", "myinfo", "pictures 0", "pictures 1", "touch 0 640,360")));
    }

    @Test
    public void payResultsReachTheEngineAndAFailureIsReportedToTheCollector() throws Exception {
        enterGame();
        // The order is set as paid before buyStone; price 64 picks an item the platform knows.
        PaymentRoutes.pay("1_7001_1_x");
        MainActivity.buyStone(64, "1_7001_1_x", 1);
        // Host.tap returns false until the button exists, so the tap itself serves as the await
        // condition and happens once, when the page shows it.
        await("paid page", () -> Host.tap("Back to the game"), 10000);
        await("paid result", () -> ShadowModMudEngine.events.contains("pay 1_7001_1_x 0"), 5000);

        MainActivity.buyStone(1, "1_7002_9_x", 1);    // no such item: the platform fails the order
        await("pay page", () -> Host.tap("Close"), 10000);
        await("failed result", () -> ShadowModMudEngine.events.contains("pay 1_7002_9_x 1"), 5000);
        // A failed pay result must also go to the collector as PAYRESULT_ERROR, carrying the
        // order, channel and return code.
        String report = collector.await("PAYRESULT_ERROR", 5000);
        assertNotNull(report);
        assertTrue(report.contains("orderId=1_7002_9_x,channel=alongtuth,retCode=1"));
    }

    @Test
    public void pauseAndResumeReachTheEngineAndTheNotificationsArePostedMeanwhile() throws Exception {
        enterGame();
        // the service posts in the afternoon only: a time zone where it is 14:xx now
        TimeZone saved = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        int utcHour = (int) (now / 3600000 % 24);
        // Offset is the local time's lead on UTC, kept in -12..11. For example, utcHour 20 gives
        // (14-20+36)%24-12 = -6, making local time 20-6 = 14, and the zone Etc/GMT+6; utcHour 3
        // gives 11 and Etc/GMT-11.
        int offset = (14 - utcHour + 36) % 24 - 12;    // Etc/GMT-N is N hours east of UTC
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (offset == 0 ? "" : String.format("%+d", -offset))));
        try {
            // Holds the app's clock at the moment the offset was worked out from.
            SystemClock.setCurrentTimeMillis(now);
            // the service compares the hour and minute when it starts, so the minute must not end before then
            Time t = new Time();
            t.setToNow();
            // Waits out the last seconds of the minute so the hour and minute passed below still
            // match when the service starts.
            while (t.second > 55) {
                host.run(100);
                t.setToNow();
            }
            // Minutes since midnight: for example, 14:37 gives 877.
            MainActivity.addLocalNotification(t.hour * 60 + t.minute, true, "Castle ready");
            host.run(100);

            host.stack.get(0).pause();
            host.run(100);
            assertTrue(ShadowModMudEngine.paused);
            AlarmManager am = (AlarmManager) host.main().getSystemService(Context.ALARM_SERVICE);
            // Pausing sets a repeating alarm every 50000 ms; resuming must cancel it, as checked
            // after resume.
            assertEquals(50000, Shadows.shadowOf(am).getNextScheduledAlarm().interval);
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Robolectric only records started services, so the recorded intent's service is built
            // and its start command run by hand.
            Robolectric.buildService(MessageService.class, started).create().startCommand(0, 1);
            NotificationManager nm = (NotificationManager) host.main().getSystemService(Context.NOTIFICATION_SERVICE);
            await("notification", () -> Shadows.shadowOf(nm).getNotification(1000) != null, 5000);
            Notification n = Shadows.shadowOf(nm).getNotification(1000);
            assertEquals("Castle ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            host.stack.get(0).resume();
            host.run(100);
            assertFalse(ShadowModMudEngine.paused);
            assertNull(Shadows.shadowOf(am).getNextScheduledAlarm());

            // back from the background, the user center shows the person center once, not on every resume
            MainActivity.getRoleInfo();
            host.run(100);
            ActivityManager activities = (ActivityManager) host.main().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(activities.getRunningAppProcesses());
            // With no running processes while the activity stops, the app sees itself as gone to
            // the background.
            Shadows.shadowOf(activities).setProcesses(Collections.emptyList());
            host.stack.get(0).pause().stop();
            Shadows.shadowOf(activities).setProcesses(processes);
            // Restoring the processes before the restart makes this resume a return from the
            // background, which opens the person center.
            host.stack.get(0).restart().resume();
            await("person center", () -> host.top() instanceof TalsaRenWebviewPersonCenter, 5000);
            host.top().finish();
            // A further second of running must not reopen the person center, so the main activity
            // stays on top.
            host.run(1000);
            assertSame(host.main(), host.top());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void restartGoesBackToTheLoginCenterAndDestroyExits() throws Exception {
        enterGame();
        MainActivity.restartApp(true);
        // restartApp(true) drops the game view and exits the engine while the activity lives on,
        // so the login center comes back.
        await("game view gone", () -> host.main().GetGameView() == null, 5000);
        assertTrue(ShadowModMudEngine.exited);
        assertNull(GameView.sHandlerGameView);
        login();
        await("game view again", () -> host.main().GetGameView() != null, 20000);
        // The flag is cleared so the assert below proves that destroy exits the engine again.
        ShadowModMudEngine.exited = false;
        host.stack.get(0).pause().stop().destroy();
        assertTrue(ShadowModMudEngine.exited);
        // what would end the process: GameViewExit(0) must not run here
        assertTrue(MainActivity.sHandlerMain.hasMessages(MainActivity.MSG_GAMEVIEW_EXIT));
        // The queued exit is removed so it cannot run after the test ends.
        MainActivity.sHandlerMain.removeMessages(MainActivity.MSG_GAMEVIEW_EXIT);
    }
}
