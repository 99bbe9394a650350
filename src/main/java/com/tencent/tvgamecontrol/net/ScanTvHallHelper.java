/*
 * Finds game-hall servers on the local network by two routes that run at once. Thirty-two worker
 * threads walk addresses that share the device's first two octets; for each, they ping it, open
 * TCP port 24048, send a framed pre-connection request and accept the host when the reply carries
 * code 0. A separate thread takes UDP datagrams on the same port that announce an address and
 * device text. Both routes add unique nodes to a working list under its lock and tell each
 * registered listener of every new node. mRunState moves from no-scan to scanning to scanned, and
 * both loops poll it, so a stop ends them; when the last worker exits while still scanning, the
 * working list becomes the cached result and each listener gets one final report.
 */
package com.tencent.tvgamecontrol.net;

import android.content.Context;
import android.util.Log;

import com.tencent.common.protocol.PreConnectionProtocol;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.TvGameControlApplication;

import java.io.DataInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Scan game platform server ip address and port. Check with the server can handshake to get some information. For example: the ip address of the game platform.
 */

public class ScanTvHallHelper {
    private static final String TAG = ScanTvHallHelper.class.getSimpleName();
    /**
     * Single shared instance; it keeps the Context from the first getInstance call.
     */
    private static ScanTvHallHelper mInstance = null;
    /**
     * UDP socket used by the receive thread, bound to the hall port while that thread runs and
     * closed when it exits.
     */
    DatagramSocket dgSocket = null;
    public static String TGHALLTAG = "tghall";

    private Context mContext;
    /**
     * Listeners of the current scan; each is removed after its final report, or all at once when a
     * scan is stopped.
     */
    private List<ScanNetListener> mListeners = new ArrayList<ScanTvHallHelper.ScanNetListener>();
    /**
     * Result of the last finished scan, reported directly when a caller does not ask for a rescan.
     */
    private List<TvHallNode> mHallList = new ArrayList<TvHallNode>();
    /**
     * Working list filled during a scan; created in initIPState, used as the lock for
     * de-duplication, and set to null once copied into mHallList.
     */
    private List<TvHallNode> mHallListTemp = null;

    private final int RUN_STATE_NOSCAN = 0x00;
    private final int RUN_STATE_SCANNING = 0x01;
    private final int RUN_STATE_SCANNED = 0x02;
    /**
     * Loop condition for every worker and for the receive thread; only the scanning state lets
     * work continue.
     */
    private int mRunState = RUN_STATE_NOSCAN;

    private final int MaxScanThreadNumber = 32;
    /**
     * Count of live ScanRunnable threads; the worker that takes it to zero while still scanning
     * reports completion.
     */
    private int runnableNum = 0;
    private final int MaxIPCount = 255;
    /**
     * Connection attempts made on the one default port before an address is given up.
     */
    private final int MaxPortTryCount = 5;
    private final static int HALL_DEFAULT_LISTEN_PORT = 24048;
    /**
     * Worst case per address: a 400 ms ping, five 5 s connects, then up to 5 s waiting for the
     * reply.
     */
    private final static int SOCKET_CONNECT_TIME_OUT = 5000;
    private final static int SOCKET_RESPONSE_TIME_OUT = SOCKET_CONNECT_TIME_OUT;
    private final static int IP_PING_TIME_OUT = 400;
    /**
     * Minimum size of the request buffer and the chunk size used when reading a reply body.
     */
    private final static int DEFAULT_BUFFER_SIZE = 2 * 1024;


    /**
     * Fourth octet last handed out; together with mCurSecIndex it is the moving position in the
     * address walk.
     */
    private int mCurIndex = 0;
    private int mCurSecIndex = 0;
    /**
     * The device's own fourth and third octets, used to skip its own address; mMyIpIndex stays 0
     * until the local address has been read once.
     */
    private int mMyIpIndex = 0;
    private int mMyIpSecIndex = 0;

    private String myIpPrefix = null;
    private Object ipIndexLock = new Object();
    private Object runnableNumLock = new Object();

    /**
     * Set once the walk has left the device's own third octet and restarted from 0, so that octet
     * is skipped when reached again.
     */
    private boolean hasRsetCurSecIndex = false;
    private final static int BROASTCAST_CONNECT_TIME_OUT = 10000;

