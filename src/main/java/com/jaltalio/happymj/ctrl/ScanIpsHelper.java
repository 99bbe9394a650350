package com.jaltalio.happymj.ctrl;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Singleton that pings the local /24 subnet from 32 threads and reports each reachable address to
 * its listeners.
 */
public class ScanIpsHelper
{
  public static final String TAG = "ScanIpsHelper";
  private static ScanIpsHelper mInstance;
  /**
   * One packet with a short deadline (-w is in seconds), so each dead address costs little time.
   */
  private static String ping = "ping -c 1 -w 1 ";
  private int runnableNum;
  /**
   * Set when the instance is built and again at each scan; it is null when no IPv4 address
   * exists, and every scanned address then starts with "null".
   */
  public String ipPrefix = getLocAddrPrefix(getLocAddress());
  private final int MaxScanThreadNumber = 32;
  private List<ScanIpsListener> mListeners = new ArrayList();
  private List<String> mIplList = new ArrayList();
  private final int RUN_STATE_NOSCAN = 0;
  private final int RUN_STATE_SCANNING = 1;
  private final int RUN_STATE_SCANNED = 2;
  private int mRunState = 0;
  private final int MaxCount = 255;
  private Object IP_STATE_LOCK = new Object();
  private int mCurIndex = 0;
  private int mMyIpIndex = 0;
  private Object mRunnableNumLock = new Object();

  private ScanIpsHelper()
  {
  }

  private void addScanIpsListener(ScanIpsListener paramScanIpsListener)
  {
    synchronized (this.mListeners)
    {
      if (paramScanIpsListener != null && !this.mListeners.contains(paramScanIpsListener))
        this.mListeners.add(paramScanIpsListener);
      return;
    }
  }

