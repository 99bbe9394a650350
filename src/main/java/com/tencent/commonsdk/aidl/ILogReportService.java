package com.tencent.commonsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ILogReportService
  extends IInterface {
    public abstract void logInfo(String paramString1, String paramString2)
    throws RemoteException;
    
    public abstract void logErr(String paramString1, String paramString2)
    throws RemoteException;
    
    public abstract void setUserInfo(long paramLong, String paramString1, String paramString2, String paramString3)
    throws RemoteException;
    
    public abstract void setClientDataInfo(boolean paramBoolean1, boolean paramBoolean2, int paramInt, String paramString1, String paramString2, String paramString3)
    throws RemoteException;
    
    public abstract void onExit()
    throws RemoteException;
    
public static abstract class Stub
  extends Binder
  implements ILogReportService
{
    private static final String DESCRIPTOR = "com.tencent.commonsdk.aidl.ILogReportService";
    static final int TRANSACTION_logInfo = 1;
    static final int TRANSACTION_logErr = 2;
    static final int TRANSACTION_setUserInfo = 3;
    static final int TRANSACTION_setClientDataInfo = 4;
    static final int TRANSACTION_onExit = 5;
    
    public Stub()
    {
      attachInterface(this, "com.tencent.commonsdk.aidl.ILogReportService");
    }
    
    public static ILogReportService asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.tencent.commonsdk.aidl.ILogReportService");
      if ((iin != null) && ((iin instanceof ILogReportService))) {
        return (ILogReportService)iin;
      }
      return new Proxy(obj);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case 1598968902: 
        reply.writeString("com.tencent.commonsdk.aidl.ILogReportService");
        return true;
      case 1: 
      {
        data.enforceInterface("com.tencent.commonsdk.aidl.ILogReportService");
        String _arg0 = data.readString();
        String _arg1 = data.readString();
        logInfo(_arg0, _arg1);
        return true;
      }
      case 2: 
      {
        data.enforceInterface("com.tencent.commonsdk.aidl.ILogReportService");
        String _arg0 = data.readString();
        String _arg1 = data.readString();
        logErr(_arg0, _arg1);
        return true;
      }
      case 3: 
      {
        data.enforceInterface("com.tencent.commonsdk.aidl.ILogReportService");
        long _arg0 = data.readLong();
        String _arg1 = data.readString();
        String _arg2 = data.readString();
        String _arg3 = data.readString();
        setUserInfo(_arg0, _arg1, _arg2, _arg3);
        return true;
      }
      case 4: 
      {
        data.enforceInterface("com.tencent.commonsdk.aidl.ILogReportService");
        boolean _arg0 = data.readInt() != 0;
        boolean _arg1 = data.readInt() != 0;
        int _arg2 = data.readInt();
        String _arg3 = data.readString();
        String _arg4 = data.readString();
        String _arg5 = data.readString();
        setClientDataInfo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
        return true;
      }
      case 5: 
        data.enforceInterface("com.tencent.commonsdk.aidl.ILogReportService");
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
        return "com.tencent.commonsdk.aidl.ILogReportService";
      }
      
      public void logInfo(String tag, String content)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.tencent.commonsdk.aidl.ILogReportService");
          _data.writeString(tag);
          _data.writeString(content);
          this.mRemote.transact(1, _data, null, 1);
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
          _data.writeInterfaceToken("com.tencent.commonsdk.aidl.ILogReportService");
          _data.writeString(tag);
          _data.writeString(content);
          this.mRemote.transact(2, _data, null, 1);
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
          _data.writeInterfaceToken("com.tencent.commonsdk.aidl.ILogReportService");
          _data.writeLong(uin);
          _data.writeString(st);
          _data.writeString(mac);
          _data.writeString(deviceType);
          this.mRemote.transact(3, _data, null, 1);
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
          _data.writeInterfaceToken("com.tencent.commonsdk.aidl.ILogReportService");
          _data.writeInt(activeLogReport ? 1 : 0);
          _data.writeInt(passiveLogReport ? 1 : 0);
          _data.writeInt(reportDataSize);
          _data.writeString(startTime);
          _data.writeString(endTime);
          _data.writeString(level);
          this.mRemote.transact(4, _data, null, 1);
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
          _data.writeInterfaceToken("com.tencent.commonsdk.aidl.ILogReportService");
          this.mRemote.transact(5, _data, null, 1);
        }
        finally
        {
          _data.recycle();
        }
      }
    }
  }
}