    private final static int BROASTCAST_RESPONSE_TIME_OUT = BROASTCAST_CONNECT_TIME_OUT;

    private ScanTvHallHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked creation; a Context passed after the first call is ignored.
     */
    public static ScanTvHallHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ScanTvHallHelper.class) {
                if (mInstance == null) {
                    mInstance = new ScanTvHallHelper(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Duplicate registrations are dropped, so a listener gets each callback once.
     */
    private void addScanIpsListener(ScanNetListener mListener) {
        synchronized (mListeners) {
            if (!mListeners.contains(mListener)) {
                mListeners.add(mListener);
            }
        }
    }

    private void removeScanNetListener(ScanNetListener mListener) {
        synchronized (mListeners) {
            mListeners.remove(mListener);
        }
    }

    /**
     * With needRescan false and a finished scan, the cached list is reported straight away and the
     * listener is not registered. Otherwise the listener is registered and either joins the
     * running scan or a new scan is started. An empty result is reported as null, not as an empty
     * list.
     */
    public void startScanTvHall(ScanNetListener listener, boolean needRescan) {
        TvLog.log(TAG, "startScanTvHall mRunState=" + mRunState + "  needRescan=" + needRescan, false);
        if (needRescan == false && mRunState == RUN_STATE_SCANNED) {
            if (listener != null) {
                if (mHallList.isEmpty()) {
                    listener.onScanComplete(null);
                } else {
                    listener.onScanComplete(new ArrayList<TvHallNode>(mHallList));
                }
            }
        } else {
            // If a scan is already running, the listener only joins it and gets the nodes found
            // from here on plus the final report.
            addScanIpsListener(listener);
            if (mRunState != RUN_STATE_SCANNING) {
                startScan(needRescan);
            }
        }
    }

    /**
     * Acts only while scanning. Switching to no-scan makes the workers and the receive loop leave
     * their loops, and the last worker then sees a state other than scanning, so onScanFinish is
     * not called and mHallList keeps the previous result.
     */
    public void stopScanTvHall() {
        TvLog.log(TAG, "stopScanTvHall mRunState= " + mRunState, false);
        if (mRunState == RUN_STATE_SCANNING) {
            Log.e(TAG, "RUN_STATE_NOSCAN mRunState= " + mRunState);
            mRunState = RUN_STATE_NOSCAN;
            for (int i = 0; i < mListeners.size(); i++) {
                ScanNetListener listener = mListeners.get(i);
                listener.onScanCanceled();
            }
            // A canceled scan ends here for its listeners; its threads finish without a report.
            synchronized (mListeners) {
                mListeners.clear();
            }
        }
    }

    /**
     * The argument decides whether the local address is read again; if none can be read, the scan
     * ends at once with onScanError for each listener.
     */
    private void startScan(boolean isAutoReconnection) {
        TvLog.log(TAG, "startScan mRunState = " + mRunState, false);
        if (mRunState != RUN_STATE_SCANNING) {
            boolean isPrepared = initIPState(isAutoReconnection);
            if (isPrepared == true) {
                // Listeners hear onScanStart before any thread is started, so no onScanedTvHall
                // can come before it.
                onScanStart();
                startScanThread();
                startScanBroastIp();
                Log.i(TAG, "Start Scan!");
            } else {
                onScanFinish(false);
                Log.i(TAG, "Scan not started!");
            }
        }
    }

    /**
     * Starts the UDP listener alongside the workers; it stops by itself once the state leaves
     * scanning.
     */
    private void startScanBroastIp() {
        receiveThread th = new receiveThread();
        th.start();
    }

    private void onScanStart() {
        for (int i = 0; i < mListeners.size(); i++) {
            ScanNetListener listener = mListeners.get(i);
            listener.onScanStart();
        }
    }

    /**
     * Copies the working list into the cache and gives each listener one final call, complete with
     * the list (null when empty) or error, then unregisters it. On the failed-start path
     * initIPState has already made the working list empty, so the cache becomes empty and a later
     * call without rescan reports null.
     */
    private void onScanFinish(boolean normalFinish) {
        TvLog.log(TAG, "scan finish!", false);

        mRunState = RUN_STATE_SCANNED;
        Log.e(TAG, "RUN_STATE_SCANNED mRunState= " + mRunState);
        mHallList.clear();
        mHallList.addAll(mHallListTemp);
        mHallListTemp = null;
        // iterate over a copy, since each listener is removed while notifying
        List<ScanNetListener> listeners = new ArrayList<ScanNetListener>(mListeners);
        for (int i = 0; i < listeners.size(); i++) {
            ScanNetListener listener = listeners.get(i);
            if (normalFinish) {

                if (mHallList.isEmpty()) {
                    listener.onScanComplete(null);
                } else {
                    listener.onScanComplete(new ArrayList<TvHallNode>(mHallList));
                }
            } else {
                listener.onScanError();
            }
            removeScanNetListener(listener);
        }
    }

    /**
     * All workers draw addresses from the one shared position in getNextIPIndex.
     */
    private void startScanThread() {
        for (int i = 0; i < MaxScanThreadNumber; i++) {
            Thread th = new Thread(new ScanRunnable());
            th.start();
            runnableNum++;
        }
    }

    /**
     * Sets the scanning state and a fresh working list first, so even a failed start leaves a list
     * for onScanFinish to copy. The fourth octet restarts at 0, but the third-octet position is
     * reset only when the local address is read again, so a restart after a stop without rescan
     * resumes from the third octet already reached.
     */
    private boolean initIPState(boolean isAutoReconnection) {
        mRunState = RUN_STATE_SCANNING;
        Log.e(TAG, "RUN_STATE_SCANNING mRunState= " + mRunState);
        mHallListTemp = new ArrayList<ScanTvHallHelper.TvHallNode>();
        mCurIndex = 0;
        // mMyIpIndex is 0 only before the first successful read, so the address is read on the
        // first scan and whenever a rescan is asked for.
        if (isAutoReconnection || mMyIpIndex == 0) {
            String myIPAddress = Util.getLocalAddress(mContext);
            Log.i(TAG, "My IP Address : " + myIPAddress);
            if (myIPAddress != null && myIPAddress.length() > 0) {
                myIpPrefix = getIPPrefix(myIPAddress);
                mMyIpIndex = getIpNumAtIndex(myIPAddress, 3);
                mMyIpSecIndex = getIpNumAtIndex(myIPAddress, 2);
                // The walk begins in the device's own third octet, from fourth octet 0.
                mCurSecIndex = mMyIpSecIndex;
                hasRsetCurSecIndex = false;
                TvLog.log(TAG, "initIPState myIpPrefix = " + myIpPrefix + " mMyIpIndex = " + mMyIpIndex
                        + " mMyIpSecIndex = " + mMyIpSecIndex, true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Acts once per walk: the first time the own third octet is used up, it drops the third octet
     * to -1 so the following increment restarts the walk at 0.
     */
    private void resetSec() {
        if (hasRsetCurSecIndex == false) {
            mCurSecIndex = -1;
            hasRsetCurSecIndex = true;
        }
    }

    private String getNextIPIndex() {
        String lastIndex = null;
        // Once the third octet is 255, only its remaining fourth octets are handed out; after
        // 255.255 every call returns null, which stops the worker.
        if (mCurSecIndex < MaxIPCount || (mCurIndex < MaxIPCount && mCurSecIndex == MaxIPCount)) {
            synchronized (ipIndexLock) {
                if (mCurIndex < MaxIPCount) {
                    mCurIndex++;
                    // skip the same as deivce ip
                    if (mCurIndex == mMyIpIndex && mCurSecIndex == mMyIpSecIndex) {
                        mCurIndex++;
                    }
                } else {
                    resetSec();
                    mCurSecIndex++;
                    if (mCurSecIndex == mMyIpSecIndex && hasRsetCurSecIndex) {
                        mCurSecIndex++;
                    }
                    mCurIndex = 0;
                }
                lastIndex = mCurSecIndex + "." + mCurIndex;
            }
        }
        return lastIndex;
    }

    /**
     * Returns the first two octets with a trailing dot, or null for anything that is not four
     * dot-separated parts.
     */
    private String getIPPrefix(String ip) {
        String[] ips = getIpNums(ip);
        if (ips != null) {
            return ips[0] + "." + ips[1] + ".";
        } else {
            return null;
        }
    }

    /**
     * Returns the octet at the given position (0 is the first), or -1 for a malformed address; a
     * non-numeric part makes Integer.valueOf throw NumberFormatException.
     */
    private int getIpNumAtIndex(String ip, int index) {
        String[] ips = getIpNums(ip);
        if (ips != null) {
            return Integer.valueOf(ips[index]);
        } else {
            return -1;
        }
    }

    /**
     * Accepts only strings that split into exactly four parts on dots; the parts are not checked
     * to be numbers.
     */
    private String[] getIpNums(String ip) {
        if (ip == null || ip.equals("") || !ip.contains(".")) {
            return null;
        }
        String[] ips = ip.split("\\.");
        if (ips.length != 4) {
            return null;
        } else
            return ips;

    }

    /**
     * Counts doCheckIp calls so that only the first 254 addresses are logged.
     */
    int scanIp = 0;

    /**
     * Returns whether the address answered the ping, or was taken as reachable, not whether a hall
     * was found; a found hall goes into the working list and to the listeners instead.
     */
    private boolean doCheckIp(String ip, boolean isBoastCastIp) {
        Socket socketClient = null;
        DataInputStream inputStream = null;
        DataOutputStream outputStream = null;

        scanIp++;
        if (scanIp < 255) {
            TvLog.log(TAG, " doCheckIp ip= " + ip, false);
        }

        boolean isIpReacheable = false;

        InetAddress address = null;
        try {
            address = InetAddress.getByName(ip);
            // The broadcast flag skips the ping and goes straight to the TCP handshake;
            // ScanRunnable always passes false.
            if (isBoastCastIp) {
                isIpReacheable = true;
            } else {
                isIpReacheable = address.isReachable(IP_PING_TIME_OUT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isIpReacheable) {
            TvLog.log(TAG, "ip : " + ip + " isReachable " + isBoastCastIp, true);
        }
        if (isIpReacheable) {
            int connectPort = HALL_DEFAULT_LISTEN_PORT;
            int tryPortCount = 0;
            // retries the same port; any other IOException stops retrying
            while (tryPortCount < MaxPortTryCount) {
                try {
                    InetSocketAddress serverAddress = new InetSocketAddress(address, connectPort);
                    socketClient = new Socket();
                    socketClient.setTcpNoDelay(true);
                    socketClient.connect(serverAddress, SOCKET_CONNECT_TIME_OUT);
                    break;
                } catch (ConnectException e) {
                    Log.e(TAG, "isPingReachable ConnectException port : " + connectPort + " ip = " + ip
                            + "isBoastCastIp" + isBoastCastIp);
                } catch (SocketTimeoutException e) {
                    Log.e(TAG, "isPingReachable SocketTimeoutException port : " + connectPort + " ip = " + ip
                            + "isBoastCastIp" + isBoastCastIp);

                } catch (IOException e) {
                    Log.e(TAG, "isPingReachable IOException port : " + connectPort + " exception = " + e + " ip = "
                            + ip + "isBoastCastIp" + isBoastCastIp);
                    closeSocket(socketClient);
                    break;
                }

                closeSocket(socketClient);
                tryPortCount++;
            }

            // A failed attempt leaves a socket that never connected, so only a connect that ended
            // in break passes this check.
            boolean isConnectSuccess = socketClient != null && socketClient.isConnected();

            TvLog.log(TAG, "isPingReachable ip = " + ip + " isConnected  = " + isConnectSuccess, true);

            if (isConnectSuccess) {
                try {
                    // a host that takes the connection but never answers gives up the scan thread
                    socketClient.setSoTimeout(SOCKET_RESPONSE_TIME_OUT);
                    inputStream = new DataInputStream(socketClient.getInputStream());
                    outputStream = new DataOutputStream(socketClient.getOutputStream());
                    DataPackage preConDataPack = DataPackage.packPreConnection(TvGameControlApplication
                            .getApplication());
                    // The frame is a 2-byte type, a 1-byte encode type, a 4-byte body length, then
                    // the body, hence the 7-byte header. The buffer is 2048 bytes unless the body
                    // needs more; a 100-byte body sends 107 bytes.
                    int totalSize = DEFAULT_BUFFER_SIZE;
                    if (preConDataPack.msgLength + 7 > totalSize) {
                        totalSize = preConDataPack.msgLength + 7;
                    }
                    // ByteBuffer is big-endian by default, matching the readShort and readInt used
                    // on the reply.
                    ByteBuffer bufferBuffer = ByteBuffer.allocate(totalSize);
                    bufferBuffer.position(0);
                    bufferBuffer.putShort(preConDataPack.msgType);
                    bufferBuffer.put(preConDataPack.encodeType);
                    bufferBuffer.putInt(preConDataPack.msgLength);
                    bufferBuffer.put(preConDataPack.msgData);
                    bufferBuffer.position(0);
                    outputStream.write(bufferBuffer.array(), 0, preConDataPack.msgLength + 7);
                    outputStream.flush();
                    Log.i(TAG, "outputStream flush ");
                    {
                        // Reads the reply with the same framing as the request; a reply shorter
                        // than its length field throws and is caught below.
                        DataPackage msg = new DataPackage();

                        msg.msgType = inputStream.readShort();
                        msg.encodeType = inputStream.readByte();
                        msg.msgLength = inputStream.readInt();
                        msg.msgData = readMessageData(inputStream, msg.msgLength);

                        PreConnectionProtocol.ResponseMsg response = DataPackage.unpackPreConnectionResponse(msg);
                        Log.i(TAG, "isPingReachable ip = " + ip + "  response= " + response);

                        // Code 0 marks a hall; the node takes the address that answered, port
                        // 24048, and the reply message as its device name.
                        if (response != null && response.mCode == 0) {
                            TvHallNode node = new TvHallNode(ip, connectPort, response.mMsg);
                            Log.e(TAG, "isBoastCastIp=" + isBoastCastIp);

                            // Equality is ip and port, so a hall already found by either route is
                            // neither added nor reported again; listeners are called while the
                            // lock is held.
                            synchronized (mHallListTemp) {
                                if ((mHallListTemp.indexOf(node) == -1) && (!(mHallListTemp.indexOf(node) == 0))) {
                                    mHallListTemp.add(node);
                                    for (int i = 0; i < mListeners.size(); i++) {
                                        ScanNetListener listener = mListeners.get(i);
                                        listener.onScanedTvHall(node);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "isPingReachable ip = " + ip + " PreConnected failed , Exception = " + e.toString());
                    e.printStackTrace();

                } finally {
                    try {
                        closeSocket(socketClient);
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return isIpReacheable;
            }
        }
        return isIpReacheable;
    }

    /**
     * Reads exactly length bytes, looping because one read may return fewer. A negative length
     * throws IOException and an early end of stream throws EOFException. For a length of 5000, the
     * reads ask for 2048, 2048 and 904 bytes when each call fills its request.
     */
    private static byte[] readMessageData(DataInputStream in, int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid message length: " + length);
        }
        // Initial capacity is capped at 2048, so a large length field does not allocate its full
        // size before any data arrives.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, DEFAULT_BUFFER_SIZE));
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int remaining = length;
        while (remaining > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read == -1) {
                throw new EOFException();
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    private void closeSocket(Socket socketClient) {
        if (socketClient != null) {
            try {
                socketClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onScanedTvHall is called from worker or receive threads, and the final report of a finished
     * scan from the last worker. onScanComplete gets null when nothing was found and a copy of the
     * list otherwise.
     */
    public interface ScanNetListener {
        public void onScanedTvHall(TvHallNode node);

        public void onScanCanceled();

        public void onScanComplete(List<TvHallNode> nodelist);

        public void onScanStart();

        public void onScanError();

    }

    /**
     * Takes addresses until the walk ends or the state leaves scanning; the decrement and the zero
     * check run together under runnableNumLock.
     */
    private class ScanRunnable implements Runnable {
        public void run() {
            while (mRunState == RUN_STATE_SCANNING) {
                String ip;
                // null means every address has been handed out.
                String ipNum = getNextIPIndex();
                if(ipNum == null){
                    break;
                }
                ip = myIpPrefix + ipNum;
                doCheckIp(ip, false);
            }
            synchronized (runnableNumLock) {
                runnableNum--;
                if (runnableNum == 0 && mRunState == RUN_STATE_SCANNING) {
                    TvLog.log(TAG, "ScanRunnable runnableNum == 0 ", false);
                    onScanFinish(true);
                }
            }
        }
    }

    /**
     * One found hall; equality uses only ip and port, which the de-duplication in both routes
     * relies on.
     */
    public static class TvHallNode {
        public String ip;
        public int port;
        public String deviceName;

        public TvHallNode(String ip, int port, String deviceName) {
            this.ip = ip;
            this.port = port;
            this.deviceName = deviceName;
        }

        public String toString() {
            return "HallNode ip = " + ip + " port = " + port + " deviceName = " + deviceName;
        }

        /**
         * deviceName is ignored, so the same address and port with a different name counts as the
         * same hall.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof TvHallNode))
                return false;
            TvHallNode o2 = (TvHallNode) o;

                return o2.port == port && o2.ip.equals(ip);
        }
    }

    /**
     * Listens on UDP port 24048 for announcements while scanning; receive has no timeout, so the
     * loop rechecks the state only after a datagram arrives or receive throws.
     */
    private class receiveThread extends Thread {
        /**
         * Raw payloads already turned into nodes during this thread's run.
         */
        public ArrayList<String> ipString = new ArrayList<String>();

        public void run() {
            // Closes a socket left from an earlier scan so the port can be bound again.
            if (dgSocket != null) {
                dgSocket.close();
                dgSocket = null;
            }
            Log.e(TAG, "receiveThread start");
            while (mRunState == RUN_STATE_SCANNING) {
                // If binding fails, dgSocket stays null, the following receive throws and is
                // caught, and the next pass tries to bind again.
                if (dgSocket == null) {
                    try {
                        dgSocket = new DatagramSocket(HALL_DEFAULT_LISTEN_PORT);
                    } catch (SocketException e) {
                        Log.e(TAG, "DatagramSocket error");
                    }
                }
                try {
                    receiveIP();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Releases the port and forgets which payloads were seen, so the next scan starts
            // fresh.
            if (dgSocket != null) {
                dgSocket.close();
                dgSocket = null;
            }
            if (ipString != null) {
                ipString.clear();
            }
        }

        /**
         * Blocks for one datagram of up to 1024 bytes and turns text of the form address,
         * "deviceinfo", device text into a node at port 24048.
         */
        private void receiveIP() throws Exception {
            byte[] by = new byte[1024];
            DatagramPacket packet = new DatagramPacket(by, by.length);
            dgSocket.receive(packet);
            // Decoded with the platform default charset.
            String nodeip = new String(packet.getData(), 0, packet.getLength());
            Log.e(TAG, "isBoastCastIp=" + (HALL_DEFAULT_LISTEN_PORT) + "nodeip:" + nodeip);
            if (!(ipString.contains(nodeip)) && nodeip != null && nodeip.indexOf("deviceinfo") != -1) {
                int deIndex = nodeip.indexOf("deviceinfo");
                String ipstr = nodeip.substring(0, deIndex);
                String deviceinfo = nodeip.substring(deIndex + "deviceinfo".length(), nodeip.length());

                Log.e(TAG, "ipstr::" + ipstr + "nodeip:" + deviceinfo);
                TvHallNode node = new TvHallNode(ipstr, HALL_DEFAULT_LISTEN_PORT, deviceinfo);
                // Same ip-and-port check as the TCP route, so a hall found both ways is reported
                // once.
                synchronized (mHallListTemp) {
                    if ((mHallListTemp.indexOf(node) == -1) && (!(mHallListTemp.indexOf(node) == 0))) {
                        mHallListTemp.add(node);
                        ipString.add(nodeip);
                        for (int i = 0; i < mListeners.size(); i++) {
                            ScanNetListener listener = mListeners.get(i);
                            listener.onScanedTvHall(node);
                        }
                    }
                }
            }
        }
    }

}