  /**
   * Hands out the next host number 1 to 255, or -1 when done; the second check under the lock
   * keeps two threads from taking the same number.
   */
  private int getCheckIndex()
  {
    int i = -1;
    if (this.mCurIndex < 255)
      synchronized (this.IP_STATE_LOCK)
      {
        if (this.mCurIndex < 255)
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
    Log.d("ScanIpsHelper", "getCheckIndex " + i);
    return i;
  }

  public static ScanIpsHelper getInstance()
  {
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
    Log.d("ScanIpsHelper", "initIpState");
    this.mCurIndex = 0;
    // The address is read at each scan, so a network that came up or changed is scanned.
    String address = getLocAddress();
    this.ipPrefix = getLocAddrPrefix(address);
    String str = getLocAddrPuffix(address);
    if (str != null)
      this.mMyIpIndex = Integer.parseInt(str);
  }

  /**
   * True only when ping exits with code 0; a failed start or an interrupt gives false.
   */
  public static boolean isPingReachable(String paramString)
  {
    boolean bool = false;
    try
    {
      Process localProcess = Runtime.getRuntime().exec(ping + paramString);
      int i = -1;
      try
      {
        i = localProcess.waitFor();
        if (i == 0)
          bool = true;
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
        Log.e("ScanIpsHelper", paramString + localInterruptedException.toString());
        return bool;
      }
      finally
      {
        // Always kills the ping process, even after an interrupt.
        localProcess.destroy();
      }
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      Log.e("ScanIpsHelper", paramString + localIOException.toString());
    }
    return bool;
  }

  private void onScanThreadFinish()
  {
    Log.d("ScanIpsHelper", "onScanThreadFinish");
    this.mRunState = 2;
    // Listeners are read without the lock that guards adding and removing them.
    int len = this.mListeners.size();
    if (len > 0)
    {
      for (int j = 0; j < len; j++)
      {
        ScanIpsListener localScanIpsListener = (ScanIpsListener)this.mListeners.get(j);
        localScanIpsListener.onScanIpFinish(this.mIplList);
      }
      // each caller is answered once; a later getIps registers again
      synchronized (this.mListeners)
      {
        this.mListeners.clear();
      }
      return;
    }
    Log.e("ScanIpsHelper", "mListeners isEmpty");
  }

  private void removeScanIpsListener(ScanIpsListener paramScanIpsListener)
  {
    synchronized (this.mListeners)
    {
      this.mListeners.remove(paramScanIpsListener);
      return;
    }
  }

  /**
   * A scan already running is not restarted.
   */
  private void startScan()
  {
    Log.d("ScanIpsHelper", "startScan");
    if (this.mRunState != 1)
    {
      this.mRunState = 1;
      initIpState();
      startScanThread();
    }
  }

  private void startScanThread()
  {
    Log.d("ScanIpsHelper", "startScanThread");
    // The count is set before any thread starts, so the last finishing thread sees zero and
    // reports the finish once.
    this.runnableNum = 32;
    for (int i = 0; i < 32; i++)
      new Thread(new ScanRunnable()).start();
  }

  public void addIps(List<String> paramList)
  {
    // Replaces the list; an empty list lets the scan threads keep going or start again.
    synchronized (this.mIplList)
    {
      this.mIplList.clear();
      this.mIplList.addAll(paramList);
      return;
    }
  }

  public String getLocAddress()
  {
    String str1 = "";
    try
    {
      Enumeration localEnumeration1 = NetworkInterface.getNetworkInterfaces();
      while (localEnumeration1.hasMoreElements())
      {
        NetworkInterface localNetworkInterface = (NetworkInterface)localEnumeration1.nextElement();
        Enumeration localEnumeration2 = localNetworkInterface.getInetAddresses();
        while (localEnumeration2.hasMoreElements())
        {
          InetAddress localInetAddress = (InetAddress)localEnumeration2.nextElement();
          // With several non-loopback IPv4 addresses, the last one listed wins; "" if none.
          if ((!localInetAddress.isLoopbackAddress()) && (InetAddressUtils.isIPv4Address(localInetAddress.getHostAddress())))
            str1 = localInetAddress.getHostAddress().toString();
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return str1;
  }

  public String getLocAddrPrefix(String paramString)
  {
    Log.d("ScanIpsHelper", "getLocAddrPrefix");
    String str = null;
    if (paramString != null)
    {
      boolean bool = paramString.equals("");
      str = null;
      if (!bool)
      {
        int i = paramString.lastIndexOf(".");
        str = null;
        if (i >= 5)
          str = paramString.substring(0, i + 1);
      }
    }
    return str;
  }

  public String getLocAddrPuffix(String paramString)
  {
    Log.d("ScanIpsHelper", "getLocAddrPuffix");
    String str = null;
    if (paramString != null)
    {
      boolean bool = paramString.equals("");
      str = null;
      if (!bool)
      {
        int i = paramString.lastIndexOf(".");
        str = null;
        if (i >= 5)
          str = paramString.substring(i + 1);
      }
    }
    return str;
  }

  /**
   * Scans when forced or when no list is stored; otherwise the stored list is handed straight to
   * the listener. A forced scan drops the stored list first, since the scan threads stop as soon
   * as the list holds anything.
   */
  public void getIps(ScanIpsListener paramScanIpsListener, boolean paramBoolean)
  {
    Log.d("ScanIpsHelper", "getIps");
    if ((paramBoolean) || (this.mIplList.isEmpty()))
    {
      if (paramBoolean && this.mRunState != 1)
        synchronized (this.mIplList)
        {
          this.mIplList.clear();
        }
      addScanIpsListener(paramScanIpsListener);
      if (this.mRunState != 1)
        startScan();
      return;
    }
    if (paramScanIpsListener != null)
      paramScanIpsListener.onScanIpFinish(this.mIplList);
  }

  public class ScanRunnable
    implements Runnable
  {
    public ScanRunnable()
    {
    }

    public void run()
    {
      Log.d("ScanIpsHelper", Thread.currentThread().getName() + " run");
      // Threads stop once the list holds anything or the host numbers run out.
      while (ScanIpsHelper.this.mIplList.isEmpty())
      {
        int suffix = ScanIpsHelper.this.getCheckIndex();
        // -1 means every host number has been handed out.
        if (suffix < 1)
          break;
        String str = ScanIpsHelper.this.ipPrefix + Integer.toString(suffix);
        if (ScanIpsHelper.isPingReachable(str))
        {
          Log.d("ScanIpsHelper", str + " ping success");
          int len = ScanIpsHelper.this.mListeners.size();
          if (len > 0)
          {
            for (int j = 0; j < len; j++)
            {
              ScanIpsHelper.ScanIpsListener localScanIpsListener = (ScanIpsHelper.ScanIpsListener)ScanIpsHelper.this.mListeners.get(j);
              localScanIpsListener.onScanIpCallback(str);
            }
            continue;
          }
          Log.e("ScanIpsHelper", "mListeners isEmpty");
          continue;
        }
        Log.e("ScanIpsHelper", str + " ping failed");
      }
      // Only the last thread to finish reports the end of the scan.
      synchronized (ScanIpsHelper.this.mRunnableNumLock)
      {
        ScanIpsHelper.this.runnableNum = ScanIpsHelper.this.runnableNum - 1;
        Log.e("ScanIpsHelper", "[hollis] runnableNum = " + ScanIpsHelper.this.runnableNum);
        if (ScanIpsHelper.this.runnableNum == 0)
          ScanIpsHelper.this.onScanThreadFinish();
      }
    }
  }

  public static abstract interface ScanIpsListener
  {
    public abstract void onScanIpCallback(String paramString);

    public abstract void onScanIpFinish(List<String> paramList);
  }
}
