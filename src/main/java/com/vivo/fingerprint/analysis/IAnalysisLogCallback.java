/*
 * Defines a one-method Binder callback that delivers a captured log as a SharedMemory region,
 * together with its type and flags. The Proxy writes a presence flag, the region if there is one,
 * then the two ints, and sends transaction 1. The Stub reads the same sequence and passes the
 * region, or null, to the subclass's onLogCapture.
 */
package com.vivo.fingerprint.analysis;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SharedMemory;

/**
 * Binder callback through which the analysis service hands over a captured log of one type in a
 * shared memory region.
 */
public interface IAnalysisLogCallback extends IInterface {
    void onLogCapture(SharedMemory sharedMemory, int type, int flags) throws RemoteException;

    public static abstract class Stub extends Binder implements IAnalysisLogCallback {
        private static final String DESCRIPTOR = "com.vivo.fingerprint.analysis.IAnalysisLogCallback";
        static final int TRANSACTION_onLogCapture = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAnalysisLogCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Wraps a remote binder in a Proxy; a binder in this process is returned as the Stub
            // itself.
            if (localInterface == null || !(localInterface instanceof IAnalysisLogCallback)) {
                return new Proxy(iBinder);
            }
            return (IAnalysisLogCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_onLogCapture) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // The region must be read before type and flags, because the Proxy writes it first; a
            // 0 flag means no region body follows.
            SharedMemory memory = data.readInt() != 0 ? SharedMemory.CREATOR.createFromParcel(data) : null;
            onLogCapture(memory, data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IAnalysisLogCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onLogCapture(SharedMemory sharedMemory, int type, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // SharedMemory is written into the parcel through writeToParcel, so the
                    // receiver gets its own handle to the same region rather than a copy of the
                    // bytes.
                    if (sharedMemory != null) {
                        data.writeInt(1);
                        sharedMemory.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(type);
                    data.writeInt(flags);
                    // Blocks until the receiver's onLogCapture returns; readException rethrows an
                    // exception recorded in the reply.
                    this.mRemote.transact(TRANSACTION_onLogCapture, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
