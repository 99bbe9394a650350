/*
 * Keeps one TCP connection to a server and frames each message as a 7-byte header (short type,
 * byte encoding, int length) followed by the payload. A connect attempt runs on a new thread while
 * holding connectLock. On success it starts a HandlerThread that runs every write in turn and a
 * reader thread that loops over incoming frames. Registered listeners hear connect, receive,
 * disconnect and delay events newest-first, and the walk stops at the first listener that returns
 * true. Sends of the focus type are timestamped, and each received frame of that type plus one
 * pops the oldest stamp to report a half round-trip delay.
 */
package com.tencent.tvgamecontrol.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.commonsdk.log.TvLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SocketComm implements ICommunicate{
    private static final String TAG = "SocketComm";
    /**
     * Size of the reusable send buffer: a frame whose payload plus 7 header bytes fits reuses it,
     * and a larger frame gets its own buffer.
     */
    private static final int DEFAULT_BUFFER_SIZE = 2048;
    /**
     * Connect timeout in milliseconds, passed to Socket.connect.
     */
    private static final int SOCKET_TIME_OUT = 5000;
    private static final int TRY_SEND_TIME_INTERVAL = 1000 * 10; // 10秒
    private static final int MSG_TRY_SEND_DATA = 1;
    
    /**
     * A received length must be above 0 and below this, so a length of exactly 1048576 is
     * rejected.
     */
    private static final int MAX_SIZE = 1024 * 1024;// 最大包长度1兆
    private static SocketComm mInstance = null;

    private Socket socketClient = null;
    private String serverIP = null;
    private int serverPort = 0;
    private DataInputStream inputStream = null;
    private DataOutputStream outputStream = null;
    /**
     * Maps each id to its listener, while connectionListenerID keeps registration order so that
     * notifications can walk from the last one added to the first.
     */
    private HashMap<String, Listener> connectionListener = new LinkedHashMap<String, Listener>();
    private List<String> connectionListenerID = new ArrayList<String>();

    private Thread receiveThread = null;
    private HandlerThread sendThread = null;
    private Handler sendHandler = null;

    /**
     * Retries left after a failed attempt. With 3, failures sleep 6 s, 8 s and 10 s, retrying with
     * 2, 1 and 0, and the failure at 0 reports onConnectFail.
     */
    private volatile int retryCount = 0;
    /**
     * Set by closeConnection so that read or write errors caused by our own close do not raise
     * onDisConnect; cleared again on open and on a successful connect.
     */
    private volatile boolean isCloseBySelf = false;

    private short focusDataType = -1;
    /**
     * Send timestamps in nanoseconds, offered on the send thread and polled on the reader thread,
     * so each access locks the queue itself.
     */
    private Queue<Long> queue = new LinkedList<Long>();

    /**
     * Only touched inside runnables posted to the send thread, which run one at a time.
     */
    private ByteBuffer mSendByteBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
    
    private HearBeatListener mHearBeatListener = null;

    /**
     * Serializes connect attempts with closeConnection, so a close cannot tear down streams while
     * a connect is still setting them up.
     */
    private Object connectLock = new Object();
    // 连接
    private Runnable connectThread = new Runnable()
    {

        @Override
        public void run()
        {
            // The lock is held through the whole attempt, including the retry sleep, so a retry
            // started below waits until this run returns.
            synchronized(connectLock){
                try{
                    TvLog.log(TAG, "Start socket connect ...", true);
                    socketClient = new Socket();
                    SocketAddress serverAddress = new InetSocketAddress(serverIP, serverPort);
                    socketClient.connect(serverAddress, SOCKET_TIME_OUT);
                    // Disables Nagle's algorithm so that small frames go out at once.
                    socketClient.setTcpNoDelay(true);
                    inputStream = new DataInputStream(socketClient.getInputStream());
                    outputStream = new DataOutputStream(socketClient.getOutputStream());
                    sendThread = new HandlerThread("sendThread");
                    sendThread.start();
                    sendHandler = new Handler(sendThread.getLooper()){

                        @Override
                        public void handleMessage(Message msg)
                        {
                            super.handleMessage(msg);
                            // Idle filler frame: type -1, encoding 0, 500 zero bytes. Sending it
                            // goes through sendData, which schedules this message again, so it
                            // repeats every 10 seconds while nothing else is sent.
                            if(msg.what == MSG_TRY_SEND_DATA)
                            {
                                TvLog.log(TAG, "Try send data!", false);
                                DataPackage testData = new DataPackage();
                                testData.msgType = -1;
                                testData.encodeType = 0;
                                testData.msgData = new byte[500];
                                testData.msgLength = testData.msgData.length;
                                sendData(testData);
                            }
                        }
                        
                    };
                    receiveThread = new Thread(receiveRunnable);
                    receiveThread.start();
                    // Drops timestamps from the previous connection so that new replies are not
                    // paired with old sends.
                    queue.clear();

                    for(int i = connectionListenerID.size() - 1; i >= 0; i--)
                    {
                        Listener listener = connectionListener.get(connectionListenerID.get(i));
                        if(listener.onConnectSuccess())
                        {
                            break;
                        }
                    }
                    isCloseBySelf = false;
                    TvLog.log(TAG, "Socket connect success!", true);
                } catch (Throwable e){
                    TvLog.log(TAG, "Socket connect fail: " + e.getMessage(), true);
                    e.printStackTrace();
                    // No retries left, so the failure is reported instead of retried.
                    if(retryCount < 1)
                    {
                        TvLog.log(TAG, "Socket retry connect finish. Notify onConnectFail!", true);
                        for(int i = connectionListenerID.size() - 1; i >= 0; i--)
                        {
                            Listener listener = connectionListener.get(connectionListenerID.get(i));
                            if(listener.onConnectFail())
                            {
                                break;
                            }
                        }
                    } else {
                        try
                        {
                            Thread.sleep((6 - retryCount) * 2000);
                        } catch (InterruptedException e1)
                        {
                            e1.printStackTrace();
                        }
                        // Passes one retry fewer. retryConnect closes everything, stores the count
                        // and starts a fresh connect thread.
                        retryConnect(--retryCount);
                    }
                }
            }            
        }
    };

    // 接收
    private Runnable receiveRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            Looper.prepare();
            // Ends when closeConnection nulls the stream or when the loop breaks on an exception.
            // Closing the socket makes a blocked read throw.
            while (inputStream != null)
            {
                try
                {
                    DataPackage msgReceive = new DataPackage();
                    // The header is read big-endian, matching ByteBuffer's default order used when
                    // writing in sendData.
                    msgReceive.msgType = inputStream.readShort();
                    msgReceive.encodeType = inputStream.readByte();
                    msgReceive.msgLength = inputStream.readInt();
                    if(msgReceive.msgLength <= 0 || msgReceive.msgLength >= MAX_SIZE)
                    {
                        TvLog.logErr(TAG, "Receive package type: " + msgReceive.msgType + ", length error: " + msgReceive.msgLength, true);
                        inputStream.reset();
                        continue;
                    }
                    msgReceive.msgData = new byte[msgReceive.msgLength];
                    inputStream.readFully(msgReceive.msgData, 0, msgReceive.msgLength);
                    // Type 0x15 goes only to the heartbeat listener and is never passed to
                    // connection listeners.
                    if(msgReceive.msgType != 0x15)
                    {
                        for(int i = connectionListenerID.size() - 1; i >= 0; i--)
                        {
                            Listener listener = connectionListener.get(connectionListenerID.get(i));
                            if(listener.onReceive(msgReceive))
                            {
                                break;
                            }
                        }
                    } else {
                        if(mHearBeatListener != null)
                        {
                            mHearBeatListener.onGetHearBeatMsg();
                        }
                    }
                    
                    // The reply to a timed type is that type plus one, compared as an int.
                    if (msgReceive.msgType == (focusDataType + 1))
                    {
                        long receiveTime = System.nanoTime();
                        Long sendTime = null;
                        synchronized (queue)
                        {
                            sendTime = queue.poll();
                        }
                        if (sendTime != null)
                        {
                            // Half the round trip, in milliseconds. For example, 84,000,000 ns
                            // gives 84 ms, which gives 42.
                            short delayTime = (short) (((receiveTime - sendTime)/1000000) / 2);
                            for(int i = connectionListenerID.size() - 1; i >= 0; i--)
                            {
                                Listener listener = connectionListener.get(connectionListenerID.get(i));
                                if(listener.onGetDelayTime(delayTime))
                                {
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e)
                {
                    TvLog.log(TAG, "Receive data has exception! " + e.getMessage(), true);
                    e.printStackTrace();
                    // A failure after our own close is expected, so listeners hear of a disconnect
                    // only when isCloseBySelf is false.
                    if (!isCloseBySelf)
                    {
                        TvLog.log(TAG, "notify onDisConnect, connection Listener size: " + connectionListenerID.size(), true);
                        for(int i = connectionListenerID.size() - 1; i >= 0; i--)
                        {
                            Listener listener = connectionListener.get(connectionListenerID.get(i));
                            if(listener.onDisConnect())
                            {
                                break;
                            }
                        }
                    }
                    // Any exception ends this reader thread, and a new one starts only after
                    // another successful connect.
                    break;
                }
            }
        }
    };

    private SocketComm()
    {
        connectionListener.clear();
        connectionListenerID.clear();
    }

    /**
     * Lazily creates the single instance, checking again under the class lock so that two racing
     * callers cannot both construct it.
     */
    public static SocketComm getInstance()
    {
        if (mInstance == null)
        {
            synchronized (SocketComm.class)
            {
                if (mInstance == null)
                {
                    mInstance = new SocketComm();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void setHearBeatListener(HearBeatListener listener)
    {
       // This listener is called only for received frames of type 0x15.
       mHearBeatListener = listener;
       
    }

    /**
     * Tears down any current connection, then connects with retryCount 0, so a first failure goes
     * straight to onConnectFail.
     */
    @Override
    public void openConnection(String ip, int port)
    {
        TvLog.log(TAG, "Open connection, ip:" + ip + ", port:" + port, true);
        closeConnection();
        serverIP = ip;
        serverPort = port;
        retryCount = 0;
        isCloseBySelf = false;
        new Thread(connectThread).start();
    }

    /**
     * Same as openConnection but keeps the address and sets the number of retries left. It is also
     * called from inside the connect thread.
     */
    @Override
    public void retryConnect(int retryCount)
    {
        TvLog.log(TAG, "Retry socket connect! Current retry index : "+retryCount, true);
        closeConnection();
        this.retryCount = retryCount;
        new Thread(connectThread).start();
    }

    @Override
    public void closeConnection()
    {
        synchronized(connectLock){
            TvLog.log(TAG, "Close connection!", true);
            // Set before closing streams so that the reader and sender threads, which fail once
            // their streams close, stay silent.
            isCloseBySelf = true;
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                inputStream = null;
            }
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                outputStream = null;
            }
            if (socketClient != null)
            {
                try
                {
                    socketClient.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                socketClient = null;
            }
            // Interrupting does not end a blocked socket read, which the socket close above
            // already ends by making it throw.
            if (receiveThread != null && receiveThread.isAlive())
            {
                receiveThread.interrupt();
                receiveThread = null;
            }
            if (sendHandler != null)
            {
                // Cancels the pending idle filler so it cannot fire on a dead connection.
                sendHandler.removeMessages(MSG_TRY_SEND_DATA);
                sendHandler = null;
            }
            if (sendThread != null && sendThread.isAlive())
            {
                sendThread.quit();
                sendThread = null;
            }
            
        }
    }

    @Override
    public void sendData(final DataPackage data)
    {
        // Before the first successful connect or after a close there is no send thread, so the
        // data is dropped.
        if (sendHandler == null)
        {
            TvLog.log(TAG, "sendHandler is null", true);
            return;
        }
        // Empty payloads are never sent, which agrees with the reader rejecting length 0.
        if (data.msgData == null || data.msgLength <= 0)
        {
            return;
        }

        sendHandler.post(new Runnable() {

            @Override
            public void run()
            {
                try
                {
                    // Stamped on the send thread just before the write, so queue order follows
                    // send order.
                    if (data.msgType == focusDataType)
                    {
                        synchronized (queue)
                        {
                            queue.offer(System.nanoTime());
                        }
                    }
                    ByteBuffer tempBuffer = null;
                    // For example, a 100-byte payload needs 107 bytes and reuses the shared
                    // buffer, while a 2042-byte payload needs 2049 and allocates.
                    if (data.msgLength + 7 <= DEFAULT_BUFFER_SIZE)
                    {
                        tempBuffer = mSendByteBuffer;
                        tempBuffer.clear();
                    } else
                    {
                        tempBuffer = ByteBuffer.allocate(data.msgLength + 7);
                    }
                    tempBuffer.position(0);
                    tempBuffer.putShort(data.msgType);
                    tempBuffer.put(data.encodeType);
                    tempBuffer.putInt(data.msgLength);
                    // Relies on msgLength equal to msgData.length, because it puts all of msgData
                    // but writes msgLength + 7 bytes.
                    tempBuffer.put(data.msgData);
                    tempBuffer.position(0);
                    outputStream.write(tempBuffer.array(), 0, data.msgLength + 7);
                    outputStream.flush();
                    // Pushes the idle filler back a full 10 seconds after every successful send.
                    sendHandler.removeMessages(MSG_TRY_SEND_DATA);
                    sendHandler.sendEmptyMessageDelayed(MSG_TRY_SEND_DATA, TRY_SEND_TIME_INTERVAL);
                } catch (Exception e)
                {
                    TvLog.log(TAG, "Send data has exception! " + e.getMessage(), true);
                    e.printStackTrace();
                    if (!isCloseBySelf)
                    {
                        TvLog.log(TAG, "notify onDisConnect, connection Listener size: " + connectionListenerID.size(), true);
                        for(int i = connectionListenerID.size() - 1; i >= 0; i--)
                        {
                            Listener listener = connectionListener.get(connectionListenerID.get(i));
                            if(listener.onDisConnect())
                            {
                                break;
                            }
                        }
                    }                
                }
            }
        });
    }

    @Override
    public void addConnectionListener(String id, Listener listener) 
    {
        // A duplicate id is ignored, keeping the first listener and its place in order.
        if(!connectionListener.containsKey(id))
        {
            connectionListener.put(id, listener);
            connectionListenerID.add(id);
        }
    }
    
    @Override
    public void removeConnectionListener(String id)
    {
        // Removes the id from both the map and the order list so the two stay in step.
        connectionListener.remove(id);
        connectionListenerID.remove(id);
    }

    @Override
    public void setFocusDataType(short dataType)
    {
        // Sends of this type get timestamped, and received frames of this type plus one produce
        // delay reports.
        focusDataType = dataType;
    }
}
