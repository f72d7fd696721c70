/*
 * Defines a Binder callback with two methods: one reports a finished session as a whole parcelable
 * object, the other reports a single named event of a session. A sender calls through the Proxy
 * obtained from Stub.asInterface, which writes the interface token and the arguments and sends
 * transaction 1 or 2. The receiving Stub's onTransact reads them back in the same order and calls
 * the subclass. A null session travels as a 0 flag with no object body and arrives as null.
 */
package com.vivo.fingerprint.analysis;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the analysis service reports a finished session and each event of
 * a session.
 */
public interface IAnalysisEventCallback extends IInterface {
    void onSessionFinished(AnalysisSession session) throws RemoteException;

    void onSessionEvent(int flags, String sessionName, String eventName, int eventIndex)
            throws RemoteException;

    public static abstract class Stub extends Binder implements IAnalysisEventCallback {
        private static final String DESCRIPTOR = "com.vivo.fingerprint.analysis.IAnalysisEventCallback";
        /**
         * These codes are shared with the other process, so both sides must agree on the numbers.
         */
        static final int TRANSACTION_onSessionFinished = 1;
        static final int TRANSACTION_onSessionEvent = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Binders in this process give back the Stub itself, remote ones are wrapped in a Proxy,
         * and null gives null.
         */
        public static IAnalysisEventCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IAnalysisEventCallback)) {
                return new Proxy(iBinder);
            }
            return (IAnalysisEventCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onSessionFinished:
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int tells whether a session body follows;
                    // AnalysisSession.CREATOR is asked to read one only when it is nonzero.
                    onSessionFinished(data.readInt() != 0
                            ? AnalysisSession.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSessionEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads run in the order the
                    // Proxy wrote them: flags, session name, event name, index.
                    onSessionEvent(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAnalysisEventCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onSessionFinished(AnalysisSession session) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and the session body, or just 0 for null, matching the presence
                    // check in onTransact.
                    if (session != null) {
                        data.writeInt(1);
                        session.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Blocks until the receiver returns; readException rethrows an exception
                    // recorded in the reply.
                    this.mRemote.transact(TRANSACTION_onSessionFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onSessionEvent(int flags, String sessionName, String eventName,
                    int eventIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flags);
                    data.writeString(sessionName);
                    data.writeString(eventName);
                    data.writeInt(eventIndex);
                    this.mRemote.transact(TRANSACTION_onSessionEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
