/*
 * Defines a Binder callback with five reports on a download, sent from a service to a client
 * process. The sender gets a Proxy from Stub.asInterface, and each Proxy method funnels into the
 * shared call helper. That helper writes the interface token, an optional string and one int, then
 * sends the matching transaction code. The receiving Stub reads those values back in the same
 * order in onTransact, dispatches to the subclass by code and writes an empty no-exception reply.
 * Both sides must use the same codes and the same argument order.
 */
package com.evmerel.theme.resplatform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the resource platform service reports a download: the item as
 * JSON with its progress, and network changes.
 */
public interface IResPlatformDownloadCallback extends IInterface {
    void onConnectivityChange(int i) throws RemoteException;

    void onResDownloadFailed(String str, int i) throws RemoteException;

    void onResDownloadPaused(String str, int i) throws RemoteException;

    void onResDownloadProgressChange(String str, int i) throws RemoteException;

    void onResDownloadSucceed(String str, int i) throws RemoteException;

    public static abstract class Stub extends Binder implements IResPlatformDownloadCallback {
        private static final String DESCRIPTOR = "com.evmerel.theme.resplatform.IResPlatformDownloadCallback";
        /**
         * Codes 1 to 5 select the method on the receiving side, and the other process must use the
         * same numbers; a code outside the range falls through to Binder's default handling.
         */
        static final int TRANSACTION_onResDownloadProgressChange = 1;
        static final int TRANSACTION_onResDownloadSucceed = 2;
        static final int TRANSACTION_onResDownloadFailed = 3;
        static final int TRANSACTION_onResDownloadPaused = 4;
        static final int TRANSACTION_onConnectivityChange = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IResPlatformDownloadCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Returns the local Stub when the binder lives in this process, otherwise a Proxy that
            // parcels every call; a null binder gives null.
            if (localInterface == null || !(localInterface instanceof IResPlatformDownloadCallback)) {
                return new Proxy(iBinder);
            }
            return (IResPlatformDownloadCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads exactly what call wrote for that code: the item string, then the
            // int. Connectivity is the exception and reads only the int.
            switch (code) {
                case TRANSACTION_onResDownloadProgressChange:
                    data.enforceInterface(DESCRIPTOR);
                    onResDownloadProgressChange(data.readString(), data.readInt());
                    break;
                case TRANSACTION_onResDownloadSucceed:
                    data.enforceInterface(DESCRIPTOR);
                    onResDownloadSucceed(data.readString(), data.readInt());
                    break;
                case TRANSACTION_onResDownloadFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onResDownloadFailed(data.readString(), data.readInt());
                    break;
                case TRANSACTION_onResDownloadPaused:
                    data.enforceInterface(DESCRIPTOR);
                    onResDownloadPaused(data.readString(), data.readInt());
                    break;
                case TRANSACTION_onConnectivityChange:
                    data.enforceInterface(DESCRIPTOR);
                    onConnectivityChange(data.readInt());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Reached only after a case ran; the break statements lead here, while unknown codes
            // have already returned.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IResPlatformDownloadCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * hasStr decides the parcel layout, not str: a null str with hasStr true is still
             * written as a string entry, so the receiver's readString and readInt stay aligned.
             */
            private void call(int code, String str, boolean hasStr, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (hasStr) {
                        data.writeString(str);
                    }
                    // Example: onConnectivityChange(1) sends the token and the int 1 only, which
                    // matches the single readInt in the Stub's case 5.
                    data.writeInt(i);
                    // Flags 0 make the call block until the receiver's onTransact returns;
                    // readException rethrows an exception recorded in the reply.
                    this.mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Runs even when transact throws, so the pooled parcels are always returned.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onResDownloadProgressChange(String str, int i) throws RemoteException {
                call(TRANSACTION_onResDownloadProgressChange, str, true, i);
            }

            public void onResDownloadSucceed(String str, int i) throws RemoteException {
                call(TRANSACTION_onResDownloadSucceed, str, true, i);
            }

            public void onResDownloadFailed(String str, int i) throws RemoteException {
                call(TRANSACTION_onResDownloadFailed, str, true, i);
            }

            public void onResDownloadPaused(String str, int i) throws RemoteException {
                call(TRANSACTION_onResDownloadPaused, str, true, i);
            }

            public void onConnectivityChange(int i) throws RemoteException {
                call(TRANSACTION_onConnectivityChange, null, false, i);
            }
        }
    }
}
