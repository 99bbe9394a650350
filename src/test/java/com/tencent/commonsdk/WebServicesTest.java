package com.tencent.commonsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.common.logcfg.DeviceType;
import com.tencent.common.logcfg.LogCfgResolver;
import com.tencent.common.logcfg.RequestLogCfgProtocol;
import com.tencent.common.qr.QrHelper;
import com.tencent.common.tlog.TLogEventName;
import com.tencent.common.tlog.TLogReporter;
import com.tencent.commonsdk.download.multiplex.DownloadService;
import com.tencent.commonsdk.download.multiplex.TvGameDownloadManagerBase;
import com.tencent.commonsdk.download.multiplex.download.DownloadTask;
import com.tencent.commonsdk.download.multiplex.download.IDownloadService;
import com.tencent.commonsdk.download.multiplex.download.IDownloadServiceCallBackListener;
import com.tencent.commonsdk.gamecontrollerupdate.GameControllerUpdator;
import com.tencent.commonsdk.log.LogReportService;
import com.tencent.commonsdk.log.LogReportServiceHelper;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.DateHelper;
import com.tencent.commonsdk.util.FilePathHelper;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.Start;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import services.HttpServicesStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebServicesTest {
    /**
     * One server for every test, started in startServices and stopped after the class.
     */
    private static HttpServicesStandIn web;
    /**
     * Root folder served under /files/; the controller test changes the modification time of a
     * file in it.
     */
    private static File files;
    /**
     * 64 KiB of random bytes, written both as game.bin and as the controller zip; every finished
     * download is compared with it byte for byte.
     */
    private static byte[] content;

    @BeforeClass
    public static void startServices() throws Exception {
        files = Files.createTempDirectory("files").toFile();
        content = new byte[64 * 1024];
        // The fixed seed 7 gives the same bytes on every run.
        new Random(7).nextBytes(content);
        Files.write(new File(files, "game.bin").toPath(), content);
        // The layout package/version matches the $N/$V template of the controller test, for
        // example com.demo.game/1/ctl.zip.
        new File(files, "com.demo.game/1").mkdirs();
        Files.write(new File(files, "com.demo.game/1/ctl.zip").toPath(), content);
        web = new HttpServicesStandIn(files);
        web.start(80);
    }

    @AfterClass
    public static void stopServices() {
        web.stop();
    }

    /**
     * The URL has no port, so it uses HTTP's default of 80, matching web.start(80). A query such
     * as "game.bin?p" gives a distinct task URL for the same file.
     */
    private static String url(String path) {
        return "http://127.0.0.1/files/" + path;
    }

    @Test
    public void downloadsGoThroughTheServiceAndPauseContinueDeleteAct() throws Exception {
        // serve registers the service for binds to its action and returns the instance, whose
        // onBind is used later for the binder.
        DownloadService service = Start.serve(DownloadService.class, "com.tencent.commonsdk.download.multiplex.DownloadService");
        File dir = Files.createTempDirectory("downloads").toFile();
        BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        TvGameDownloadManagerBase manager = new TvGameDownloadManagerBase() {
        };
        manager.startDownloadTask(url("game.bin"), dir.getPath() + "/", "a.bin", new TvGameDownloadManagerBase.TvGameDownloadObserver() {
            public void onTaskCreated(DownloadTask task) { events.add("created"); }
            public void onTaskStarted(DownloadTask task) { events.add("started"); }
            public void onTaskCompleted(DownloadTask task) { events.add("completed " + task.getProgress()); }
            public void onTaskFailed(DownloadTask task) { events.add("failed " + task.getErrorCode()); }
            public void onTaskProgress(DownloadTask task) { events.add("progress"); }
            public void onTaskExtEvent(DownloadTask task) { events.add("ext"); }
        });
        // While waiting up to 10 s, the phone's main looper keeps running, so work queued on it
        // can move the download to completion.
        Start.run(() -> events.contains("completed 100"), 10000);
        assertTrue(events.toString(), events.contains("completed 100"));
        assertTrue(events.contains("progress"));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "a.bin").toPath()));

        // pause at the first progress, from the service's own callback, then go on
        IDownloadService binder = IDownloadService.Stub.asInterface(service.onBind(null));

        // The two query suffixes make two task URLs for one served file, so the listener can tell
        // the paused task from the deleted one.
        String paused = url("game.bin?p");
        String deleted = url("game.bin?d");
        BlockingQueue<String> states = new LinkedBlockingQueue<String>();
        binder.addCallBackLisener(new IDownloadServiceCallBackListener.Stub() {
            // Holds the URLs already acted on, so each task is paused or deleted only at its first
            // progress callback; later progress, such as after continueDownload, passes through.
            final java.util.Set<String> acted = new java.util.HashSet<String>();
            public void onTaskCreate(DownloadTask task) { }
            public void onTaskStart(DownloadTask task) { }
            public void onTaskProcess(DownloadTask task) {
                if (acted.add(task.getTaskUrl())) {
                    try {
                        if (task.getTaskUrl().equals(paused)) {
                            binder.pauseDownloadTask(paused);
                        } else {
                            // Every task other than the paused one takes this branch, and it
                            // always deletes the `deleted` URL.
                            binder.deleteDownloadTask(deleted);
                        }
                    } catch (android.os.RemoteException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            public void onTaskComplete(DownloadTask task) { states.add("completed " + task.getFileName()); }
            public void onTaskFailed(DownloadTask task) { states.add("failed"); }
            public void onTaskExtEvent(DownloadTask task) { states.add("status " + task.getStatus()); }
        });
        assertTrue(binder.startDownloadTask(paused, dir.getPath() + "/", "b.bin"));
        // The pause reaches the listener as an ext event carrying status 6, and no completion
        // comes first.
        assertEquals("status 6", states.poll(5, TimeUnit.SECONDS));
        assertFalse(new File(dir, "b.bin").exists());
        // While paused, the data sits in b.bin.tmp and the final name does not exist yet; its
        // length must lie strictly between 0 and 65,536.
        long part = new File(dir, "b.bin.tmp").length();
        assertTrue(part > 0 && part < content.length);
        // `acted` already holds this URL, so the resumed task's progress does not pause it again.
        assertTrue(binder.continueDownload(paused));
        assertEquals("completed b.bin", states.poll(5, TimeUnit.SECONDS));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "b.bin").toPath()));

        binder.startDownloadTask(deleted, dir.getPath() + "/", "c.bin");
        // The deleted task sends no complete, failed or status event within a second, and leaves
        // neither its final file nor its .tmp file.
        assertNull(states.poll(1, TimeUnit.SECONDS));
        assertFalse(new File(dir, "c.bin").exists());
        assertFalse(new File(dir, "c.bin.tmp").exists());
    }

    @Test
    public void controllerUpdateFollowsLastModified() throws Exception {
        // Collects the answers of every listener in arrival order, so the polls also show which
        // listener answered.
        BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
        GameControllerUpdator.UpdatorListener listener = new GameControllerUpdator.UpdatorListener() {
            public void onModified() { answers.add("modified"); }
            public void onNotModified(String reason) { answers.add(reason); }
        };
        // $N and $V become the package name and version, so this template gives the same URL as
        // url("com.demo.game/1/ctl.zip").
        String template = url("$N/$V/ctl.zip");
        GameControllerUpdator updator = GameControllerUpdator.getInstance();
        // The first check answers "modified". This listener prefixes any later not-modified
        // answer, so a later check answered to the wrong listener would show up in the polls.
        updator.ifNeedUpdateResource("com.demo.game", 1, template, new GameControllerUpdator.UpdatorListener() {
            public void onModified() { answers.add("modified"); }
            public void onNotModified(String reason) { answers.add("first caller again: " + reason); }
        });
        assertEquals("modified", answers.poll(5, TimeUnit.SECONDS));
        // Records the mark for this resource URL, so the next check on an unchanged file answers
        // "NotModified".
        updator.setLastGameResourceModified(url("com.demo.game/1/ctl.zip"));
        updator.ifNeedUpdateResource("com.demo.game", 1, template, listener);
        assertEquals("NotModified", answers.poll(5, TimeUnit.SECONDS));
        // Moving the file's time a minute ahead makes the server report a newer modification time,
        // so the check answers "modified" again.
        new File(files, "com.demo.game/1/ctl.zip").setLastModified(System.currentTimeMillis() + 60000);
        updator.ifNeedUpdateResource("com.demo.game", 1, template, listener);
        assertEquals("modified", answers.poll(5, TimeUnit.SECONDS));
        // Nothing more arrives within 300 ms: each of the three checks answered exactly once.
        assertNull("each check answers its own caller once", answers.poll(300, TimeUnit.MILLISECONDS));

        // a native library update clears the older versions of that library alone
        File so = Files.createTempDirectory("so").toFile();
        Files.write(new File(so, "libctl_1.so").toPath(), new byte[1]);
        Files.write(new File(so, "libctlx.so").toPath(), new byte[1]);
        // $V$ becomes 2, giving libctl_2.so. libctl_1.so, the same library at another version, is
        // deleted, while libctlx.so is kept.
        updator.updateSO("com.demo.game", 2, url("libctl_$V$.so"), so.getPath() + "/", null);
        assertFalse(new File(so, "libctl_1.so").exists());
        assertTrue(new File(so, "libctlx.so").exists());
        // A template with no separator before $V$; the test only needs this call to return without
        // throwing.
        updator.updateSO("com.demo.game", 2, url("ctl$V$"), so.getPath() + "/", null);
    }

    @Test
    public void logLinesLandInTheHoursFileAndAreUploadedCompressed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the hour's file is there already, from the service's last run
        File file = new File(FilePathHelper.getInstance().getDownloadFilePath(2000000) + "log/log_"
                + DateHelper.getFormateDate() + "_" + Util.getVersionCode(app) + ".txt");
        file.getParentFile().mkdirs();
        // An earlier line is already in the file; the later assertion needs it still at the start,
        // so the service must append rather than overwrite.
        Files.write(file.toPath(), "an earlier line\r\n".getBytes("UTF-8"));
        Start.serve(LogReportService.class, "com.tencent.commonsdk.log.LogReportService");
        LogReportServiceHelper logs = LogReportServiceHelper.getInstance();
        logs.addListener(new LogReportServiceHelper.LogReportServiceHelperListener() {
            // The listener removes itself inside its own callback, so the helper's listener list
            // changes while it is notifying.
            public void onServiceConnectted() { logs.removeListener(this); }
            public void onServiceDisconnectted() { }
        });
        // the app bound it at its start, before the service was there to bind to
        logs.bindService(app);
        assertTrue(Start.run(logs::isLogServerConnected, 2000));
        TvLog.log("LogTest", "a line for the file", true);
        // Runs the looper for 200 ms so the logged line can reach the service before onExit.
        Start.run(() -> false, 200);
        logs.onExit();
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(text, text.startsWith("an earlier line") && text.contains(" || I || LogTest || a line for the file"));

        // on Wi-Fi, with a user and the service's log config, the log goes up
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The user 10001 set here is the value expected later in the upload's "uin" field.
        logs.setUserInfo(10001L, null, "02:00:00:00:00:00", DeviceType.Control.getDeviceType());
        BlockingQueue<LogCfgResolver.ControllerClientData> cfg = new LinkedBlockingQueue<>();
        // Asks the server for the controller log config of this user. Its activeLogReport flag
        // must be true, and setClientDataInfo then passes it on with the other fields.
        new RequestLogCfgProtocol().requestLogCfg(DeviceType.Control, 1, 10001L, "02:00:00:00:00:00",
                new RequestLogCfgProtocol.LogCfgListener() {
                    public void onTvResponse(LogCfgResolver.TvClientData data) { }
                    public void onControllerResponse(LogCfgResolver.ControllerClientData data) { cfg.add(data); }
                });
        LogCfgResolver.ControllerClientData data = cfg.poll(5, TimeUnit.SECONDS);
        assertTrue(data.activeLogReport);
        logs.setClientDataInfo(data.activeLogReport, data.passiveLogReport, data.reportDataSize, data.startTime,
                data.endTime, data.logLevel);
        HttpServicesStandIn.Request[] upload = new HttpServicesStandIn.Request[1];
        // Polls the server for an upload request. An interrupt ends the wait by returning true,
        // and assertNotNull then fails if nothing arrived.
        Start.run(() -> {
            try {
                return (upload[0] = web.await("/cgi-bin/tvgame_upload_file", 1)) != null;
            } catch (InterruptedException e) {
                return true;
            }
        }, 5000);
        assertNotNull(upload[0]);
        assertEquals("10001", upload[0].fields.get("uin"));
        assertTrue(upload[0].text.contains("a line for the file"));

        // a file past 2,000,000 bytes of multibyte text is cut, and no filler is written back
        Files.write(file.toPath(), "日志".repeat(400000).getBytes("UTF-8"), StandardOpenOption.APPEND);
        TvLog.log("LogTest", "a line after the cut", true);
        Start.run(() -> false, 200);
        logs.onExit();
        String cut = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // After the next line is logged, the cut file ends with that line and holds no '\0', so
        // the cut leaves no zero-byte filler behind.
        assertTrue(cut.endsWith("a line after the cut\r\n") && cut.indexOf('\0') < 0);
    }

    /**
     * Takes requests from /TVGameTLogStat one by one, skips any with another LogName, and fails
     * once await returns null.
     */
    private static HttpServicesStandIn.Request report(String name) throws InterruptedException {
        for (HttpServicesStandIn.Request report; (report = web.await("/TVGameTLogStat", 5000)) != null; ) {
            if (name.equals(report.fields.get("LogName"))) {
                return report;
            }
        }
        throw new AssertionError("no " + name + " report");
    }

    @Test
    public void startupAndOnlineReportsReachTheService() throws Exception {
        // The test sends no login report itself; it waits for the one the SDK sent on its own.
        HttpServicesStandIn.Request login = report("TVLogin");
        // the startup report: login type 1 (start-up), Android
        assertTrue(login.text, login.text.contains("|1|1|0|NULL|"));
        // The single value "1" is what the assertion below finds as "|1|" in the report text.
        TLogReporter.report(TLogEventName.OnLineUser, Collections.singletonList("1"));
        HttpServicesStandIn.Request online = report("OnLineUser");
        // version | channel | source (2: the controller) | game | user | ... | alive
        assertTrue(online.text, online.text.startsWith("1|0|2|"));
        assertTrue(online.text.contains("|1|"));
    }

    @Test
    public void portalUrlQrCodeAndShortUrlCarryTheAddress() throws Exception {
        // Port 24048 and guide flag 1 go in. The parsed intent must carry them back along with the
        // phone's local address as the TV IP.
        String portal = QrHelper.generateQrContent(24048, QrHelper.CodePosition.ClickHeaderLogin, 1, 0);
        Intent hall = QrHelper.parseQrContent(portal, QrHelper.CallPosition.QrCaptureActivity);
        assertEquals(Util.getLocalAddress(RuntimeEnvironment.getApplication()), hall.getStringExtra(QrHelper.BUNDLE_KEY_TV_IP));
        assertEquals(24048, hall.getIntExtra(QrHelper.BUNDLE_KEY_TV_PORT, 0));
        assertEquals(1, hall.getIntExtra(QrHelper.BUNDLE_KEY_FOR_GUIDE, 0));
        // A non-numeric p value still lets the port be read, but the guide extra is left out
        // instead of the whole parse failing.
        Intent badPosition = QrHelper.parseQrContent(portal.replace("&p=1", "&p=x"), QrHelper.CallPosition.QrCaptureActivity);
        assertEquals(24048, badPosition.getIntExtra(QrHelper.BUNDLE_KEY_TV_PORT, 0));
        assertFalse(badPosition.hasExtra(QrHelper.BUNDLE_KEY_FOR_GUIDE));

        // Native graphics mode gives the bitmap real pixels, so ZXing's reader can decode the
        // image back into the exact portal string.
        Bitmap qr = QrHelper.createQRImage(portal);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(portal, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        String shortUrl = QrHelper.getS2L(portal);
        HttpURLConnection link = (HttpURLConnection) new URL(shortUrl).openConnection();
        // Redirects are turned off so the 302 and its Location header can be checked; Location
        // must equal the portal URL.
        link.setInstanceFollowRedirects(false);
        assertEquals(302, link.getResponseCode());
        assertEquals(portal, link.getHeaderField("Location"));
    }
}
