/*
 * Keeps a phone-side TCP link to a TV game hall and passes its bytes to native C++ code on the
 * Cocos2d-x GL thread. A client thread connects to the data port and exchanges a "hello" line. It
 * then reads raw chunks, which go through the Handler as RECV_MESSAGE and on to native code;
 * outgoing bytes enter through sendMsgToServer. A heartbeat thread then opens a second socket,
 * handshakes with "HB" and echoes "BT". Any failure becomes NETWORK_ERROR or NETWORK_HBERROR,
 * which counts a retry, closes both sockets and starts a new client thread.
 */
package com.jaltalio.happymj.ctrl;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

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

import org.cocos2dx.happymj.ctrl.Cocos2dxActivity;

/**
 * Implements the scan listener so that IPs found by ScanIpsHelper are fed into ConnectTvHandler.
 */
class TVClientSocket implements ScanIpsHelper.ScanIpsListener {
	/**
	 * Values of Message.what handled by ClientSocketHandler; worker threads post these so that
	 * Toasts, dialogs and restarts run on the handler's thread.
	 */
	public static final int SHOW_TOAST = 1;
	public static final int CONNECT_TV = 2;
	public static final int SHOW_DIALOG = 3;
	public static final int SEND_TO_TV = 5;
	public static final int RECV_MESSAGE = 6;
	public static final int NETWORK_ERROR = 7;
	public static final int NETWORK_HBERROR = 8;
	public static final int THREE_HANDSHAKES_SUCC = 9;
	static final int port = 9527;//服务器端口
	static final int portHeart = 9529;//服务器心跳端口
	/**
	 * Static so that stopClientSocket can close the stream that the read loop last fetched.
	 */
	static InputStream mInputStream = null;
	private String recvMessageClient = "";
	/**
	 * Set by the constructor and read by both the client and heartbeat threads as the host to
	 * connect to.
	 */
	public static String ip = "";//连接者的ip，通常我们只需要一对一连接就行了嘛
	/**
	 * The most recently constructed object; every static method works through it, so the
	 * constructor must run before any of them.
	 */
	static TVClientSocket instance;
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs this
	 * object.
	 */
	private Handler mHandler = new ClientSocketHandler();
	private Thread mThreadClient = null;
	private Socket mSocketClient = null;
	private Thread mThreadHeartBeat = null;
	private HeartBeatRunnable mHeartBeatRunnable = null;
	BufferedWriter writer = null;
	BufferedReader reader = null;
	/**
	 * Raised by notifyConnectError and reset to 0 only when the heartbeat handshake succeeds;
	 * restart compares it with 2, 5 and 10.
	 */
	public static int reconnectNum = 0;//尝试次数
	public static boolean isConnectedSuccessOnce = false;//只要有过一次连接成功的记录，提示重连将基于为“正在重连中”
	/**
	 * Each IP passed to ConnectTvHandler is appended here, and the CONNECT_TV bundle carries its
	 * position; onSearchTv clears it before each search.
	 */
	public static ArrayList<String> mConnectIpList = new ArrayList<String>();
	public static boolean isGameEnd = false;//游戏已结束，此时断开连接不用提示


	/**
	 * Becomes true only after the "hello" handshake and is cleared by stopClientSocket; the read
	 * loop, the send path and onScanIpFinish all test it.
	 */
	private boolean isConnecting = false;
	private Context context;

	/**
	 * Registers this object as the shared instance and overwrites the static ip; no connection is
	 * made until start runs.
	 */
	TVClientSocket(Context context, String tvIp) {
		Log.i("adolph", "[adolph] TVClientSocket");
		this.context = context;
		instance = this;
		this.ip = tvIp;
	}

	/**
	 * Each call creates a new client thread; earlier threads are not joined.
	 */
	public void start() {
		mThreadClient = new Thread(new ClientRunnable());
		mThreadClient.start();
	}

