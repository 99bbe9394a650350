/*
 * Binder glue for a callback interface with no calls of its own: Stub is the local object a client
 * hands out, and asInterface turns an IBinder back into the interface, as the same-process Stub or
 * as a Proxy over a remote binder.
 */
package com.tencent.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback that a client of the TV hall's service registers with IGameHallService. This app only
 * passes it through; it declares no calls of its own.
 */
public interface IGameHallServiceMsgCallbackListener extends IInterface {

    public static abstract class Stub extends Binder implements IGameHallServiceMsgCallbackListener {
        private static final String DESCRIPTOR = "com.tencent.common.aidl.IGameHallServiceMsgCallbackListener";

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object in its own
            // process, so asInterface returns it directly instead of wrapping it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGameHallServiceMsgCallbackListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only for a binder in this process attached under the same descriptor; a
            // remote binder gives null and falls through to the Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGameHallServiceMsgCallbackListener) {
                return (IGameHallServiceMsgCallbackListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IGameHallServiceMsgCallbackListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Hands back the wrapped binder, so passing the proxy on sends the original remote
                // binder.
                return mRemote;
            }
        }
    }
}
