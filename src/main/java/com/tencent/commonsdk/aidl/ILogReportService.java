/*
 * Defines a Binder IPC contract for sending log lines, user identity and report settings to a
 * log-reporting service in another process, plus an exit signal. Stub is the receiving side, and
 * asInterface gives callers either the local implementation (same process) or a Proxy that packs
 * each call into a Parcel. Proxy and Stub.onTransact must write and read arguments in the same
 * order and types under the same transaction codes. Every call is sent one-way, so callers get no
 * reply and no remote exception back.
 */
package com.tencent.commonsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogReportService
  extends IInterface {
    public void logInfo(String tag, String content)
    throws RemoteException;
    
    public void logErr(String tag, String content)
    throws RemoteException;
    
    public void setUserInfo(long uin, String st, String mac, String deviceType)
    throws RemoteException;
    
    public void setClientDataInfo(boolean activeLogReport, boolean passiveLogReport, int reportDataSize, String startTime, String endTime, String level)
    throws RemoteException;
    
    public void onExit()
    throws RemoteException;
    
public static abstract class Stub
  extends Binder
  implements ILogReportService
{
    /**
     * Written as the interface token by Proxy and checked by enforceInterface in onTransact; if
     * the two sides disagree, enforceInterface throws and the call is rejected.
     */
    private static final String DESCRIPTOR = "com.tencent.commonsdk.aidl.ILogReportService";
    /**
     * Transaction codes shared by Proxy and onTransact; renumbering one side only would send calls
     * to the wrong method.
     */
    static final int TRANSACTION_logInfo = 1;
    static final int TRANSACTION_logErr = 2;
    static final int TRANSACTION_setUserInfo = 3;
    static final int TRANSACTION_setClientDataInfo = 4;
    static final int TRANSACTION_onExit = 5;
    
    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface in asInterface can
      // hand it back directly to callers in the same process.
      attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * A null binder yields null; a same-process binder returns the local object with no Parcel
     * marshalling; any other binder is wrapped in a new Proxy.
     */
    public static ILogReportService asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof ILogReportService))) {
        return (ILogReportService)iin;
      }
      return new Proxy(obj);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Each case reads fields in exactly the order the matching Proxy method writes them, and
     * writes nothing to reply because every call arrives one-way; unknown codes fall through to
     * Binder's default handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case INTERFACE_TRANSACTION: 
        // INTERFACE_TRANSACTION answers a caller's query for the descriptor.
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_logInfo: 
      {
        data.enforceInterface(DESCRIPTOR);
        String _arg0 = data.readString();
        String _arg1 = data.readString();
        logInfo(_arg0, _arg1);
        return true;
      }
      case TRANSACTION_logErr: 
      {
        data.enforceInterface(DESCRIPTOR);
        String _arg0 = data.readString();
        String _arg1 = data.readString();
        logErr(_arg0, _arg1);
        return true;
      }
      case TRANSACTION_setUserInfo: 
      {
        data.enforceInterface(DESCRIPTOR);
        long _arg0 = data.readLong();
        String _arg1 = data.readString();
        String _arg2 = data.readString();
        String _arg3 = data.readString();
        setUserInfo(_arg0, _arg1, _arg2, _arg3);
        return true;
      }
      case TRANSACTION_setClientDataInfo: 
      {
        data.enforceInterface(DESCRIPTOR);
        // Booleans travel as ints: Proxy writes 1 or 0, and any non-zero value reads back as true.
        boolean _arg0 = data.readInt() != 0;
        boolean _arg1 = data.readInt() != 0;
        int _arg2 = data.readInt();
        String _arg3 = data.readString();
        String _arg4 = data.readString();
        String _arg5 = data.readString();
        setClientDataInfo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
        return true;
      }
      case TRANSACTION_onExit: 
        data.enforceInterface(DESCRIPTOR);
        onExit();
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }
    
    private static class Proxy
      implements ILogReportService
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      
      public void logInfo(String tag, String content)
        throws RemoteException
      {
        // The Parcel comes from a pool, and the finally block returns it even if transact throws.
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(tag);
          _data.writeString(content);
          // FLAG_ONEWAY with a null reply Parcel means transact returns without waiting for the
          // remote logInfo to run.
          this.mRemote.transact(TRANSACTION_logInfo, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void logErr(String tag, String content)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(tag);
          _data.writeString(content);
          this.mRemote.transact(TRANSACTION_logErr, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void setUserInfo(long uin, String st, String mac, String deviceType)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(uin);
          _data.writeString(st);
          _data.writeString(mac);
          _data.writeString(deviceType);
          this.mRemote.transact(TRANSACTION_setUserInfo, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void setClientDataInfo(boolean activeLogReport, boolean passiveLogReport, int reportDataSize, String startTime, String endTime, String level)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Written as 1 or 0 ints to match the readInt() != 0 decoding in onTransact.
          _data.writeInt(activeLogReport ? 1 : 0);
          _data.writeInt(passiveLogReport ? 1 : 0);
          _data.writeInt(reportDataSize);
          _data.writeString(startTime);
          _data.writeString(endTime);
          _data.writeString(level);
          this.mRemote.transact(TRANSACTION_setClientDataInfo, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void onExit()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_onExit, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          _data.recycle();
        }
      }
    }
  }
}