	/**
	 * Always closes the heartbeat first, then the data socket, and only then decides whether to
	 * reconnect. Each caller shown increments reconnectNum before calling this method.
	 */
	public void restart() {
		// Assumes start has already run, because mThreadClient is read here.
		Log.i("roger","[ReconnectDebug] restart.curServerThread is " + mThreadClient.getName());
		//关闭心跳线程
		if(mHeartBeatRunnable != null){
			mHeartBeatRunnable.closeAllHandle();
		}
		//关闭cocoes通信线程
		stopClientSocket();//断开clientSocket

		//是否游戏已经结束,结束仍断开连接，不需要提示
		if(!isGameEnd) {
			// Toasts fire only at exact counts. For example, after an earlier success the second
			// failure shows "reconnecting" and the fifth shows "check network". A link that never
			// succeeded warns only on its tenth failure, and later failures are silent.
			if(!isConnectedSuccessOnce){
				//连接不成功，十次提示
				if(reconnectNum == 10){
					Toast.makeText(this.context,"连接失败，请检查网络",Toast.LENGTH_SHORT).show();
				}
			}else {
				//之前连接成功过
				if(reconnectNum == 2){
					Toast.makeText(this.context,"正在重连中…",Toast.LENGTH_SHORT).show();
				}else if(reconnectNum == 5){
					//五次不成功，提示请请检查网络
					Toast.makeText(this.context,"连接失败，请检查网络",Toast.LENGTH_SHORT).show();
				}
			}
			//重连电视
			start();
		}
	}

	public static void setIsGameEnd(boolean gameEnd) {
		isGameEnd = gameEnd;
	}

	/**
	 * Passing null makes onSearchTv take the network-scan path instead of connecting to a known
	 * IP.
	 */
	public static void reConnect() {
		Log.i("","[adolph] reConnect");
		TVClientSocket.onSearchTv(null);
	}

