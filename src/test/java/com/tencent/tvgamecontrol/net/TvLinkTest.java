/*
 * Runs the phone's networking singletons against a TvHallStandIn server on loopback. It covers
 * hall discovery through ScanTvHallHelper, failure reports from the UDP link, the TCP link with
 * its handshake, and HeartBeatManager driven by Robolectric's clock. Listeners register under the
 * key "test". Because getInstance hands out shared objects, stopAll closes both links, removes the
 * TCP listener, quits the heartbeat and stops the hall.
 */
package com.tencent.tvgamecontrol.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.tencent.tvgamecontrol.net.ScanTvHallHelper.TvHallNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tvhall.TvHallStandIn;

@RunWith(RobolectricTestRunner.class)
public class TvLinkTest {
    private TvHallStandIn hall;

    @Before
    public void startHall() throws Exception {
        hall = new TvHallStandIn();
        hall.start();
    }

    @After
    public void stopAll() {
        SocketComm.getInstance().closeConnection();
        SocketComm.getInstance().removeConnectionListener("test");
        DatagramSocketComm.getInstance().closeConnection();
        HeartBeatManager.getInstance().quit();
        hall.stop();
    }

    @Test
    public void scanFindsTheHallByItsAnnouncement() throws Exception {
        // Scan callbacks run on other threads. Found nodes therefore go into a blocking queue, and
        // end events into a copy-on-write list that the test thread reads.
        final BlockingQueue<TvHallNode> found = new LinkedBlockingQueue<TvHallNode>();
        final List<String> ends = new java.util.concurrent.CopyOnWriteArrayList<String>();
        ScanTvHallHelper scan = ScanTvHallHelper.getInstance(RuntimeEnvironment.getApplication());
        scan.startScanTvHall(new ScanTvHallHelper.ScanNetListener() {
            public void onScanedTvHall(TvHallNode node) { found.add(node); }
            public void onScanCanceled() { ends.add("canceled"); }
            public void onScanComplete(List<TvHallNode> nodelist) { ends.add("complete"); }
            public void onScanStart() { }
            public void onScanError() { }
        }, true);
        TvHallNode node = found.poll(10, TimeUnit.SECONDS);
        scan.stopScanTvHall();
        assertNotNull(node);
        assertEquals("127.0.0.1", node.ip);
        assertEquals(TvHallStandIn.TCP_PORT, node.port);
        assertEquals(TvHallStandIn.NAME, node.deviceName);
        // The 1.5 s wait gives the scan's threads time to finish. Any complete event they raised
        // after the stop would then show up in the list.
        Thread.sleep(1500);
        assertEquals("a stopped scan does not complete when its threads end", "[canceled]", ends.toString());
    }

    @Test
    public void udpLinkReportsASendAfterCloseAndAPortInUse() throws Exception {
        // A one-element array lets the anonymous listener count onConnectFail calls.
        final int[] fails = new int[1];
        DatagramSocketComm udp = DatagramSocketComm.getInstance();
        udp.addConnectionListener("test", new ICommunicate.Listener() {
            public boolean onConnectSuccess() { return false; }
            public boolean onConnectFail() { fails[0]++; return true; }
            public boolean onDisConnect() { return false; }
            public boolean onReceive(DataPackage data) { return false; }
            public boolean onGetDelayTime(short delay) { return false; }
        });
        // The socket holds UDP_PORT + 1010 until the try block ends. The later open, to UDP_PORT +
        // 1000, is expected to fail because that held port is the local one it needs.
        try (java.net.DatagramSocket taken = new java.net.DatagramSocket(TvHallStandIn.UDP_PORT + 1010)) {
            udp.openConnection("127.0.0.1", TvHallStandIn.UDP_PORT);
            Thread.sleep(300);
            udp.closeConnection();
            // The send after close must be reported through onConnectFail exactly once before the
            // second open is tried.
            udp.sendData(DataPackage.packHeartbeatProtocol("", 1));
            Thread.sleep(300);
            assertEquals("a send on the closed link is reported", 1, fails[0]);
            udp.openConnection("127.0.0.1", TvHallStandIn.UDP_PORT + 1000);
            Thread.sleep(300);
            assertEquals("the local port is taken", 2, fails[0]);
        } finally {
            udp.removeConnectionListener("test");
        }
    }

    @Test
    public void socketCommConnectsAndCompletesTheHandshake() throws Exception {
        final BlockingQueue<DataPackage> replies = new LinkedBlockingQueue<DataPackage>();
        final SocketComm comm = SocketComm.getInstance();
        comm.addConnectionListener("test", new ICommunicate.Listener() {
            public boolean onConnectSuccess() {
                // Sending from onConnectSuccess means the handshake goes out only once the TCP
                // connection is up.
                comm.sendData(DataPackage.packHandshake(RuntimeEnvironment.getApplication()));
                return true;
            }
            public boolean onConnectFail() { return false; }
            public boolean onDisConnect() { return false; }
            public boolean onReceive(DataPackage data) { replies.add(data); return true; }
            public boolean onGetDelayTime(short delay) { return false; }
        });
        comm.openConnection("127.0.0.1", TvHallStandIn.TCP_PORT);

        // On the hall's side, the request arrives as type 10 carrying the app's package name. The
        // phone must then receive a type 11 reply with code 0, followed by a type 10 package.
        DataPackage request = hall.await(10, 5000);
        assertNotNull(request);
        assertEquals("com.tencent.tvgamecontrol", DataPackage.unpackHandshakeRequest(request).mPackageName);
        DataPackage answer = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(11, answer.msgType);
        assertEquals(0, DataPackage.unpackHandshakeResponse(answer).mCode);
        assertEquals(10, replies.poll(5, TimeUnit.SECONDS).msgType);
    }

    @Test
    public void heartbeatRepliesKeepTheLinkAndSilenceClosesIt() throws Exception {
        final int[] warnings = new int[1];
        final boolean[] closed = new boolean[1];
        HeartBeatManager heartBeat = HeartBeatManager.getInstance();
        heartBeat.addObserver("test", new HeartBeatManager.HeartBeatClosedListener() {
            public void onHeartBeatClosed() { closed[0] = true; }
            public void onLongTimeNoRespond() { warnings[0]++; }
        });
        DatagramSocketComm.getInstance().openConnection("127.0.0.1", TvHallStandIn.UDP_PORT);
        Thread.sleep(300);
        heartBeat.start();
        // Forty simulated seconds are advanced one at a time. The short real sleeps let the
        // heartbeat threads run between steps. While the hall answers, no warning and no close may
        // occur.
        for (int second = 0; second < 40; second++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Thread.sleep(40);
        }
        assertEquals(0, warnings[0]);
        assertFalse(closed[0]);

        hall.stop();
        // With the hall stopped, 62 more simulated seconds must bring at least one no-response
        // warning and the closed callback.
        for (int second = 0; second < 62; second++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        heartBeat.removeObserver("test");
        assertTrue(warnings[0] >= 1);
        assertTrue(closed[0]);
    }
}
