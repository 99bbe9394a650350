/*
 * Carries task events from the download service to a client's listener as one-way Binder calls.
 * The Proxy writes the interface token, a 1 or 0 marking whether a task follows, and the task's
 * parceled fields, then sends without waiting; the Stub reads them back in that order, rebuilds a
 * DownloadTask with CREATOR and calls the matching method. The rebuilt task holds only the
 * parceled fields, so it has no observers or ETag.
 */
package com.tencent.commonsdk.download.multiplex.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events of the download service's tasks, one-way to the client. A task may be null.
 */
public interface IDownloadServiceCallBackListener extends IInterface {

    void onTaskCreate(DownloadTask task) throws RemoteException;

    void onTaskStart(DownloadTask task) throws RemoteException;

    void onTaskProcess(DownloadTask task) throws RemoteException;

    void onTaskComplete(DownloadTask task) throws RemoteException;

    void onTaskFailed(DownloadTask task) throws RemoteException;

    void onTaskExtEvent(DownloadTask task) throws RemoteException;

    public static abstract class Stub extends Binder implements IDownloadServiceCallBackListener {
        private static final String DESCRIPTOR = "com.tencent.commonsdk.download.multiplex.download.IDownloadServiceCallBackListener";
        /**
         * The six codes must stay consecutive: onTransact checks the range from onTaskCreate to
         * onTaskExtEvent before dispatching.
         */
        static final int TRANSACTION_onTaskCreate = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onTaskStart = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTaskProcess = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onTaskComplete = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onTaskFailed = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onTaskExtEvent = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Registering the descriptor lets queryLocalInterface return this Stub within its own
         * process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadServiceCallBackListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Gives the Stub itself when the listener lives in this process, else a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDownloadServiceCallBackListener) {
                return (IDownloadServiceCallBackListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the six events go to Binder's default handling before any data is
            // read.
            if (code < TRANSACTION_onTaskCreate || code > TRANSACTION_onTaskExtEvent) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // The leading int says whether a task was written; 0 stands for a null task.
            DownloadTask task = data.readInt() != 0 ? DownloadTask.CREATOR.createFromParcel(data) : null;
            switch (code) {
                case TRANSACTION_onTaskCreate:
                    onTaskCreate(task);
                    break;
                case TRANSACTION_onTaskStart:
                    onTaskStart(task);
                    break;
                case TRANSACTION_onTaskProcess:
                    onTaskProcess(task);
                    break;
                case TRANSACTION_onTaskComplete:
                    onTaskComplete(task);
                    break;
                case TRANSACTION_onTaskFailed:
                    onTaskFailed(task);
                    break;
                // Only onTaskExtEvent's code reaches here, since the range check above lets
                // through just the six event codes.
                default:
                    onTaskExtEvent(task);
                    break;
            }
            // Nothing is written to reply, as the sender passes none for a one-way call.
            return true;
        }

        /**
         * Wraps a listener binder from another process.
         */
        private static class Proxy implements IDownloadServiceCallBackListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Proxies of one listener are equal, so the service can find one it was given. */
            @Override
            public boolean equals(Object o) {
                return o instanceof Proxy && ((Proxy) o).mRemote.equals(mRemote);
            }

            /**
             * Follows equals, so a hash-based set of listeners finds a Proxy wrapping the same
             * binder.
             */
            @Override
            public int hashCode() {
                return mRemote.hashCode();
            }

            /**
             * All six events share this packing; the data parcel is recycled even when transact
             * throws.
             */
            private void send(int code, DownloadTask task) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting, with a null reply, so the service does
                    // not wait on a slow client and no exception comes back from the listener's
                    // method.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onTaskCreate(DownloadTask task) throws RemoteException {
                send(TRANSACTION_onTaskCreate, task);
            }

            @Override
            public void onTaskStart(DownloadTask task) throws RemoteException {
                send(TRANSACTION_onTaskStart, task);
            }

            @Override
            public void onTaskProcess(DownloadTask task) throws RemoteException {
                send(TRANSACTION_onTaskProcess, task);
            }

            @Override
            public void onTaskComplete(DownloadTask task) throws RemoteException {
                send(TRANSACTION_onTaskComplete, task);
            }

            @Override
            public void onTaskFailed(DownloadTask task) throws RemoteException {
                send(TRANSACTION_onTaskFailed, task);
            }

            @Override
            public void onTaskExtEvent(DownloadTask task) throws RemoteException {
                send(TRANSACTION_onTaskExtEvent, task);
            }
        }
    }
}