	/**
	 * Before any instance exists the data is dropped. Otherwise the bytes are copied so the caller
	 * may reuse its array, and the write happens later on the handler's thread.
	 */
	public static void sendMsgToServer(byte[] data) {
		if (instance == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = SEND_TO_TV;
		msg.obj = Arrays.copyOfRange(data, 0, data.length);
		instance.mHandler.sendMessage(msg);
	}

	private void showDialog(String info) {
		Log.i("adolph","[adolph] showDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("提示");
		builder.setMessage(info);
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	/**
	 * Works on a new thread. A null or empty IP starts a scan with the instance as listener; any
	 * other IP is queued directly. Exceptions here are only printed, so no retry follows.
	 */
	public static void onSearchTv(final String tvIp) {
		Thread searchThread = new Thread(new Runnable() {
			public void run() {
				try {
					Log.i("adolph","[adolph] onSearchTv ip = "+tvIp);
					mConnectIpList.clear();
					if ((tvIp == null) || (tvIp.length() == 0)) {
						Log.i("adolph","[adolph] onSearchTv 1");
						ScanIpsHelper.getInstance().getIps(instance, false);
						return;
					}
					TVClientSocket.ConnectTvHandler(tvIp, true);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		searchThread.start();
	}

	/**
	 * Ignored while a link is up. Only the first IP of a non-empty list is used. An empty list
	 * posts NETWORK_ERROR, which counts a retry and restarts, and also shows the "no matching TV"
	 * dialog.
	 */
	public void onScanIpFinish(List<String> ipList) {
		Log.i("adolph","[adolph] onScanIpFinish");
		if (this.isConnecting) {
			return;
		}
		if (!ipList.isEmpty()) {
			ConnectTvHandler(ipList.get(0), true);
			return;
		}
		Message messageError = Message.obtain(); //connect error
		messageError.what = NETWORK_ERROR;
		messageError.obj = "network connect error:no tv gamehall\n";
		mHandler.sendMessage(messageError);

		Message dialogMessage = Message.obtain();
		dialogMessage.what = SHOW_DIALOG;
		dialogMessage.obj = "没有匹配的电视";
		this.mHandler.sendMessage(dialogMessage);
	}

	/**
	 * Each IP reported one by one during the scan is queued with showFail set to false.
	 */
	public void onScanIpCallback(String tvIp) {
		ConnectTvHandler(tvIp, false);
	}

	/**
	 * The index is the new entry's position: if the list already held two IPs, the third gets
	 * index 2. Needs instance to be set.
	 */
	private static void ConnectTvHandler(String tvIp, boolean showFail) {
		mConnectIpList.add(tvIp);
		int count = mConnectIpList.size();
		Message msg = Message.obtain();
		msg.what = CONNECT_TV;
		Bundle bundle = new Bundle();
		bundle.putInt("index", count - 1);
		bundle.putBoolean("showFail", showFail);
		msg.setData(bundle);
		instance.mHandler.sendMessage(msg);
	}

	//客户端发送消息
	private void sendMsgToServerEx(byte[] cmd) {
		// Runs on the handler's thread. Data is dropped silently unless the handshake has
		// completed, and an empty array writes nothing. Bytes go straight to the socket stream
		// without framing, and any write failure becomes NETWORK_ERROR.
		Log.i("adolph","[adolph] sendMsgToServerEx isConnecting = "+isConnecting+" mSocketClient = "+mSocketClient);
		if (!this.isConnecting || this.mSocketClient == null) {
			Log.e("roger", "[ReconnectDebug] isConnecting = " + isConnecting + ", mSocketClient null?  " + (mSocketClient == null));
			return;
		}

		Log.i("roger", "[send] sendMsgToServerEx Socket is OK!!!!!!");

		if (cmd.length > 0) {
			try {
				this.mSocketClient.getOutputStream().write(cmd);
				this.mSocketClient.getOutputStream().flush();
			} catch (SocketTimeoutException e) {
				Log.e("roger", "[ReconnectDebug] sendMsgToServerEx write SocketTimeoutException");
				e.printStackTrace();
				Message messageError = Message.obtain(); //connect error
				messageError.what = NETWORK_ERROR;
				messageError.obj = "network error while writing buffer\n";//timeout
				mHandler.sendMessage(messageError);
			} catch (Exception e) {
				Log.e("roger", "[ReconnectDebug] network error while writing buffer");
				e.printStackTrace();
				Message messageError = Message.obtain(); //connect error
				messageError.what = NETWORK_ERROR;
				messageError.obj = "network error while writing buffer\n";//exception
				mHandler.sendMessage(messageError);
			}
		}

	}

	/**
	 * Removes every newline and appends one, so the text always arrives as exactly one line; a new
	 * writer is wrapped around the stream on each call.
	 */
	public void sendMsg(Socket socket, String msg) throws IOException {
		BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
		bufferedWriter.write(msg.replaceAll("\n", "") + "\n");
		bufferedWriter.flush();
	}

	//接收消息
	public String receiveMsg(Socket socket) throws IOException {
		// Returns null once the stream has ended, as readLine does.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		String line = bufferedReader.readLine();
		return line;
	}

	//native函数，将消息传给C++
	native void notifyReceiveMsg(byte[] data, int len);

	//通知底层C++连接成功
	native void nativeOnConnectTVSucess();

	//在GL线程通知C++连接成功
	public static void onConnectTVSucess() {
		// The context must be a Cocos2dxActivity because it is cast; the native call is then run
		// on the GL thread rather than the caller's thread.
		if (instance == null || instance.context == null) {
			return;
		}
		((Cocos2dxActivity) instance.context).runOnGLThread(new Runnable() {
			public void run() {
				TVClientSocket.instance.nativeOnConnectTVSucess();
			}
		});
	}

	//将收到的消息转到GL线程交给C++
	public static void receiveMsg(final byte[] data, final int len) {
		// Overloads the instance method receiveMsg(Socket) by its parameter types; the native
		// callback runs on the GL thread with the captured array.
		if (instance == null || instance.context == null) {
			return;
		}
		((Cocos2dxActivity) instance.context).runOnGLThread(new Runnable() {
			public void run() {
				TVClientSocket.instance.notifyReceiveMsg(data, len);
			}
		});
	}

	//native函数，通知底层连接错误
	native void nativeNotifyConnectError();

	//累加重连次数，并在GL线程通知C++连接错误
	public static void notifyConnectError() {
		// The counter grows even when no instance exists, because the increment comes before the
		// null check.
		reconnectNum++;
		if (instance == null || instance.context == null) {
			return;
		}
		((Cocos2dxActivity) instance.context).runOnGLThread(new Runnable() {
			public void run() {
				TVClientSocket.instance.nativeNotifyConnectError();
			}
		});
	}

	//recv error
	public void dataReceiveError(){
		// Does the same work as the NETWORK_ERROR case in the handler, but directly on the calling
		// thread.
		notifyConnectError();
		restart();
	}

	/*关闭套接字*/
	public static void stopClientSocket() {
		// Acts only after a completed handshake, so a socket that failed before the handshake is
		// not closed here. Clearing the flag first lets the read loop treat the resulting
		// exception as intentional, so it posts no error.
		if (instance.isConnecting){
			instance.isConnecting = false;//让消息不再收发
			try{
				if(instance.mSocketClient != null){
					instance.mSocketClient.close();
					instance.mSocketClient = null;
				}
				if(mInputStream != null){//Socket关闭后，mInputStream再想去读就报错了，所以我在这里让它为null
					mInputStream.close();
					mInputStream = null;
				}
				if(instance.writer != null){
					instance.writer.close();
					instance.writer = null;
				}
				if(instance.reader != null){
					instance.reader.close();
					instance.reader = null;
				}
			} catch (IOException e) {
				Log.e("roger","[ReconnectDebug] close failed!!!");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the heartbeat before the data socket, as restart does, but never starts a new
	 * connection.
	 */
	public void onDestroy() {
		Log.i("roger", "Destroy");
		if(mHeartBeatRunnable != null){
			mHeartBeatRunnable.closeAllHandle();
		}
		stopClientSocket();
	}

	public class ClientSocketHandler extends Handler {
		@Override
		public void handleMessage(Message msg){
			Log.i("roger","[handleMessage] handleMessage msg.what = " + msg.what);
			super.handleMessage(msg);
			switch(msg.what){
				case SHOW_DIALOG:
					Log.i("adolph","[adolph] handleMessage SHOW_DIALOG");
					showDialog((String)msg.obj);
					break;
				// Every connection error first counts a retry, so restart sees the updated
				// reconnectNum.
				case NETWORK_ERROR:
					Log.i("adolph","[adolph] handleMessage NETWORK_ERROR");
					notifyConnectError();
					restart();
					break;
				case SEND_TO_TV:
					sendMsgToServerEx((byte[]) msg.obj);
					break;
				case CONNECT_TV:
					msg.getData().getInt("index");
					msg.getData().getBoolean("showFail");
					break;
				// Goes to the static byte-array receiveMsg, which passes the bytes on to native
				// code on the GL thread.
				case RECV_MESSAGE:
					byte[] data = (byte[]) msg.obj;
					receiveMsg(data, data.length);
					break;
				// Always counts a retry, but restarts only while the data socket is still set and
				// connected or bound. After restart or stopClientSocket has set it to null, a late
				// heartbeat error adds no second restart.
				case NETWORK_HBERROR:
					notifyConnectError();//心跳线程断开也提示

					Log.i("roger","[ReconnectDebug] handleMessage NETWORK_HBERROR");
					//保证断开后不再重复断开
					if(mSocketClient != null){
						Log.i("roger","[ReconnectDebug] handleMessage mSocketClient != null");
						if(mSocketClient.isConnected() || mSocketClient.isBound()){
							Log.i("roger","[ReconnectDebug] handleMessage Connect = " + mSocketClient.isConnected() + ",Bound = " + mSocketClient.isBound());
							if(mHeartBeatRunnable != null){
								mHeartBeatRunnable.closeAllHandle();
							}
							restart();
						}
					}
					break;
				// For example, a first-ever connection after 12 failures shows the toast, while
				// one after 3 failures does not. Any connection after an earlier success always
				// shows it.
				case THREE_HANDSHAKES_SUCC:
					//握手成功则提示网络已恢复
					if((reconnectNum > 10 && !isConnectedSuccessOnce)
						|| isConnectedSuccessOnce) {
						Toast.makeText(context,"已恢复网络连接",Toast.LENGTH_SHORT).show();
					}
					reconnectNum = 0;
					isConnectedSuccessOnce = true;
					//通知底层C++通讯连接已成功
					onConnectTVSucess();
					break;
			}
		}
	}

	//客户端线程
	public class ClientRunnable implements Runnable {

		/**
		 * Each data session starts its own heartbeat thread.
		 */
		private void LetHeardBeat(){
			mThreadHeartBeat= new Thread(new HeartBeatRunnable());
			mThreadHeartBeat.start();
		}

		//手机在TV监听状态做的事
		private void onSocketWorking(){

			// The heartbeat starts only after the data handshake, and it waits a further 4 s
			// before connecting.
			LetHeardBeat();//开启心跳线程

			// Each chunk is copied at its exact length before posting, so reusing the buffer
			// cannot change queued messages. Chunk edges follow TCP reads, not message boundaries.
			byte[] buffer = new byte[2048];
			try {
				while(isConnecting) {
					// Kept in the static field on every pass so that stopClientSocket can close
					// it.
					mInputStream = mSocketClient.getInputStream();
					int count = mInputStream.read(buffer);

					Message msg = null;
					// A read of 0 bytes is skipped. A read of -1 means the TV closed the link.
					if(count == -1){
						throw new IOException("closed by the TV");
					}
					if(count != 0){
						msg = Message.obtain();
						msg.what = RECV_MESSAGE;
						msg.obj = Arrays.copyOfRange(buffer, 0, count);
						mHandler.sendMessage(msg);
					}
					//尝试避免recv阻塞
					Thread.sleep(20);
				}
			} catch (Exception e) {
				Log.e("roger", "[ReconnectDebug] onSocketWorking Exception Catched");
				e.printStackTrace();
				// A socket closed here on purpose (restart, destroy) has isConnecting cleared
				// first; only a link that failed by itself is reported.
				if(isConnecting) {
					Message messageError = Message.obtain(); //connect error
					messageError.what = NETWORK_ERROR;
					messageError.obj = "network error while reading buffer\n";//exception
					mHandler.sendMessage(messageError);
				}
			}
		}
		/**
		 * Waits 1.5 s, connects with no connect timeout, and then sends "hello" and expects
		 * "hello" back before entering the read loop.
		 */
		public void run() {
			boolean isCatched = false;

			try {
				Log.i("roger", "socketThread run!!! ThreadName = " + mThreadClient.getName() + ",ip = " + ip);
				// A missing IP is reported as a connection error, which leads to a counted retry
				// through the handler.
				if(TVClientSocket.ip == null || TVClientSocket.ip.length()== 0){
					Message messageError = Message.obtain(); //connect error
					messageError.what = NETWORK_ERROR;
					messageError.obj = "network error while connecting\n";
					mHandler.sendMessage(messageError);

					return;
				}

				//client connect
				Thread.sleep(1500);
				Socket ClientSocket = new Socket(ip, port);


				Log.i("roger", "[client]ClientRunnable Connect Successful!!!");

				// Stored on the instance so that stopClientSocket can close them later.
				writer = new BufferedWriter(new OutputStreamWriter(ClientSocket.getOutputStream()));
				reader = new BufferedReader(new InputStreamReader(ClientSocket.getInputStream()));

				//验证
				String hello = "hello\n";
				writer.write(hello);
				writer.flush();

				// If the TV closes first, readLine returns null and the resulting exception is
				// reported below. Any other reply ends the thread with no error message, so no
				// retry follows.
				if(reader.readLine().equals("hello")){
					//验证没问题则
					mSocketClient = ClientSocket;
					isConnecting = true;//此线程是否持续收发消息
					Log.i("roger", "[client] Handshake Successful!! ip/port = " + ip + ":" +TVClientSocket.port);

					//进入收发循环
					onSocketWorking();
				}else{
					Log.e("roger", "[ReconnectDebug] ClientRunnable Handshake Failed!!!");
					return;
				}
			} catch ( UnknownHostException unHostExp) {
				Log.e("roger", "[ReconnectDebug] ClientRunnable UnknownHostException");
				isCatched = true;
				unHostExp.printStackTrace();
			}catch ( ConnectException conEx){
				Log.e("roger", "[ReconnectDebug] ClientRunnable ConnectException");
				isCatched = true;
				conEx.printStackTrace();
			}catch ( SocketTimeoutException socketTimeout){
				Log.e("roger", "[ReconnectDebug] ClientRunnable SocketTimeoutException");
				isCatched = true;
				socketTimeout.printStackTrace();
			}catch (BindException bindEx){
				Log.e("roger", "[ReconnectDebug] ClientRunnable BindException");
				isCatched = true;
				bindEx.printStackTrace();
			}catch (SocketException socketEx){
				Log.e("roger", "[ReconnectDebug] ClientRunnable SocketException Catched");
				isCatched = true;
				socketEx.printStackTrace();
			}
			catch (Exception e) {
				Log.e("roger", "[ReconnectDebug] ClientRunnable Exception Catched");
				isCatched = true;
				e.printStackTrace();
			}
			finally {
				// Only exceptions caught here are reported. onSocketWorking handles its own
				// errors, so a normal return from it posts nothing.
				if(isCatched){
					Message messageError = Message.obtain(); //connect error
					messageError.what = NETWORK_ERROR;
					messageError.obj = "network error while connecting\n";
					mHandler.sendMessage(messageError);
				}
			}
		}
	}

	//心跳线程
	public class HeartBeatRunnable implements Runnable {
		/**
		 * Public so that closeAllHandle, which is called from other threads, can reach the socket
		 * and streams.
		 */
		public Socket mHBSocket = null;
		public OutputStreamWriter mHBwt = null;
		public InputStreamReader mHBrd = null;

		/**
		 * Clears the outer reference first, so restart and onDestroy do not close it again.
		 * Closing the socket makes a read blocked in onHeartBeating throw, which posts
		 * NETWORK_HBERROR.
		 */
		public void closeAllHandle(){
			try{
				mHeartBeatRunnable = null;	//置空
				if(mHBSocket != null){
					Log.i("roger","[ReconnectDebug] HeartBeatRunnable closeAllHandle mHBSocket!!!");
					mHBSocket.close();
					mHBSocket = null;
				}
				if(mHBwt != null){
					Log.i("roger","[ReconnectDebug] HeartBeatRunnable closeAllHandle mHBwt!!!");
					mHBwt.close();
					mHBwt = null;
				}
				if(mHBrd != null){
					Log.i("roger","[ReconnectDebug] HeartBeatRunnable closeAllHandle mHBrd!!!");
					mHBrd.close();
					mHBrd = null;
				}
			} catch (IOException e) {
				Log.e("roger","[ReconnectDebug] HeartBeatRunnable closeAllHandle failed!!!");
				e.printStackTrace();
			}
		}
		
		//手机在TV监听状态做的事
		private void onHeartBeating(){

			// Needs the handshake in run to have stored mHBSocket.
			if(mHBSocket != null){
				Log.i("roger","[HeartBeating] mSocketClient is ok");
			}else{
				Log.e("roger", "mSocketClient == null");
				return;
			}

			// Counts end-of-stream reads. Two of them in a row, 2 s apart, post NETWORK_HBERROR;
			// any data in between resets the count.
			int hdCountNum = 0;//空读计数

			try {

				// A reply is sent only when a single read returns exactly "BT". For example,
				// "BTBT" arriving in one read is not echoed.
				char[] hbData = new char[10];
				while (!Thread.currentThread().isInterrupted()){

					// Blocks for at most the 5 s socket timeout; if nothing arrives in that time,
					// a SocketTimeoutException posts NETWORK_HBERROR.
					int hdCount = mHBrd.read(hbData);
					if(hdCount != -1 && hdCount != 0){
						Log.i("roger","[HeartBeating] Data is " + hbData + ",hdCount = " + hdCount);

						if(new String(hbData,0,hdCount).equals("BT")){
							//back BT
							Log.i("roger","[HeartBeating] Write BT back!!!");
							// The flush is needed because OutputStreamWriter may hold encoded
							// characters until it is flushed.
							mHBwt.write("BT");
							mHBwt.flush();
						}

						hdCountNum = 0;//清空计数
					}else if(hdCount == -1){
						if(hdCountNum >= 1){
							Message msg = Message.obtain();
							msg.what = NETWORK_HBERROR;
							msg.obj = "mHBrd.read(hbData) == -1\n";
							mHandler.sendMessage(msg);
							return;
						}
						hdCountNum++;//空读计数累加
					}

					Thread.sleep(2000);
				}

				Log.i("roger","[HeartBeating] Bad Zone");

			} catch (SocketTimeoutException e){
				e.printStackTrace();
				Log.e("roger","[ReconnectDebug] SocketTimeoutException");

				Message msg = Message.obtain();
				msg.what = NETWORK_HBERROR;
				msg.obj = "network error Can't find Server\n";
				mHandler.sendMessage(msg);
			} catch (InterruptedException e){
				e.printStackTrace();
				Log.e("roger", "[ReconnectDebug] InterruptedException");
			}
			catch (IOException e) {
				e.printStackTrace();
				Log.e("roger", "[ReconnectDebug] IOException");
				Message msg = Message.obtain();
				msg.what = NETWORK_HBERROR;
				msg.obj = "network error sendUrgentData\n";
				mHandler.sendMessage(msg);
			}
			catch (Exception e){
				Log.e("roger", "[ReconnectDebug] Sleep Exception!!!");
			}
		}

		/**
		 * Registers itself before the 4 s wait, so closeAllHandle can reach this runnable even
		 * before the socket exists.
		 */
		public void run() {
			boolean isCatched = false;

			try {
				mHeartBeatRunnable = this;
				//client connect
				Thread.sleep(4000);


				Log.i("roger", "[HeartBeat] ThreadName = " + Thread.currentThread().getName());

				Socket ClientSocket = new Socket(ip, portHeart);
				Log.i("roger", "[HeartBeat] Connect Succeessful!!!");
				BufferedWriter tmpWt = new BufferedWriter(new OutputStreamWriter(ClientSocket.getOutputStream()));
				BufferedReader tmpRd = new BufferedReader(new InputStreamReader(ClientSocket.getInputStream()));


				// Stored before the handshake so that closeAllHandle can close them; they are used
				// later for the BT exchange.
				mHBwt = new OutputStreamWriter(ClientSocket.getOutputStream());
				mHBrd = new InputStreamReader(ClientSocket.getInputStream());

				//验证
				String hbHandshake = "HB\n";
				tmpWt.write(hbHandshake);
				tmpWt.flush();

				// No read timeout applies to this handshake line, since setSoTimeout is called
				// only after it. A null reply throws and is reported below.
				if(tmpRd.readLine().equals("HB")){
					//验证没问题则
					mHBSocket = ClientSocket;

					//socket timeout
					mHBSocket.setSoTimeout(5000);

					Log.i("roger", "[HeartBeat] Handshake Successful!!!");

					// Posted only after both the data and the heartbeat handshakes have succeeded;
					// the handler then resets the retry count and notifies native code.
					Message msg = Message.obtain();
					msg.what = THREE_HANDSHAKES_SUCC;
					msg.obj = "连接成功";
					mHandler.sendMessage(msg);

					//心跳
					onHeartBeating();

				}else{
					Log.e("roger", "[HeartBeat] Handshake Failed!!!");
				}

			} catch (UnknownHostException unHostExp) {
				Log.e("roger", "[ReconnectDebug] HeartBeatRunnable UnknownHostException");
				isCatched = true;
				unHostExp.printStackTrace();
			}catch ( ConnectException conEx){
				Log.e("roger", "[ReconnectDebug] HeartBeatRunnable ConnectException");
				isCatched = true;
				conEx.printStackTrace();
			}catch (SocketTimeoutException socketTimeout){
				Log.e("roger", "[ReconnectDebug] HeartBeatRunnable SocketTimeoutException");
				isCatched = true;
				socketTimeout.printStackTrace();
			}catch (BindException bindEx){
				Log.e("roger", "[ReconnectDebug] HeartBeatRunnable BindException");
				isCatched = true;
				bindEx.printStackTrace();
			}catch (Exception e) {
				Log.e("roger", "[ReconnectDebug] HeartBeatRunnable Exception Catched");
				isCatched = true;
				e.printStackTrace();
			}finally {
				// Setup failures post NETWORK_ERROR rather than NETWORK_HBERROR, so they always
				// count a retry and restart, whatever the state of the data socket.
				if(isCatched){
					Message messageError = Message.obtain(); //connect error
					messageError.what = NETWORK_ERROR;
					messageError.obj = "network error while writing buffer\n";//exception
					mHandler.sendMessage(messageError);
				}
			}
		}
	}
}
