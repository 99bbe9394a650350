/*
 * Finds reachable hosts that share the device's first three IPv4 octets by pinging each last-octet
 * value in turn. getIps registers a listener and starts a scan; startScanThread launches 32
 * ScanRunnable threads that draw from one shared counter through getCheckIndex, so each address is
 * probed once. Every reachable address goes to each listener through onScanIpCallback, and the
 * last thread to finish calls onScanThreadFinish, which passes mIplList to onScanIpFinish. The
 * threads stop early once addIps stores a nonempty list.
 */
package com.jaltalio.happymj.ctrl;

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
  public static final String TAG = "ScanIpsHelper";
  private static ScanIpsHelper mInstance;
  /**
   * One packet with a short deadline (-w is in seconds), so each dead address costs little time.
   */
  private static String ping = "ping -c 1 -w 1 ";
  /**
   * Count of scan threads still running; guarded by mRunnableNumLock.
   */
  private int runnableNum;
  /**
   * Set when the instance is built and again at each scan; it is null when no IPv4 address
   * exists, and every scanned address then starts with "null".
   */
  public String ipPrefix = getLocAddrPrefix(getLocAddress());
  /**
   * With up to 254 addresses and a ping deadline of about a second, 32 threads cover a fully
   * silent subnet in roughly eight rounds.
   */
  private final int MaxScanThreadNumber = 32;
  private List<ScanIpsListener> mListeners = new ArrayList<ScanIpsListener>();
  /**
   * Filled only by addIps and emptied by a forced getIps; while it is empty the scan threads keep
   * probing.
   */
  private List<String> mIplList = new ArrayList<String>();
  private final int RUN_STATE_NOSCAN = 0;
  private final int RUN_STATE_SCANNING = 1;
  private final int RUN_STATE_SCANNED = 2;
  /**
   * Checked by startScan and getIps so a second scan is not started while one runs; the last
   * thread sets it to scanned.
   */
  private int mRunState = RUN_STATE_NOSCAN;
  private final int MaxCount = 255;
  private Object IP_STATE_LOCK = new Object();
  /**
   * Last index handed out; reset to 0 at each scan.
   */
  private int mCurIndex = 0;
  private int mMyIpIndex = 0;
  private Object mRunnableNumLock = new Object();

  private ScanIpsHelper()
  {
  }

  private void addScanIpsListener(ScanIpsListener listener)
  {
    synchronized (this.mListeners)
    {
      if (listener != null && !this.mListeners.contains(listener))
        this.mListeners.add(listener);
    }
  }

  private int getCheckIndex()
  {
    // Hands out the next last-octet value under IP_STATE_LOCK, rechecking the bound inside the
    // lock, and returns -1 once mCurIndex reaches 255. With mMyIpIndex 5, successive calls yield
    // 1, 2, 3, 4, then 6.
    int i = -1;
    if (this.mCurIndex < MaxCount)
      synchronized (this.IP_STATE_LOCK)
      {
        if (this.mCurIndex < MaxCount)
        {
          i = this.mCurIndex + 1;
          this.mCurIndex = i;
          // skip the device's own address
          if (i == this.mMyIpIndex)
          {
            i = this.mCurIndex + 1;
            this.mCurIndex = i;
          }
        }
      }
    Log.d(TAG, "getCheckIndex " + i);
    return i;
  }

  public static ScanIpsHelper getInstance()
  {
    // The second null check inside the class lock keeps two racing threads from both creating an
    // instance.
    if (mInstance == null)
    {
      synchronized (ScanIpsHelper.class)
      {
        if (mInstance == null)
          mInstance = new ScanIpsHelper();
      }
    }
    return mInstance;
  }

  private void initIpState()
  {
    Log.d(TAG, "initIpState");
    this.mCurIndex = 0;
    // The address is read at each scan, so a network that came up or changed is scanned.
    String address = getLocAddress();
    this.ipPrefix = getLocAddrPrefix(address);
    String suffix = getLocAddrPuffix(address);
    // Without a suffix, mMyIpIndex keeps its earlier value, 0 at first, which getCheckIndex never
    // returns.
    if (suffix != null)
      this.mMyIpIndex = Integer.parseInt(suffix);
  }

  public static boolean isPingReachable(String ip)
  {
    boolean reachable = false;
    try
    {
      // Exit status 0 from ping means a reply arrived; any other status, an interrupt or an
      // IOException from exec gives false.
      Process process = Runtime.getRuntime().exec(ping + ip);
      try
      {
        if (process.waitFor() == 0)
          reachable = true;
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
        Log.e(TAG, ip + e.toString());
        return reachable;
      }
      finally
      {
        // Destroyed in finally so no ping process is left behind, even after an interrupt.
        process.destroy();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      Log.e(TAG, ip + e.toString());
    }
    return reachable;
  }

  private void onScanThreadFinish()
  {
    Log.d(TAG, "onScanThreadFinish");
    this.mRunState = RUN_STATE_SCANNED;
    // Runs in the last scan thread while it holds mRunnableNumLock, so the finish callbacks happen
    // on that thread.
    int len = this.mListeners.size();
    if (len > 0)
    {
      for (int j = 0; j < len; j++)
      {
        this.mListeners.get(j).onScanIpFinish(this.mIplList);
      }
      // each caller is answered once; a later getIps registers again
      synchronized (this.mListeners)
      {
        this.mListeners.clear();
      }
      return;
    }
    Log.e(TAG, "mListeners isEmpty");
  }

  private void removeScanIpsListener(ScanIpsListener listener)
  {
    synchronized (this.mListeners)
    {
      this.mListeners.remove(listener);
    }
  }

  private void startScan()
  {
    Log.d(TAG, "startScan");
    // A running scan is left alone; initIpState runs before the threads start so they read a fresh
    // prefix and counter.
    if (this.mRunState != RUN_STATE_SCANNING)
    {
      this.mRunState = RUN_STATE_SCANNING;
      initIpState();
      startScanThread();
    }
  }

  private void startScanThread()
  {
    Log.d(TAG, "startScanThread");
    // Set before any thread starts so an early finisher cannot bring the count to zero while
    // others are still being launched.
    this.runnableNum = MaxScanThreadNumber;
    for (int i = 0; i < MaxScanThreadNumber; i++)
      new Thread(new ScanRunnable()).start();
  }

  public void addIps(List<String> ips)
  {
    synchronized (this.mIplList)
    {
      // Replaces rather than appends; a nonempty list ends running scan threads at their next loop
      // check and lets getIps answer without scanning.
      this.mIplList.clear();
      this.mIplList.addAll(ips);
    }
  }

  public String getLocAddress()
  {
    // Keeps the last non-loopback IPv4 address seen across all interfaces, so with several the
    // final one wins; an empty string is returned when none is found or enumeration throws.
    String localAddress = "";
    try
    {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements())
      {
        NetworkInterface networkInterface = interfaces.nextElement();
        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
        while (addresses.hasMoreElements())
        {
          InetAddress inetAddress = addresses.nextElement();
          if ((!inetAddress.isLoopbackAddress()) && (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())))
            localAddress = inetAddress.getHostAddress();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return localAddress;
  }

  public String getLocAddrPrefix(String address)
  {
    Log.d(TAG, "getLocAddrPrefix");
    String prefix = null;
    if (address != null && !address.equals(""))
    {
      int dot = address.lastIndexOf(".");
      if (dot >= 5)
        prefix = address.substring(0, dot + 1);
    }
    return prefix;
  }

  public String getLocAddrPuffix(String address)
  {
    Log.d(TAG, "getLocAddrPuffix");
    String suffix = null;
    if (address != null && !address.equals(""))
    {
      int dot = address.lastIndexOf(".");
      if (dot >= 5)
        suffix = address.substring(dot + 1);
    }
    return suffix;
  }

  /**
   * Scans when forced or when no list is stored; otherwise the stored list is handed straight to
   * the listener. A forced scan drops the stored list first, since the scan threads stop as soon
   * as the list holds anything.
   */
  public void getIps(ScanIpsListener listener, boolean needRescan)
  {
    Log.d(TAG, "getIps");
    if ((needRescan) || (this.mIplList.isEmpty()))
    {
      if (needRescan && this.mRunState != RUN_STATE_SCANNING)
        synchronized (this.mIplList)
        {
          this.mIplList.clear();
        }
      addScanIpsListener(listener);
      if (this.mRunState != RUN_STATE_SCANNING)
        startScan();
      return;
    }
    if (listener != null)
      listener.onScanIpFinish(this.mIplList);
  }

  public class ScanRunnable
    implements Runnable
  {
    public ScanRunnable()
    {
    }

    public void run()
    {
      Log.d(TAG, Thread.currentThread().getName() + " run");
      // Loops until the indices run out or mIplList becomes nonempty; reachable addresses are only
      // reported here, never added to mIplList.
      while (ScanIpsHelper.this.mIplList.isEmpty())
      {
        int suffix = ScanIpsHelper.this.getCheckIndex();
        if (suffix < 1)
          break;
        String ip = ScanIpsHelper.this.ipPrefix + Integer.toString(suffix);
        if (ScanIpsHelper.isPingReachable(ip))
        {
          Log.d(TAG, ip + " ping success");
          // Called from this worker thread, so listeners may receive calls from up to 32 threads
          // at once.
          int len = ScanIpsHelper.this.mListeners.size();
          if (len > 0)
          {
            for (int j = 0; j < len; j++)
            {
              ScanIpsHelper.this.mListeners.get(j).onScanIpCallback(ip);
            }
            continue;
          }
          Log.e(TAG, "mListeners isEmpty");
          continue;
        }
        Log.e(TAG, ip + " ping failed");
      }
      // The decrement and the zero check share one lock, so exactly one thread sees zero and calls
      // onScanThreadFinish.
      synchronized (ScanIpsHelper.this.mRunnableNumLock)
      {
        ScanIpsHelper.this.runnableNum = ScanIpsHelper.this.runnableNum - 1;
        Log.e(TAG, "[hollis] runnableNum = " + ScanIpsHelper.this.runnableNum);
        if (ScanIpsHelper.this.runnableNum == 0)
          ScanIpsHelper.this.onScanThreadFinish();
      }
    }
  }

  /**
   * onScanIpCallback may fire many times from worker threads; onScanIpFinish fires once per scan,
   * or straight from getIps when a list is already stored.
   */
  public static interface ScanIpsListener
  {
    public void onScanIpCallback(String ip);

    public void onScanIpFinish(List<String> ips);
  }
}
