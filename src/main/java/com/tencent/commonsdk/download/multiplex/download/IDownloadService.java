/*
 * Declares the download service's calls and hand-writes the Binder plumbing for them: Stub decodes
 * each incoming transaction code and calls the service's own method, and Proxy packs a caller's
 * arguments into a Parcel, sends it and reads the reply. Each request starts with the interface
 * token, then the arguments in order; each reply starts with the exception marker, followed by a 1
 * or 0 for calls that return a boolean. Both ends must number and order the fields the same way.
 */
package com.tencent.commonsdk.download.multiplex.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The download service, shared by the app's processes: downloads by URL, and calls its
 * listeners back with each task's events.
 */
public interface IDownloadService extends IInterface {

    boolean startDownloadTask(String srcUrl, String fileFolderPath, String fileName) throws RemoteException;

    boolean pauseDownloadTask(String srcUrl) throws RemoteException;

    boolean deleteDownloadTask(String srcUrl) throws RemoteException;

    boolean continueDownload(String srcUrl) throws RemoteException;

    /** Sends the listeners the last event of that URL's task again. */
    void addNewDownloadObserver(String srcUrl) throws RemoteException;

    /**
     * Listeners travel as binders; the service side gets a Proxy, or the listener object itself
     * when it lives in the same process.
     */
    boolean removeCallBackLisener(IDownloadServiceCallBackListener listener) throws RemoteException;

    boolean addCallBackLisener(IDownloadServiceCallBackListener listener) throws RemoteException;

    void pauseAllDownloadTask() throws RemoteException;

    /**
     * The service subclasses this and supplies the eight methods; this class turns incoming Binder
     * calls into calls on them.
     */
    public static abstract class Stub extends Binder implements IDownloadService {
        private static final String DESCRIPTOR = "com.tencent.commonsdk.download.multiplex.download.IDownloadService";
        /**
         * These codes are the contract between Stub and Proxy, counted up from
         * FIRST_CALL_TRANSACTION; both sides must use the same numbering.
         */
        static final int TRANSACTION_startDownloadTask = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_pauseDownloadTask = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_deleteDownloadTask = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_continueDownload = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_addNewDownloadObserver = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_removeCallBackLisener = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_addCallBackLisener = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_pauseAllDownloadTask = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the Stub
            // itself.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the service's own process the binder answers with the Stub, so calls go straight
            // to it without parceling; any other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDownloadService) {
                return (IDownloadService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startDownloadTask: {
                    // Checks that the caller wrote this interface's token first; a mismatch throws
                    // instead of misreading the arguments.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = startDownloadTask(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_pauseDownloadTask:
                case TRANSACTION_deleteDownloadTask:
                // These three calls share one wire shape, a single URL string in and a boolean
                // out, so one branch reads the URL and picks the method by code.
                case TRANSACTION_continueDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    boolean result = code == TRANSACTION_pauseDownloadTask ? pauseDownloadTask(url)
                            : code == TRANSACTION_deleteDownloadTask ? deleteDownloadTask(url) : continueDownload(url);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addNewDownloadObserver:
                    data.enforceInterface(DESCRIPTOR);
                    addNewDownloadObserver(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeCallBackLisener:
                case TRANSACTION_addCallBackLisener: {
                    data.enforceInterface(DESCRIPTOR);
                    IDownloadServiceCallBackListener listener =
                            IDownloadServiceCallBackListener.Stub.asInterface(data.readStrongBinder());
                    boolean result = code == TRANSACTION_addCallBackLisener ? addCallBackLisener(listener)
                            : removeCallBackLisener(listener);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_pauseAllDownloadTask:
                    data.enforceInterface(DESCRIPTOR);
                    pauseAllDownloadTask();
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Wraps a binder from another process; each call blocks until the service replies.
         */
        private static class Proxy implements IDownloadService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every request begins with the interface token that onTransact enforces.
             */
            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the request and returns the service's reply, or false for a void call. */
            private boolean transact(int code, Parcel data, boolean hasResult) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags of 0 make this a blocking call that waits for the service's reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows on this side an exception the service wrote into the reply; it must
                    // come before the result is read.
                    reply.readException();
                    // Void calls get no int from the Stub, so none is read for them.
                    return hasResult && reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool on every path, so callers must not touch
                    // data after this call.
                    reply.recycle();
                    data.recycle();
                }
            }

            private boolean withUrl(int code, String srcUrl) throws RemoteException {
                Parcel data = request();
                data.writeString(srcUrl);
                // addNewDownloadObserver is the only URL call without a boolean reply.
                return transact(code, data, code != TRANSACTION_addNewDownloadObserver);
            }

            private boolean withListener(int code, IDownloadServiceCallBackListener listener) throws RemoteException {
                Parcel data = request();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                return transact(code, data, true);
            }

            @Override
            public boolean startDownloadTask(String srcUrl, String fileFolderPath, String fileName) throws RemoteException {
                Parcel data = request();
                data.writeString(srcUrl);
                data.writeString(fileFolderPath);
                data.writeString(fileName);
                return transact(TRANSACTION_startDownloadTask, data, true);
            }

            @Override
            public boolean pauseDownloadTask(String srcUrl) throws RemoteException {
                return withUrl(TRANSACTION_pauseDownloadTask, srcUrl);
            }

            @Override
            public boolean deleteDownloadTask(String srcUrl) throws RemoteException {
                return withUrl(TRANSACTION_deleteDownloadTask, srcUrl);
            }

            @Override
            public boolean continueDownload(String srcUrl) throws RemoteException {
                return withUrl(TRANSACTION_continueDownload, srcUrl);
            }

            @Override
            public void addNewDownloadObserver(String srcUrl) throws RemoteException {
                withUrl(TRANSACTION_addNewDownloadObserver, srcUrl);
            }

            @Override
            public boolean removeCallBackLisener(IDownloadServiceCallBackListener listener) throws RemoteException {
                return withListener(TRANSACTION_removeCallBackLisener, listener);
            }

            @Override
            public boolean addCallBackLisener(IDownloadServiceCallBackListener listener) throws RemoteException {
                return withListener(TRANSACTION_addCallBackLisener, listener);
            }

            @Override
            public void pauseAllDownloadTask() throws RemoteException {
                // No arguments follow the token, and the Stub writes no result.
                transact(TRANSACTION_pauseAllDownloadTask, request(), false);
            }
        }
    }
}
