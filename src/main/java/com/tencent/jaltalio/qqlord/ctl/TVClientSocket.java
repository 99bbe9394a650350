/*
 * Keeps a TCP link to a TV at the static ip. A client thread waits, connects on the main port and
 * trades a "hello" line, then loops reading raw bytes. Those bytes go through the Handler to
 * native code on the GL thread. After a successful handshake a second thread opens the heartbeat
 * port, trades "HB" and echoes each "BT". Outgoing commands from any thread are copied and queued
 * to the same Handler, which writes them. NETWORK_ERROR notifies native code and restarts the
 * client thread. The constructor must run before any static entry point, since they all go through
 * instance.
 */
package com.tencent.jaltalio.qqlord.ctl;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cocos2dx.lib.Cocos2dxActivity;
import com.jaltalio.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TVClientSocket implements ScanIpsHelper.ScanIpsListener {
	/**
	 * Main data port: the client thread connects here and trades the "hello" handshake before any
	 * data flows.
	 */
	static final int port = 9527;
	static final int portHeart = 9529; // 心跳的端口

	/**
	 * Set by the constructor; every static entry point reaches the socket, Handler and context
	 * through it, and sendMsgToServer drops commands while it is null.
	 */
	static TVClientSocket instance;
	public static String ip = "";
	/**
	 * Refetched from the main socket on each read pass so that stopClientSocket can close it from
	 * the Handler thread.
	 */
	static InputStream mInputStream = null;
	/**
	 * Cleared at the start of each search; ConnectTvHandler appends to it and posts the new
	 * entry's position, e.g. the third ip added is posted as index 2.
	 */
	public static ArrayList<String> mConnectIpList = new ArrayList<String>();

	public static final int SHOW_TOAST = 1;
	public static final int CONNECT_TV = 2;
	public static final int SHOW_DIALOG = 3;
	public static final int SEND_TO_TV = 5;
	public static final int RECV_MESSAGE = 6;
	public static final int NETWORK_ERROR = 7; //网络连接异常
	public static final int NETWORK_HBERROR = 8; // 心跳连接异常

	/**
	 * Built with no Looper argument, so it binds to the thread running the constructor; every
	 * posted message, including writes and restarts, is handled one at a time on that thread.
	 */
	private Handler mHandler = new ClientSocketHandler();
	private Thread mThreadClient = null;
	private Socket mSocketClient = null;
	private Thread mThreadHeartBeat = null;

	private HeartBeatRunnable mHeartBeatRunnable = null;

	BufferedWriter writer = null;   //socket写操作的封装
	BufferedReader reader = null;   //socket读操作的封装

	/**
	 * True only between a successful handshake and stopClientSocket; the read loop runs while it
	 * holds, and its catch uses it to tell a deliberate close from a failure.
	 */
	private boolean isConnecting = false;
	private String recvMessageClient = "";
	private Context context = null;

	TVClientSocket(Context _context, String _ip) {
		Log.i("quinn", "[quinn] TVClientSocket");
		context = _context;
		instance = this;
		ip = _ip;
	}

	/**
	 * Each call creates a new client thread; restart depends on this to begin a fresh attempt.
	 */
	public void start() {
		mThreadClient = new Thread(new ClientRunnable());
		mThreadClient.start();
	}

	/**
	 * Order matters: heartbeat handles close first, then the main socket with isConnecting
	 * cleared, so the old read loop ends without posting another error, and only then does a new
	 * thread start. Expects start to have run, since it logs the current thread's name.
	 */
	public void restart() {
		Log.i("milo", "[ReconnectDebug] restart." + "curServerThread is "
				+ mThreadClient.getName());

		if (null != mHeartBeatRunnable) {
			mHeartBeatRunnable.closeAllHandle();
		}

		//close the former socket first.
		stopClientSocket();
		start();
	}

	/***
	 * 连接失败时重新搜索连接
	 */
	public static void reConnect() {
		Log.i("", "[quinn] reConnect");
		// A null ip makes onSearchTv scan the network instead of targeting one address.
		onSearchTv(null);
	}

	/**
	 * 响应外部操作，由外部发送数据
	 * @param cmd
	 */
	public static void sendMsgToServer(byte[] cmd) {
		if (instance != null){
			Message m = Message.obtain();
			m.what = SEND_TO_TV;
			// The copy lets the caller reuse its buffer as soon as this returns, since the write
			// happens later on the Handler thread.
			m.obj = Arrays.copyOfRange(cmd, 0, cmd.length);
			instance.mHandler.sendMessage(m);
		}
	}

	/**
	 * Runs on its own thread. Any failure while connecting, a refused handshake included, posts
	 * NETWORK_ERROR, and the handler answers that by reconnecting, so a dead TV leads to retries
	 * with no limit.
	 */
	public class ClientRunnable implements Runnable {
		@Override
		public void run() {
			boolean isCatched = false;
			Socket clientSocket = null;
			try {
				Log.i("milo", "socketThread run!!! ThreadName = " + mThreadClient.getName() + ",ip = " + ip);

				// A missing ip is reported like a failed connect, so the Handler restarts this
				// runnable again.
				if (null == ip || ip.length() == 0) {
					Message m = Message.obtain();
					m.what = NETWORK_ERROR;
					m.obj = "network error while connecting\n";
					mHandler.sendMessage(m);
					return;
				}

				// Each attempt, retries included, waits 1.5 s first, which also paces the restart
				// loop.
				Thread.sleep(1500);
				clientSocket = new Socket(ip, port);
				Log.i("milo", "[client]ClientRunnable Connect Successful!!!");
				writer = new BufferedWriter(new OutputStreamWriter(
						clientSocket.getOutputStream()));
				reader = new BufferedReader(new InputStreamReader(
						clientSocket.getInputStream()));
				writer.write("hello\n"); // 要加\n 对方才读的到
				writer.flush();
				// readLine gives null if the TV closes before sending a line; equals then throws,
				// which lands in the generic catch and is retried.
				String responseData = reader.readLine();
				if (responseData.equals("hello")) {
					// The socket is published only after the handshake, so sendMsgToServerEx never
					// writes to a link that has not answered "hello".
					mSocketClient = clientSocket;
					isConnecting = true;
					Log.i("milo", "[client] Handshake Successful!! ip/port = "
							+ ip + ":" + port);
					onConnectTVSucess();
					// Blocks this thread for the life of the connection; run returns only after
					// the read loop ends.
					onSocketWorking();
				} else {
					Log.e("milo", "[ReconnectDebug] ClientRunnable Handshake Failed!!!");
					// retried like a failed connect
					isCatched = true;
				}
			}catch (UnknownHostException e) {
				Log.e("milo", "[ReconnectDebug] ClientRunnable UnknownHostException");
				isCatched = true;
				e.printStackTrace();
			}catch (ConnectException e) {
				Log.e("milo", "[ReconnectDebug] ClientRunnable ConnectException");
				isCatched = true;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				Log.e("milo", "[ReconnectDebug] ClientRunnable SocketTimeoutException");
				isCatched = true;
				e.printStackTrace();
			} catch (BindException e){
				Log.e("milo", "[ReconnectDebug] ClientRunnable BindException");
				isCatched = true;
				e.printStackTrace();
			} catch (SocketException e){
				Log.e("milo", "[ReconnectDebug] ClientRunnable SocketException Catched");
				isCatched = true;
				e.printStackTrace();
			}catch (Exception e) {
				Log.e("milo", "[ReconnectDebug] ClientRunnable Exception Catched");
				isCatched = true;
				e.printStackTrace();
			}finally {
				if (isCatched){
					// the socket of a failed handshake is closed, and its streams with it
					if (null != clientSocket && clientSocket != mSocketClient) {
						try {
							clientSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Message m = Message.obtain();
					m.what = NETWORK_ERROR;
					m.obj = "network error while connecting\n";
					mHandler.sendMessage(m);
				}
			}
		}

		private void LetHeardBeat() {
			mThreadHeartBeat = new Thread(new HeartBeatRunnable());
			mThreadHeartBeat.start();
		}

		private void onSocketWorking() {
			LetHeardBeat();
			// A 2 KB buffer: one read may return part of a message or several together, and each
			// chunk is forwarded as read, with no framing.
			byte[] recvBuf = new byte[2*1024];
			try {
				int count = 0;
				while (isConnecting) {
					mInputStream = mSocketClient.getInputStream();
					// Blocks until data arrives, the TV closes, or stopClientSocket closes the
					// socket, which throws here.
					count = mInputStream.read(recvBuf);
					Log.i("milo", "[receive] get (count = " + count + ") bytes from InputStream");
					// -1: the TV closed the link
					if (count == -1) {
						throw new IOException("closed by the TV");
					}
					if (count != 0) {
						Message m = Message.obtain();
						m.what = RECV_MESSAGE;
						// Copied because recvBuf is overwritten on the next pass, possibly before
						// the Handler has used the message.
						m.obj = Arrays.copyOfRange(recvBuf, 0, count);
						mHandler.sendMessage(m);
					}
					Thread.sleep(20);
				}
			}catch (Exception e) {
				Log.e("milo", "[ReconnectDebug] onSocketWorking Exception Catched");
				e.printStackTrace();
				// A socket closed here on purpose (restart, a heartbeat error, destroy) has
				// isConnecting cleared first; only a link that failed by itself is reported.
				if (isConnecting) {
					Message m = Message.obtain();
					m.what = NETWORK_ERROR;
					m.obj = "network error while reading buffer\n";
					mHandler.sendMessage(m);
				}
			}
		}
	}

	/**
	 * 心跳
	 *
	 */
	public class HeartBeatRunnable implements Runnable {
		/**
		 * Written by run on the heartbeat thread and closed by closeAllHandle from the Handler
		 * thread.
		 */
		public Socket mHBSocket = null;
		public OutputStreamWriter mHBwt = null;
		public InputStreamReader mHBrd = null;

		public void closeAllHandle() {
			try {
				// Cleared first so a later restart or destroy does not try to close this
				// runnable's handles again.
				mHeartBeatRunnable = null;
				if (mHBSocket != null) {
					Log.i("milo", "[ReconnectDebug] HeartBeatRunnable closeAllHandle " + "mHBSocket!!!");
					// Closing the socket makes a blocked read in onHeartBeating throw an
					// IOException, which only logs and ends the thread.
					mHBSocket.close();
					mHBSocket = null;
				}
				if (mHBwt != null) {
					Log.i("milo", "[ReconnectDebug] HeartBeatRunnable closeAllHandle " + "mHBwt!!!");
					mHBwt.close();
					mHBwt = null;
				}
				if (mHBrd != null) {
					Log.i("milo", "[ReconnectDebug] HeartBeatRunnable closeAllHandle " + "mHBrd!!!");
					mHBrd.close();
					mHBrd = null;
				}
			} catch (IOException e) {
				Log.e("milo", "[ReconnectDebug] HeartBeatRunnable closeAllHandle " + "failed!!!");
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			// Registers before the 4 s wait so that restart or destroy can reach this runnable
			// even before it connects.
			mHeartBeatRunnable = this;
			try {
				Thread.sleep(4000);
				Log.i("milo", "[HeartBeat] ThreadName = " + Thread.currentThread().getName());
				final Socket clientSocket = new Socket(ip, portHeart);
				Log.i("milo", "[HeartBeat] Connect Succeessful!!!");
				final BufferedWriter tmpWt = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
				final BufferedReader tmpRd = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
				// Unbuffered readers and writers on the same streams; the buffered pair is used
				// only for the "HB" handshake.
				mHBwt = new OutputStreamWriter(clientSocket.getOutputStream());
				mHBrd = new InputStreamReader(clientSocket.getInputStream());
				tmpWt.write("HB\n");
				tmpWt.flush();
				String responseData = tmpRd.readLine();
				// On a failed handshake the thread just ends: no heartbeat runs and no error is
				// posted, so the main link stays up.
				if (responseData.equals("HB")) {
					mHBSocket = clientSocket;
					// a TV that stops beating without closing times the read out
					mHBSocket.setSoTimeout(5000);
					Log.i("milo", "[HeartBeat] Handshake Successful!!!");
					onHeartBeating();
				} else {
					Log.e("milo", "[HeartBeat] Handshake Failed!!!");
				}
			} catch (UnknownHostException e) {
				Log.e("milo", "[ReconnectDebug] HeartBeatRunnable UnknownHostException");
				e.printStackTrace();
			} catch (ConnectException e) {
				Log.e("milo", "[ReconnectDebug] HeartBeatRunnable ConnectException");
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				Log.e("milo", "[ReconnectDebug] HeartBeatRunnable SocketTimeoutException");
				e.printStackTrace();
			} catch (BindException e){
				Log.e("milo", "[ReconnectDebug] HeartBeatRunnable BindException");
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("milo", "[ReconnectDebug] HeartBeatRunnable Exception Catched");
				e.printStackTrace();
			}
		}

		private void onHeartBeating() {
			if (null != mHBSocket) {
				Log.i("milo", "[HeartBeating] " + "mSocketClient is ok");
				int hdCount = 0;
				try {
					char[] HBBuf = new char[10];
					while (!Thread.currentThread().isInterrupted()) {
						// Reads up to 10 chars; a reply is sent only when a single read returns
						// exactly "BT".
						hdCount = mHBrd.read(HBBuf);
						if (hdCount != -1 && hdCount != 0) {
							Log.i("milo", "[HeartBeating] Data is " + HBBuf
									+ ",hdCount = " + hdCount);
							String tmp = new String(HBBuf, 0, hdCount);
							if (tmp.equals("BT")) {
								Log.i("milo", "[HeartBeating] Write BT back!!!");
								mHBwt.write("BT");
								mHBwt.flush();
							}
						}
						// Sleeps 2 s between reads; with the 5 s read timeout, the TV must send
						// within 5 s of each read starting.
						Thread.sleep(2000);
					}

					Log.i("milo", "[HeartBeating] Bad Zone");
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					Log.e("milo", "[ReconnectDebug] SocketTimeoutException");
					Message m = Message.obtain();
					m.what = NETWORK_HBERROR;
					m.obj = "network error Can't find Server\n";
					mHandler.sendMessage(m);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e("milo", "[ReconnectDebug] InterruptedException");
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("milo", "[ReconnectDebug] IOException");
				} catch (Exception e) {
					Log.e("milo", "[ReconnectDebug] Sleep Exception!!!");
				}
			} else {
				Log.e("milo", "mSocketClient" + " == null");
			}
		}
	}


	public class ClientSocketHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i("milo", "[handleMessage] handleMessage msg.what = " + msg.what);
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_TOAST:

				break;
			case SHOW_DIALOG:
				Log.i("quinn", "[quinn] handleMessage SHOW_DIALOG");
				showDialog((String) msg.obj);
				break;
			case CONNECT_TV: {
				int index = msg.getData().getInt("index");
				boolean showFail = msg.getData().getBoolean("showFail");
			}
				break;
			// Native code is told of the error before the restart starts a new connection attempt.
			case NETWORK_ERROR: {
				Log.i("quinn", "[quinn] handleMessage NETWORK_ERROR");
				notifyConnectError();
				restart();
				break;
			}
			case SEND_TO_TV: {
				byte[] cmd = (byte[]) msg.obj;

				sendMsgToServerEx(cmd);
				break;
			}
			case RECV_MESSAGE: {
				byte[] buffer = (byte[]) msg.obj;
				receiveMsg(buffer, buffer.length);
				break;
			}
			// Closes the heartbeat and the main socket but starts no new client thread here; the
			// read loop then ends quietly because isConnecting is already false.
			case NETWORK_HBERROR:
				Log.i("milo", "[ReconnectDebug] handleMessage NETWORK_HBERROR");
				if (null != mSocketClient) {
					Log.i("milo", "[ReconnectDebug] handleMessage mSocketClient != null");
					if (mSocketClient.isConnected() || mSocketClient.isBound()) {
						Log.i("milo",
								"[ReconnectDebug] handleMessage Connect = " + mSocketClient.isConnected()
								+ ",Bound = " + mSocketClient.isBound());

						if (null != mHeartBeatRunnable) {
							mHeartBeatRunnable.closeAllHandle();
						}

						//close socket;
						stopClientSocket();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the Handler thread. Commands are dropped with a log when no handshaken socket
	 * exists, and empty commands are skipped. Any write failure posts NETWORK_ERROR, which leads
	 * to a restart.
	 */
	private void sendMsgToServerEx(byte[] cmd) {
		Log.i("quinn", "[quinn] sendMsgToServerEx isConnecting = " + isConnecting + " mSocketClient = " + mSocketClient);
		if (isConnecting && mSocketClient != null) {
			Log.i("milo", "[send] sendMsgToServerEx Socket is OK!!!!!!");
			if (cmd.length > 0) {
				try {
					mSocketClient.getOutputStream().write(cmd);
					mSocketClient.getOutputStream().flush();
				} catch (SocketTimeoutException e) {
					Log.e("milo", "[ReconnectDebug] sendMsgToServerEx write " + "SocketTimeoutException");
					e.printStackTrace();
					Message m = Message.obtain();
					m.what = NETWORK_ERROR;
					m.obj = "network error while writing buffer\n";
					mHandler.sendMessage(m);
				} catch (Exception e) {
					Log.e("milo", "[ReconnectDebug] network error while writing buffer");
					e.printStackTrace();
					Message m = Message.obtain();
					m.what = NETWORK_ERROR;
					m.obj = "network error while writing buffer\n";
					mHandler.sendMessage(m);
				}
			}
		} else {
			Log.e("milo", "[ReconnectDebug] isConnecting = " + isConnecting + ", mSocketClient null?  "
					+ (mSocketClient == null));
		}
	}

	/**
	 * Strips every newline and appends one, so the message reaches a readLine on the other side as
	 * exactly one line.
	 */
	public void sendMsg(Socket socket, String msg) throws IOException {
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
		out.write(msg.replaceAll("\n", "") + "\n");
		out.flush();
	}

	/**
	 * Returns one line, or null at end of stream; the reader is new on each call, so bytes it
	 * buffers past that line are not kept.
	 */
	public String receiveMsg(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		String msg = in.readLine();
		return msg;
	}

	private void showDialog(String msg) {
		Log.i("quinn", "[quinn] showDialog");
		// Uses the stored context, so the dialog needs that Activity; it is shown from the Handler
		// thread.
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("提示");
		b.setMessage(msg);
		b.setPositiveButton("确定", null);
		b.show();
	}

	/**
	 * Runs on a new thread. A null or empty ip starts a scan with instance as listener; otherwise
	 * that ip is queued with showFail true. Exceptions are only printed.
	 */
	public static void onSearchTv(final String _ip) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.i("quinn", "[quinn] onSearchTv ip = " + _ip);
					mConnectIpList.clear();
					if (_ip == null || _ip.length() == 0) {
						Log.i("quinn", "[quinn] onSearchTv 1");
						ScanIpsHelper.getInstance().getIps(instance, false);
					}else{
						ConnectTvHandler(_ip, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onScanIpFinish(List<String> ipsList) {
		Log.i("quinn", "[quinn] onScanIpFinish");
		// Scan results are ignored once a link is up; otherwise the first ip found is tried.
		if (!isConnecting) {
			if (!ipsList.isEmpty()) {
				ConnectTvHandler(ipsList.get(0), true);
			} else {
				// An empty scan posts NETWORK_ERROR, which restarts the client thread, and then a
				// dialog.
				Message m = Message.obtain();
				m.what = NETWORK_ERROR;
				m.obj = "network connect error:no tv gamehall\n";
				mHandler.sendMessage(m);

				m = Message.obtain();
				m.what = SHOW_DIALOG;
				m.obj = "没有匹配的电视";
				mHandler.sendMessage(m);
			}
		}
	}

	@Override
	public void onScanIpCallback(String ip) {
		// Each address found during the scan is queued with showFail false.
		ConnectTvHandler(ip, false);
	}

	/**
	 * Static but posts through instance's Handler, so a constructed instance is required.
	 */
	private static void ConnectTvHandler(String ip, boolean showFail) {
		mConnectIpList.add(ip);
		int index = mConnectIpList.size();

		Message m = Message.obtain();
		m.what = CONNECT_TV;

		Bundle bundle = new Bundle();
		bundle.putInt("index", index - 1);
		bundle.putBoolean("showFail", showFail);
		m.setData(bundle);
		instance.mHandler.sendMessage(m);
	}

	/****************************    native call interface define    *****************************************/
	native void nativeOnConnectTVSucess();
	public static void onConnectTVSucess() {
		if (instance != null && instance.context != null){
			((Cocos2dxActivity) instance.context).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					instance.nativeOnConnectTVSucess();
				}
			});
		}
	}

	native void notifyReceiveMsg(byte[] cmd, int length);
	public static void receiveMsg(final byte[] cmd, final int len) {
		if (instance != null && instance.context != null){
			((Cocos2dxActivity) instance.context).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					instance.notifyReceiveMsg(cmd, len);
				}
			});
		}
	}

	native void nativeNotifyConnectError();
	public static void notifyConnectError() {
		if (instance != null && instance.context != null){
			((Cocos2dxActivity) instance.context).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					instance.nativeNotifyConnectError();
				}
			});
		}
	}

	/**
	 * pause connect service
	 */
	public static void stopClientSocket() {
		// Does nothing unless a handshake succeeded. It clears the flag before closing, so the
		// read loop's catch sees false and posts no error.
		if (instance.isConnecting) {
			instance.isConnecting = false;
			try {
				if (null != instance.mSocketClient) {
					instance.mSocketClient.close();
					instance.mSocketClient = null;
				}
				if (null != mInputStream){
					mInputStream.close();
					mInputStream = null;
				}
				if (null != instance.writer) {
					instance.writer.close();
					instance.writer = null;
				}
				if (null != instance.reader) {
					instance.reader.close();
					instance.reader = null;
				}
			} catch (IOException e) {
				Log.e("milo", "[ReconnectDebug] close failed!!!");
				e.printStackTrace();
			}
		}
	}

	public void onDestroy() {
		Log.i("milo", "Destroy");

		// The heartbeat closes first, then the main socket; neither close posts an error, so no
		// restart follows.
		if (mHeartBeatRunnable != null){
			mHeartBeatRunnable.closeAllHandle();
		}
		stopClientSocket();
	}

}
