/*
 * Finds reachable hosts on the device's IPv4 subnet by pinging host numbers 1 to 255 of the local
 * address prefix from 32 worker threads. getIps registers a listener and, unless a cached list can
 * answer at once, startScan reads the local address, resets the shared index counter and starts
 * the threads. Each worker claims the next host number under a lock, pings it and reports hits
 * through onScanIpCallback; the last worker to exit calls onScanThreadFinish, which hands mIplList
 * to every listener and then drops them. Workers never fill mIplList: only addIps does, and a
 * non-empty list makes the workers stop claiming.
 */
package com.tencent.jaltalio.qqlord.ctl;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class ScanIpsHelper
{

	/**
	 * Live worker count; decremented under mRunnableNumLock so the last exiting thread alone
	 * triggers the finish.
	 */
	private int runnableNum;
	public static final String TAG = "ScanIpsHelper";
	/**
	 * Threads started per scan; they share one index counter, so more threads only means more
	 * pings in parallel.
	 */
	private final int MaxScanThreadNumber = 32;
	private static ScanIpsHelper mInstance;
	/**
	 * Computed when the singleton is built and again at each scan; null if no IPv4 address was
	 * found, which makes scanned addresses start with "null".
	 */
	public String ipPrefix = getLocAddrPrefix(getLocAddress());
	/**
	 * Gets each hit and the final list; emptied after the finish callbacks.
	 */
	private List<ScanIpsListener> mListeners = new ArrayList<ScanIpsListener>();
	/**
	 * Filled only by addIps; becoming non-empty is what ends the workers' loops.
	 */
	private List<String> mIplList = new ArrayList<String>();
	/**
	 * One echo with a 1 second deadline per address; the trailing space is needed before the
	 * address is appended.
	 */
	private static String ping = "ping -c 1 -w 1 ";

	private void addScanIpsListener(ScanIpsListener l)
	{
		synchronized (mListeners)
		{
			// a null listener would be called by the workers and the finish
			if (l != null && !mListeners.contains(l))
			{
				mListeners.add(l);
			}
		}
	}

	private void removeScanIpsListener(ScanIpsListener l)
	{
		synchronized (mListeners)
		{
			mListeners.remove(l);
		}
	}

	// scan run state
	private final int RUN_STATE_NOSCAN = 0;
	private final int RUN_STATE_SCANNING = 1;
	private final int RUN_STATE_SCANNED = 2;
	/**
	 * Only SCANNING blocks a new scan; after the first scan it stays SCANNED until the next one
	 * starts.
	 */
	private int mRunState = RUN_STATE_NOSCAN;

	private final int MaxCount = 255;

	/**
	 * Guards the claim in getCheckIndex so no two threads receive the same host number.
	 */
	private Object IP_STATE_LOCK = new Object();
	/**
	 * Last host number handed out; 0 at the start, so the first claim is 1.
	 */
	private int mCurIndex = 0;
	/**
	 * Host part of this device's address; 0 until known, which never matches a claim.
	 */
	private int mMyIpIndex = 0;

	private ScanIpsHelper()
	{
	}

	public static ScanIpsHelper getInstance()
	{

		if (mInstance == null)
		{
			synchronized (ScanIpsHelper.class)
			{
				if (mInstance == null)
				{
					mInstance = new ScanIpsHelper();
				}
			}
		}
		return mInstance;
	}

	public void getIps(ScanIpsListener listener, boolean isNeedRescan)
	{
		Log.d(TAG, "getIps");
		// Scans when a rescan is asked or nothing is cached; otherwise the cached list answers at
		// once.
		if (isNeedRescan || mIplList.isEmpty())
		{
			// The workers stop as soon as the list holds anything, so a rescan drops it first.
			if (isNeedRescan && mRunState != RUN_STATE_SCANNING)
			{
				synchronized (mIplList)
				{
					mIplList.clear();
				}
			}
			// Registered even while a scan runs, so the caller joins that scan and receives its
			// finish.
			addScanIpsListener(listener);
			if (mRunState != RUN_STATE_SCANNING)
			{
				startScan();
			}
		}
		else
		{
			if (listener != null)
			{
				// Called synchronously on the caller's thread with the live list itself, not a
				// copy.
				listener.onScanIpFinish(mIplList);
			}
		}
	}

	public void addIps(List<String> ips)
	{
		synchronized (mIplList)
		{
			// Replaces rather than merges, so the list holds exactly the given addresses.
			mIplList.clear();
			mIplList.addAll(ips);
		}
	}

	private void startScan()
	{
		Log.d(TAG, "startScan");
		if (mRunState != RUN_STATE_SCANNING)
		{
			// Set before threads start, so a getIps arriving meanwhile joins this scan instead of
			// starting another.
			mRunState = RUN_STATE_SCANNING;
			initIpState();
			startScanThread();
		}
	}

	private void onScanThreadFinish()
	{
		Log.d(TAG, "onScanThreadFinish");
		// Runs on the last worker thread while it holds mRunnableNumLock, so the finish callbacks
		// run there too.
		mRunState = RUN_STATE_SCANNED;
		int len = mListeners.size();
		if (len > 0)
		{
			for (int i = 0; i < len; i++)
			{
				ScanIpsListener listener = mListeners.get(i);
				listener.onScanIpFinish(mIplList);
			}
			// each caller is answered once; a later getIps registers again
			synchronized (mListeners)
			{
				mListeners.clear();
			}
		}
		else
		{
			Log.e(TAG, "mListeners isEmpty");
		}
	}

	private void startScanThread()
	{
		Log.d(TAG, "startScanThread");
		// Set to the full count before any thread starts, so an early worker cannot bring it to
		// zero too soon.
		runnableNum = MaxScanThreadNumber;
		for (int i = 0; i < MaxScanThreadNumber; i++)
		{
			Runnable runnable = new ScanRunnable();
			(new Thread(runnable)).start();
		}
	}

	// ------------------------------------------------------------------
	public class ScanRunnable implements Runnable
	{
		public void run()
		{
			Log.d(TAG, Thread.currentThread().getName() + " run");
			// Checked before each claim, so once addIps fills the list workers stop after their
			// current ping; otherwise they run until the host numbers are used up.
			while (mIplList.isEmpty())
			{
				int checkindex = getCheckIndex();
				// -1 means every host number has already been handed out.
				if (checkindex < 1)
				{
					break;
				}
				String ip = ipPrefix + Integer.toString(checkindex);
				if (isPingReachable(ip))
				{
					Log.d(TAG, ip + " ping success");
					int len = mListeners.size();
					if (len > 0)
					{
						for (int i = 0; i < len; i++)
						{
							ScanIpsListener l = mListeners.get(i);
							l.onScanIpCallback(ip);
						}
					}
					else
					{
						Log.e(TAG, "mListeners isEmpty");
					}

				}
				else
				{
					Log.e(TAG, ip + " ping failed");
				}
			}
			synchronized (mRunnableNumLock)
			{
				runnableNum--;
				Log.e(TAG, "[jdoe] runnableNum = " + runnableNum);
				// Only the last worker to leave sees zero, so the finish runs once per scan.
				if (runnableNum == 0)
				{
					onScanThreadFinish();
				}
			}
		}
	}

	private void initIpState()
	{
		Log.d(TAG, "initIpState");

		mCurIndex = 0;

		// The address is read at each scan, so a network that came up or changed is scanned.
		String my_ip = getLocAddress();
		ipPrefix = getLocAddrPrefix(my_ip);
		String my_ip_puffix = getLocAddrPuffix(my_ip);
		if (my_ip_puffix != null)
		{
			mMyIpIndex = Integer.parseInt(my_ip_puffix);
		}
	}

	private Object mRunnableNumLock = new Object();

	private int getCheckIndex()
	{
		int checkindex = -1;
		// An unlocked pre-check lets workers that are done skip the lock; the value is re-checked
		// inside it.
		if (mCurIndex < MaxCount)
		{
			synchronized (IP_STATE_LOCK)
			{
				if (mCurIndex < MaxCount)
				{
					mCurIndex++;
					checkindex = mCurIndex;
					// skip this device's own address
					if (checkindex == mMyIpIndex)
					{
						// With own index 5, the claim of 5 becomes 6 and the next thread gets 7.
						mCurIndex++;
						checkindex = mCurIndex;
					}
				}
			}
		}

		Log.d(TAG, "getCheckIndex " + checkindex);
		return checkindex;
	}

	// ------------------------------------------------------------------

	public interface ScanIpsListener
	{
		/**
		 * Called from worker threads, possibly several at once, for each reachable address.
		 */
		public void onScanIpCallback(String usefulIp);

		/**
		 * Called from the last worker at the end of a scan, or directly from getIps with the
		 * cached list.
		 */
		public void onScanIpFinish(List<String> ips);
	}

	// ------------------------------------------------------------------

	public String getLocAddress()
	{
		String ipaddress = "";
		try
		{
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			// 遍历所有的网络接口
			while (en.hasMoreElements())
			{
				// 得到每一个网络接口绑定的所有ip
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements())
				{
					InetAddress ip = inet.nextElement();
					// Each match overwrites the last, so the final non-loopback IPv4 address
					// across all interfaces wins; "" if none is found or enumeration throws.
					if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress()))
					{
						ipaddress = ip.getHostAddress().toString();
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return ipaddress;
	}

	public String getLocAddrPrefix(String addr)
	{
		Log.d(TAG, "getLocAddrPrefix");
		String prefix = null;
		if (addr != null && !addr.equals(""))
		{
			int indexOf = addr.lastIndexOf(".");
			if (indexOf >= 5)
			{
				prefix = addr.substring(0, indexOf + 1);
			}
		}
		return prefix;
	}

	public String getLocAddrPuffix(String addr)
	{
		Log.d(TAG, "getLocAddrPuffix");
		String puffix = null;
		if (addr != null && !addr.equals(""))
		{
			int indexOf = addr.lastIndexOf(".");
			if (indexOf >= 5)
			{
				// Text after the last dot, such as "23"; null under the same conditions as the
				// prefix.
				puffix = addr.substring(indexOf + 1);
			}
		}
		return puffix;
	}

	public static boolean isPingReachable(String addr)
	{
		Process process = null;
		boolean connected = false;
		int exitStatus = -1;
		try
		{
			// Runs the system ping; an exit status of 0 means a reply came back.
			process = Runtime.getRuntime().exec(ping + addr);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.e(TAG, addr + e.toString());
			// If the process cannot be started, the address counts as unreachable.
			return connected;
		}
		try
		{
			exitStatus = process.waitFor();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			Log.e(TAG, addr + e.toString());
		}
		finally
		{
			// Always reclaims the process; an interrupted wait leaves exitStatus at -1, which
			// reads as unreachable.
			process.destroy();
		}

		if (exitStatus == 0)
		{
			connected = true;
		}

		return connected;
	}
}
