/*
 * Defines the Binder contract between clients and the analysis service, with both of its ends: a
 * Proxy that callers obtain through Stub.asInterface and a Stub that the service extends. Each
 * Proxy method writes the interface token and its arguments and sends a fixed transaction code.
 * For the two calls that return a result, the Proxy reads it after readException. onTransact reads
 * the same values in the same order, calls the implementation, and writes a no-exception marker
 * followed by any result. Callbacks cross as binders and are turned back into callback proxies on
 * the service side, and a SharedMemory result travels behind a presence flag.
 */
package com.vivo.fingerprint.analysis;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SharedMemory;

/**
 * Binder interface to the "analysis" system service: records stubs (timed events of a session),
 * registers per-session event callbacks under a client token, and captures logs either at once
 * (a shared memory region, or null) or later through a log callback.
 */
public interface IAnalysisService extends IInterface {
    void insertStub(long recordTime, String sessionName, String value, String timebase) throws RemoteException;

    void registerEventCallback(IBinder token, String sessionName, IAnalysisEventCallback callback) throws RemoteException;

    void unregisterEventCallback(IBinder token, String sessionName) throws RemoteException;

    boolean captureLogAsync(int type, IAnalysisLogCallback callback) throws RemoteException;

    SharedMemory captureLog(int type) throws RemoteException;

    public static abstract class Stub extends Binder implements IAnalysisService {
        private static final String DESCRIPTOR = "com.vivo.fingerprint.analysis.IAnalysisService";
        /**
         * The codes 1 to 5 must match on both ends; a code outside them goes to Binder's default
         * handling.
         */
        static final int TRANSACTION_insertStub = 1;
        static final int TRANSACTION_registerEventCallback = 2;
        static final int TRANSACTION_unregisterEventCallback = 3;
        static final int TRANSACTION_captureLogAsync = 4;
        static final int TRANSACTION_captureLog = 5;

        public Stub() {
            // Registering DESCRIPTOR lets asInterface find this object directly when client and
            // service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAnalysisService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IAnalysisService)) {
                return new Proxy(iBinder);
            }
            return (IAnalysisService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                // Answers the descriptor query that Binder clients use to learn which interface
                // this object implements.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_insertStub:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read left to right, matching the Proxy's order: record time,
                    // session name, value, timebase.
                    insertStub(data.readLong(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerEventCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the client token, the session name, then the callback binder;
                    // asInterface turns a null callback binder into a null callback.
                    registerEventCallback(data.readStrongBinder(), data.readString(),
                            IAnalysisEventCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterEventCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterEventCallback(data.readStrongBinder(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_captureLogAsync:
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean result goes back as int 1 or 0 after the no-exception marker,
                    // which is where the Proxy's readInt expects it.
                    boolean result = captureLogAsync(data.readInt(),
                            IAnalysisLogCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_captureLog:
                    data.enforceInterface(DESCRIPTOR);
                    SharedMemory memory = captureLog(data.readInt());
                    reply.writeNoException();
                    // A null region is sent as a lone 0; otherwise a 1 precedes the region body.
                    if (memory != null) {
                        reply.writeInt(1);
                        memory.writeToParcel(reply, 1 /* PARCELABLE_WRITE_RETURN_VALUE */);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAnalysisService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void insertStub(long recordTime, String sessionName, String value,
                    String timebase) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(recordTime);
                    data.writeString(sessionName);
                    data.writeString(value);
                    data.writeString(timebase);
                    this.mRemote.transact(TRANSACTION_insertStub, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerEventCallback(IBinder token, String sessionName,
                    IAnalysisEventCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The token is sent as a binder, so the service receives a reference to this
                    // same object each time it is passed.
                    data.writeStrongBinder(token);
                    data.writeString(sessionName);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerEventCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unregisterEventCallback(IBinder token, String sessionName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Token and session name are written in the same form as in
                    // registerEventCallback.
                    data.writeStrongBinder(token);
                    data.writeString(sessionName);
                    this.mRemote.transact(TRANSACTION_unregisterEventCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean captureLogAsync(int type, IAnalysisLogCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_captureLogAsync, data, reply, 0);
                    reply.readException();
                    // Read only after readException succeeds; a nonzero int means true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public SharedMemory captureLog(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    this.mRemote.transact(TRANSACTION_captureLog, data, reply, 0);
                    reply.readException();
                    // A 0 flag gives null; a nonzero one means a SharedMemory body follows, and
                    // its CREATOR rebuilds it.
                    return reply.readInt() != 0 ? SharedMemory.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Recycling in finally returns both parcels to the pool on every path,
                    // including a thrown RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
