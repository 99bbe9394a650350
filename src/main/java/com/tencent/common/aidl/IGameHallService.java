/*
 * Defines a Binder IPC contract for a game-hall service and implements both ends of it. A caller
 * turns an IBinder into an IGameHallService with Stub.asInterface and gets either the local Stub
 * or a Proxy. Each Proxy method writes the interface token and its arguments into a Parcel and
 * calls transact with a code; on the service side, Stub.onTransact reads them back in the same
 * order and dispatches to the abstract methods a subclass implements. Five calls are one-way and
 * return nothing, while generalInterface and getTKAppInfoList block for a reply. Argument order,
 * types and transaction codes must match exactly on both sides.
 */
package com.tencent.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IGameHallService extends IInterface {

    /**
     * Service-side base class: a subclass implements the seven interface methods, and onTransact
     * turns each incoming parcel into one of those calls.
     */
    abstract class Stub extends Binder implements IGameHallService {

        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact; both processes must use the identical string or each call is rejected.
         */
        private static final String DESCRIPTOR = "com.tencent.common.aidl.IGameHallService";

        /**
         * Transaction codes are FIRST_CALL_TRANSACTION plus 0 to 6, one per method; Proxy sends
         * them and onTransact switches on them, so renumbering breaks any peer built with the old
         * numbers.
         */
        static final int TRANSACTION_registerMsgCallbackListener = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_removeMsgCallbackListener = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_responseMessage = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_sendMessageWithoutST = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_generalInterface = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_getTKAppInfoList = (IBinder.FIRST_CALL_TRANSACTION + 6);

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it in
            // asInterface when the caller and the service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder is local, and otherwise
         * a new Proxy, so in-process callers skip parceling entirely.
         */
        public static IGameHallService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object is used directly only if it really implements IGameHallService;
            // otherwise control falls through to wrapping the binder in a Proxy.
            if (((iin != null) && (iin instanceof IGameHallService))) {
                return ((IGameHallService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the service process for each incoming call. Every case reads the arguments in
         * exactly the order the matching Proxy method wrote them. The one-way cases write nothing
         * to reply, while the two synchronous cases write a no-exception marker before the result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query so the remote side can learn which
                    // interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerMsgCallbackListener: {
                    // Throws SecurityException if the parcel's interface token is not DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    // The listener arrives as a raw binder, possibly null, and is turned back into
                    // a callback object by that interface's own asInterface.
                    IGameHallServiceMsgCallbackListener _arg2 = IGameHallServiceMsgCallbackListener.Stub
                            .asInterface(data.readStrongBinder());
                    this.registerMsgCallbackListener(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_removeMsgCallbackListener: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    IGameHallServiceMsgCallbackListener _arg2 = IGameHallServiceMsgCallbackListener.Stub
                            .asInterface(data.readStrongBinder());
                    this.removeMsgCallbackListener(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_responseMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    byte _arg2 = data.readByte();
                    // createByteArray returns null when the sender wrote a null array, so
                    // implementations receive a null payload in that case.
                    byte[] _arg3 = data.createByteArray();
                    this.responseMessage(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    byte _arg1 = data.readByte();
                    byte[] _arg2 = data.createByteArray();
                    // host, st and stkey may each be null, because writeString accepts null and
                    // readString returns it.
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    String _arg5 = data.readString();
                    String _arg6 = data.readString();
                    long _arg7 = data.readLong();
                    int _arg8 = data.readInt();
                    this.sendMessage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    return true;
                }
                case TRANSACTION_sendMessageWithoutST: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    byte _arg1 = data.readByte();
                    byte[] _arg2 = data.createByteArray();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    // Same layout as sendMessage without the st and stkey strings, so uin follows
                    // port directly.
                    long _arg5 = data.readLong();
                    int _arg6 = data.readInt();
                    this.sendMessageWithoutST(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    return true;
                }
                case TRANSACTION_generalInterface: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _result = generalInterface(_arg0, _arg1);
                    // The no-exception marker must come before the result, because
                    // Proxy.generalInterface calls readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getTKAppInfoList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<TKAppInfo> _result = this.getTKAppInfoList();
                    reply.writeNoException();
                    // writeTypedList records a null list as a null marker, which
                    // createTypedArrayList on the Proxy side turns back into null; each element is
                    // written by TKAppInfo.writeToParcel.
                    reply.writeTypedList(_result);
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which handles the framework's own codes and
                    // returns false for anything else.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // 代理类，封装远程调用的过程
        private static class Proxy implements IGameHallService {

            /**
             * The remote binder that carries every call; asBinder hands it out so the proxy can be
             * passed on or compared.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the interface; returns the local DESCRIPTOR constant without contacting
             * the remote side.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerMsgCallbackListener(int protocolID, String key,
                                                    IGameHallServiceMsgCallbackListener listener) throws RemoteException {
                // Parcels come from a pool, so each one is recycled in finally, even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(protocolID);
                    _data.writeString(key);
                    // A null listener is sent as a null binder rather than failing on the caller's
                    // side.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder()
                            : null);
                    // FLAG_ONEWAY with a null reply makes this return once the data is queued, so
                    // the caller gets no result and sees no exception thrown by the service's
                    // implementation.
                    mRemote.transact(TRANSACTION_registerMsgCallbackListener, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void removeMsgCallbackListener(int protocolID, String key,
                                                  IGameHallServiceMsgCallbackListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(protocolID);
                    _data.writeString(key);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder()
                            : null);
                    mRemote.transact(TRANSACTION_removeMsgCallbackListener, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void responseMessage(int connectionId, int uin, byte protocolID,
                                        byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(connectionId);
                    _data.writeInt(uin);
                    _data.writeByte(protocolID);
                    // The array is written with its length, so the stub's createByteArray restores
                    // the same bytes, or null.
                    _data.writeByteArray(data);
                    mRemote.transact(TRANSACTION_responseMessage, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void sendMessage(int protocolID, byte eusOrtk, byte[] data, String host, int port,
                                    String st, String stkey, long uin, int seq)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // Nine arguments in a fixed order that the TRANSACTION_sendMessage case in
                    // onTransact reads back; adding or reordering a parameter needs the same
                    // change there.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(protocolID);
                    _data.writeByte(eusOrtk);
                    _data.writeByteArray(data);
                    _data.writeString(host);
                    _data.writeInt(port);
                    _data.writeString(st);
                    _data.writeString(stkey);
                    _data.writeLong(uin);
                    _data.writeInt(seq);
                    mRemote.transact(TRANSACTION_sendMessage, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void sendMessageWithoutST(int protocolID, byte eusOrtk, byte[] data, String host, int port,
                                             long uin, int seq)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // Shares its first five arguments with sendMessage, then sends uin and seq
                    // without the st and stkey strings.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(protocolID);
                    _data.writeByte(eusOrtk);
                    _data.writeByteArray(data);
                    _data.writeString(host);
                    _data.writeInt(port);
                    _data.writeLong(uin);
                    _data.writeInt(seq);
                    mRemote.transact(TRANSACTION_sendMessageWithoutST, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public String generalInterface(int protocolID, String data)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(protocolID);
                    _data.writeString(data);
                    // Flags 0 makes this a blocking call that waits until the service has written
                    // its reply.
                    mRemote.transact(TRANSACTION_generalInterface, _data, _reply, 0);
                    // Rethrows in this process any exception the service wrote into the reply;
                    // only after that is the returned string read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<TKAppInfo> getTKAppInfoList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<TKAppInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getTKAppInfoList, _data, _reply, 0);
                    _reply.readException();
                    // Rebuilds each element through TKAppInfo.CREATOR; a null list written by the
                    // service comes back as null, not as an empty list.
                    _result = _reply.createTypedArrayList(TKAppInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

    }

    /**
     * One-way: a failure while the service registers the listener is not reported back to the
     * caller.
     */
    void registerMsgCallbackListener(int protocolID, String key, IGameHallServiceMsgCallbackListener listener)
            throws RemoteException;

    void removeMsgCallbackListener(int protocolID, String key, IGameHallServiceMsgCallbackListener listener)
            throws RemoteException;

    void responseMessage(int connectionId, int uin, byte protocolID, byte[] data) throws RemoteException;

    /**
     * 通过此接口将消息传递给微信（QQ）
     *
     * @param protocolID 协议ID
     * @param eusOrtk    tk:微信  eus：QQ
     * @param data       数据内容
     * @param host       server IP
     * @param port       server 端口
     * @param st         session Token
     * @param stkey      密钥
     * @param uin        微信或QQ用户ID
     * @param seq        联网请求序列，用于区分请求标志
     * @throws RemoteException
     */
    void sendMessage(int protocolID, byte eusOrtk, byte[] data, String host, int port,
                     String st, String stkey, long uin, int seq) throws RemoteException;

    /**
     * Variant of sendMessage that carries no st or stkey; it is also one-way.
     */
    void sendMessageWithoutST(int protocolID, byte eusOrtk, byte[] data, String host, int port,
                              long uin, int seq) throws RemoteException;

    /**
     * 通用接口
     *
     * @param protocolID 协议号
     * @param data       传入的数据内容
     * @return String 传递的字符串
     */
    String generalInterface(int protocolID, String data) throws RemoteException;


    /**
     * 获取TKApp信息List
     *
     * @return List<TKAppInfo>
     * @throws RemoteException
     */
    List<TKAppInfo> getTKAppInfoList() throws RemoteException;
}
