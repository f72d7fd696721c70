/*
 * Defines a one-method Binder callback that carries a single string from one process to another. A
 * caller holding a remote binder gets a Proxy from Stub.asInterface and calls onResponse, which
 * parcels the string and sends it as transaction 1. On the receiving side the Stub's onTransact
 * unpacks the string and calls the subclass's onResponse. Both ends must share the descriptor and
 * the transaction code.
 */
package com.evmerel.theme.resplatform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the resource platform service answers a request with one string.
 */
public interface IResPlatformClientCallback extends IInterface {
    void onResponse(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements IResPlatformClientCallback {
        private static final String DESCRIPTOR = "com.evmerel.theme.resplatform.IResPlatformClientCallback";
        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IResPlatformClientCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder in this process yields the Stub itself, and calls skip parceling; a remote
            // one yields null here and is wrapped in a Proxy.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IResPlatformClientCallback)) {
                return new Proxy(iBinder);
            }
            return (IResPlatformClientCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_onResponse) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the token does not match the one written by writeInterfaceToken, so a
            // parcel meant for another interface is rejected.
            data.enforceInterface(DESCRIPTOR);
            onResponse(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IResPlatformClientCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onResponse(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(str);
                    // Flags 0 make a blocking two-way call; readException then rethrows any
                    // exception the remote side recorded in the reply.
                    this.mRemote.transact(TRANSACTION_onResponse, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
