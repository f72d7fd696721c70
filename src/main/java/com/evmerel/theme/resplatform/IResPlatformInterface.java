/*
 * Defines the Binder contract between a client and a resource service: listing online and local
 * resources, starting and controlling downloads, applying, deleting, backing up and restoring
 * items, plus a few queries. On the client side, asInterface returns either the in-process
 * implementation or a Proxy that writes each call's arguments into a Parcel and sends it with a
 * numbered transaction code. On the service side, Stub.onTransact reads the arguments back in the
 * same order and calls the matching abstract method. Only getNetworkType returns a value in the
 * reply; the other methods are void, and most pass a callback binder instead. A process-wide
 * fallback implementation, set once through setDefaultImpl, receives any call for which transact
 * returns false.
 */
package com.evmerel.theme.resplatform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method throws RemoteException because, through a Proxy, each call is a synchronous Binder
 * transaction with flags 0, not a one-way call, and it can fail when the service process dies or
 * the transaction cannot be delivered.
 */
public interface IResPlatformInterface extends IInterface {
    /**
     * Like the other void methods that take a client callback, this call's reply carries only the
     * exception header, so anything the caller gets back from it has to arrive through that
     * callback.
     */
    void callCommonMethod(String str, String str2, IResPlatformClientCallback callback) throws RemoteException;

    /**
     * Takes no callback, so apart from a thrown exception the caller learns nothing about the
     * outcome from this call; the same holds for pause, resume, download and dispatchMessage.
     */
    void cancelDownloadResItem(String resItemStr) throws RemoteException;

    void deleteResItem(int resType, String itemStr, IResPlatformClientCallback callback) throws RemoteException;

    void dispatchMessage(String str) throws RemoteException;

    void doApply(String str, String str2, IResPlatformClientCallback callback) throws RemoteException;

    /**
     * Travels as string, string, string, int, string in that order, and no callback binder goes
     * with it.
     */
    void downloadResItem(String resItemStr, String pkgName, String versionName, int versionCode, String extra) throws RemoteException;

    void getAndBackupUsingRes(int i, String str, IResPlatformClientCallback callback) throws RemoteException;

    void getImagePath(int resType, String resId, String imgUrl, IResPlatformClientCallback callback) throws RemoteException;

    void getLocalList(int resType, String extra, IResPlatformClientCallback callback) throws RemoteException;

    /**
     * The only method whose result comes back in the reply Parcel, where the Stub writes it after
     * the no-exception header.
     */
    int getNetworkType() throws RemoteException;

    /**
     * Eleven parameters, sent as int, int, int, string, string, int, string, string, int, string
     * and then the callback binder; this order is the Parcel layout both Proxy and Stub depend on.
     */
    void getOnlineList(int resType, int pageIndex, int pageSize, String pkgName, String versionName, int versionCode, String switchSelector, String extra, int sceneCode, String thumbSelector, IResPlatformClientCallback callback) throws RemoteException;

    void getResItem(int i, String str, IResPlatformClientCallback callback) throws RemoteException;

    void pauseDownloadResItem(String resItemStr) throws RemoteException;

    void queryNewTags(String str, String str2, int i, String str3, String str4, IResPlatformClientCallback callback) throws RemoteException;

    void queryResUpdate(int i, String str, String str2, int i2, String str3, String str4, IResPlatformClientCallback callback) throws RemoteException;

    /**
     * This method and unregisterCallBack are the only two that take IResPlatformDownloadCallback
     * instead of the client callback; both send two ints followed by the binder.
     */
    void registerCallBack(int i, int i2, IResPlatformDownloadCallback callback) throws RemoteException;

    void restoreBackupRes(int i, String str, String str2, IResPlatformClientCallback callback) throws RemoteException;

    void resumeDownloadResItem(String resItemStr) throws RemoteException;

    void unregisterCallBack(int i, int i2, IResPlatformDownloadCallback callback) throws RemoteException;

    /**
     * Service-side base class: a concrete service extends it and implements the interface methods,
     * and onTransact turns each incoming Parcel into one of those calls.
     */
    public static abstract class Stub extends Binder implements IResPlatformInterface {
        /**
         * The descriptor names the interface; each Proxy call writes this same text as its
         * interface token and each Stub case checks it with enforceInterface, so changing it on
         * only one side makes every call fail.
         */
        private static final String DESCRIPTOR = "com.evmerel.theme.resplatform.IResPlatformInterface";
        /**
         * These codes are the wire contract between client and service. Proxy passes them to
         * transact, and onTransact switches on them. A client and a service built with different
         * numbering send a call to the wrong method, which then reads the wrong argument types.
         */
        static final int TRANSACTION_callCommonMethod = 19;
        /**
         * The codes run from 1 to 19 with no gaps and no duplicates, and they follow neither
         * declaration order nor alphabetical order, so the table, not the method list, decides
         * which number belongs to which method.
         */
        static final int TRANSACTION_cancelDownloadResItem = 6;
        static final int TRANSACTION_deleteResItem = 9;
        static final int TRANSACTION_dispatchMessage = 13;
        static final int TRANSACTION_doApply = 12;
        static final int TRANSACTION_downloadResItem = 5;
        static final int TRANSACTION_getAndBackupUsingRes = 17;
        static final int TRANSACTION_getImagePath = 10;
        static final int TRANSACTION_getLocalList = 4;
        static final int TRANSACTION_getNetworkType = 11;
        static final int TRANSACTION_getOnlineList = 3;
        static final int TRANSACTION_getResItem = 16;
        static final int TRANSACTION_pauseDownloadResItem = 7;
        static final int TRANSACTION_queryNewTags = 14;
        static final int TRANSACTION_queryResUpdate = 15;
        static final int TRANSACTION_registerCallBack = 1;
        static final int TRANSACTION_restoreBackupRes = 18;
        static final int TRANSACTION_resumeDownloadResItem = 8;
        static final int TRANSACTION_unregisterCallBack = 2;

        /**
         * attachInterface records this object under the descriptor, which is what lets
         * queryLocalInterface in asInterface find it when client and service share a process.
         */
        public Stub() {
            attachInterface(this, "com.evmerel.theme.resplatform.IResPlatformInterface");
        }

        /**
         * A null binder gives null. If the binder is a local object attached under this
         * descriptor, the object itself is returned and calls become plain method calls with no
         * Parcels; otherwise a new Proxy wraps the binder, so repeated calls with the same remote
         * binder give distinct Proxy objects.
         */
        public static IResPlatformInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
            // A local interface found under this descriptor but of another type also falls through
            // to a Proxy instead of being cast.
            if (localInterface == null || !(localInterface instanceof IResPlatformInterface)) {
                return new Proxy(iBinder);
            }
            return (IResPlatformInterface) localInterface;
        }

        /**
         * Returning this makes the Stub its own Binder, so handing an implementation to another
         * process sends a reference to this very object.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs for every incoming call with its transaction code. Each case checks the interface
         * token, reads arguments in exactly the order the matching Proxy method wrote them, calls
         * the implementation, and writes the no-exception header that the Proxy consumes with
         * readException. Returning true tells the sender the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface descriptor query is answered after the switch, at the end of the
            // method, rather than as a case.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_registerCallBack:
                        // enforceInterface reads the token written by writeInterfaceToken and
                        // throws SecurityException if it names another interface; it also moves
                        // the read position past the header to the first argument.
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // Both ints are read before the binder because Proxy.registerCallBack
                        // writes them first; the raw binder is then wrapped through the callback
                        // type's own asInterface before the implementation sees it.
                        registerCallBack(data.readInt(), data.readInt(), IResPlatformDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                        // Written only after the implementation returns, so it follows whatever
                        // the method does synchronously; if the method throws, this line is never
                        // reached.
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unregisterCallBack:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        unregisterCallBack(data.readInt(), data.readInt(), IResPlatformDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getOnlineList:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // Eleven reads in Proxy.getOnlineList's write order; swapping two
                        // neighbours of the same type, such as pkgName and versionName, would not
                        // fail but would silently hand the service each other's values.
                        getOnlineList(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString(), IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getLocalList:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // An int, a string, then the callback binder, matching Proxy.getLocalList.
                        getLocalList(data.readInt(), data.readString(), IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_downloadResItem:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // Reads string, string, string, int, string and nothing after, since
                        // downloadResItem carries no callback binder.
                        downloadResItem(data.readString(), data.readString(), data.readString(), data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancelDownloadResItem:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // A single string argument; cancel, pause and resume share this one-string
                        // layout and are told apart only by their codes 6, 7 and 8.
                        cancelDownloadResItem(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_pauseDownloadResItem:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // Code 7, the same one-string body as the cancel case.
                        pauseDownloadResItem(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_resumeDownloadResItem:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // Code 8, again one string and no callback.
                        resumeDownloadResItem(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_deleteResItem:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // The int resType comes first, then the item string and the callback, as
                        // Proxy.deleteResItem writes them.
                        deleteResItem(data.readInt(), data.readString(), IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getImagePath:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // An int, two strings and the callback; resId is read before imgUrl
                        // because it is written before it.
                        getImagePath(data.readInt(), data.readString(), data.readString(), IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getNetworkType:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // The result is kept in the code parameter, which plays no further part
                        // once this case has been chosen. It is written after the exception
                        // header, so the Proxy can read the header first and the int second.
                        code = getNetworkType();
                        reply.writeNoException();
                        reply.writeInt(code);
                        return true;
                    case TRANSACTION_doApply:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // Two strings then the callback; callCommonMethod at code 19 uses the same
                        // layout.
                        doApply(data.readString(), data.readString(), IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_dispatchMessage:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // One string and no callback.
                        dispatchMessage(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryNewTags:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // Layout string, string, int, string, string, callback; queryResUpdate
                        // below uses the same layout with one extra leading int.
                        queryNewTags(data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryResUpdate:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // Int, string, string, int, string, string, callback, in the order
                        // Proxy.queryResUpdate writes them.
                        queryResUpdate(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getResItem:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // getResItem and getAndBackupUsingRes share the int, string, callback
                        // layout, so only the codes 16 and 17 route them to different methods.
                        getResItem(data.readInt(), data.readString(), IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getAndBackupUsingRes:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        getAndBackupUsingRes(data.readInt(), data.readString(), IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_restoreBackupRes:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // An int, two strings and the callback under code 18.
                        restoreBackupRes(data.readInt(), data.readString(), data.readString(), IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_callCommonMethod:
                        data.enforceInterface("com.evmerel.theme.resplatform.IResPlatformInterface");
                        // Two strings and the callback, the same layout as doApply.
                        callCommonMethod(data.readString(), data.readString(), IResPlatformClientCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        // Any code outside 1 to 19 goes to Binder's own handling, which returns
                        // false for codes it does not recognise; that false is what a calling
                        // Proxy sees from transact and what can send the call to the fallback
                        // implementation.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // This is the reply to the INTERFACE_TRANSACTION descriptor query. It is written
            // without an exception header, so the querying side reads the string directly.
            reply.writeString("com.evmerel.theme.resplatform.IResPlatformInterface");
            return true;
        }

        /**
         * Installs a fallback that every Proxy uses when transact returns false. It can be set
         * only once: a second call throws even if its argument is null, while a null first
         * argument returns false and leaves the slot empty, so a later call can still set it.
         */
        public static boolean setDefaultImpl(IResPlatformInterface impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        /**
         * Each Proxy method reads this on every call rather than caching it, so a fallback set
         * after a Proxy was created still applies to that Proxy.
         */
        public static IResPlatformInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Client-side implementation over a remote binder. Each method obtains two Parcels, writes
         * the interface token and arguments, transacts synchronously, then reads the exception
         * header, and recycles both Parcels in finally so they return to the pool even when an
         * exception escapes.
         */
        private static class Proxy implements IResPlatformInterface {
            /**
             * Static, so a single fallback is shared by all Proxy instances in the process; it is
             * assigned only through Stub.setDefaultImpl.
             */
            public static IResPlatformInterface sDefaultImpl;
            /**
             * The remote binder; asBinder returns it rather than the Proxy, so two Proxies over
             * the same remote report the same binder.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * The same descriptor the Stub checks in enforceInterface.
             */
            public String getInterfaceDescriptor() {
                return "com.evmerel.theme.resplatform.IResPlatformInterface";
            }

            /**
             * Writes both ints before the callback binder, the order Stub.onTransact reads them; a
             * null callback is written as a null binder.
             */
            public void registerCallBack(int i, int i2, IResPlatformDownloadCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // The fallback runs only when transact returns false and a default
                    // implementation exists. Otherwise readException rethrows any exception the
                    // service recorded in the reply header.
                    if (this.mRemote.transact(Stub.TRANSACTION_registerCallBack, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        // Forwards the original Java arguments rather than the Parcel, so the
                        // fallback receives the callback object itself.
                        Stub.getDefaultImpl().registerCallBack(i, i2, callback);
                    }
                } finally {
                    // The reply is recycled before the data; neither Parcel may be touched after
                    // this point.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirror of registerCallBack under code 2, with the same int, int, binder layout.
             */
            public void unregisterCallBack(int i, int i2, IResPlatformDownloadCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_unregisterCallBack, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().unregisterCallBack(i, i2, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Arguments are written in declaration order, which is the order the Stub reads them;
             * resType, pageIndex and pageSize become the first three ints, and the callback binder
             * comes last.
             */
            public void getOnlineList(int resType, int pageIndex, int pageSize, String pkgName, String versionName, int versionCode, String switchSelector, String extra, int sceneCode, String thumbSelector, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeInt(resType);
                    data.writeInt(pageIndex);
                    data.writeInt(pageSize);
                    data.writeString(pkgName);
                    data.writeString(versionName);
                    data.writeInt(versionCode);
                    data.writeString(switchSelector);
                    data.writeString(extra);
                    data.writeInt(sceneCode);
                    data.writeString(thumbSelector);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 3; on the fallback path all eleven original arguments are passed
                    // unchanged.
                    if (this.mRemote.transact(Stub.TRANSACTION_getOnlineList, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().getOnlineList(resType, pageIndex, pageSize, pkgName, versionName, versionCode, switchSelector, extra, sceneCode, thumbSelector, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * An int, a string, then the callback binder, under code 4.
             */
            public void getLocalList(int resType, String extra, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeInt(resType);
                    data.writeString(extra);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_getLocalList, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().getLocalList(resType, extra, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No callback binder is written, so this call's reply holds only the exception header.
             */
            public void downloadResItem(String resItemStr, String pkgName, String versionName, int versionCode, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeString(resItemStr);
                    data.writeString(pkgName);
                    data.writeString(versionName);
                    data.writeInt(versionCode);
                    data.writeString(extra);
                    if (this.mRemote.transact(Stub.TRANSACTION_downloadResItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().downloadResItem(resItemStr, pkgName, versionName, versionCode, extra);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Cancel, pause and resume each send only the item string, under codes 6, 7 and 8.
             */
            public void cancelDownloadResItem(String resItemStr) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeString(resItemStr);
                    if (this.mRemote.transact(Stub.TRANSACTION_cancelDownloadResItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().cancelDownloadResItem(resItemStr);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same one-string layout as cancel, under code 7.
             */
            public void pauseDownloadResItem(String resItemStr) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeString(resItemStr);
                    if (this.mRemote.transact(Stub.TRANSACTION_pauseDownloadResItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().pauseDownloadResItem(resItemStr);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 8, same one-string layout.
             */
            public void resumeDownloadResItem(String resItemStr) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeString(resItemStr);
                    if (this.mRemote.transact(Stub.TRANSACTION_resumeDownloadResItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().resumeDownloadResItem(resItemStr);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends resType before the item string, matching the Stub's int-then-string reads
             * under code 9.
             */
            public void deleteResItem(int resType, String itemStr, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeInt(resType);
                    data.writeString(itemStr);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_deleteResItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().deleteResItem(resType, itemStr, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * resId is written before imgUrl; since both are strings, reversing them here alone
             * would not fail but would swap their values on the service side.
             */
            public void getImagePath(int resType, String resId, String imgUrl, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeInt(resType);
                    data.writeString(resId);
                    data.writeString(imgUrl);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_getImagePath, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().getImagePath(resType, resId, imgUrl, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Unlike the void methods, this returns the fallback's value early when transact
             * returns false and a fallback exists. Otherwise it reads the exception header first
             * and then the int the Stub wrote after it; reading the int first would misread the
             * header as the result.
             */
            public int getNetworkType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    if (!this.mRemote.transact(Stub.TRANSACTION_getNetworkType, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNetworkType();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Two strings then the callback, under code 12.
             */
            public void doApply(String str, String str2, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_doApply, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().doApply(str, str2, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One string and no callback, under code 13.
             */
            public void dispatchMessage(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeString(str);
                    if (this.mRemote.transact(Stub.TRANSACTION_dispatchMessage, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().dispatchMessage(str);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes string, string, int, string, string, then the callback, under code 14.
             */
            public void queryNewTags(String str, String str2, int i, String str3, String str4, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeInt(i);
                    data.writeString(str3);
                    data.writeString(str4);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_queryNewTags, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().queryNewTags(str, str2, i, str3, str4, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The queryNewTags layout with one leading int, under code 15: int, string, string,
             * int, string, string, callback.
             */
            public void queryResUpdate(int i, String str, String str2, int i2, String str3, String str4, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeInt(i);
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeInt(i2);
                    data.writeString(str3);
                    data.writeString(str4);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_queryResUpdate, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().queryResUpdate(i, str, str2, i2, str3, str4, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Int, string, callback under code 16.
             */
            public void getResItem(int i, String str, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeInt(i);
                    data.writeString(str);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_getResItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().getResItem(i, str, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 17, with a layout identical to getResItem, so only the code keeps the two calls
             * apart.
             */
            public void getAndBackupUsingRes(int i, String str, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeInt(i);
                    data.writeString(str);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_getAndBackupUsingRes, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().getAndBackupUsingRes(i, str, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * An int, two strings and the callback, under code 18.
             */
            public void restoreBackupRes(int i, String str, String str2, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeInt(i);
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_restoreBackupRes, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().restoreBackupRes(i, str, str2, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Two strings and the callback under code 19, the highest code in the table.
             */
            public void callCommonMethod(String str, String str2, IResPlatformClientCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evmerel.theme.resplatform.IResPlatformInterface");
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_callCommonMethod, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().callCommonMethod(str, str2, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implements every method as a no-op, with getNetworkType returning 0. asBinder returns null,
     * so it is not a Binder and cannot be sent to another process; it can be passed to
     * setDefaultImpl, where only its Java methods are called.
     */
    public static class Default implements IResPlatformInterface {
        public IBinder asBinder() {
            return null;
        }

        public void callCommonMethod(String str, String str2, IResPlatformClientCallback callback) throws RemoteException {
        }

        public void cancelDownloadResItem(String resItemStr) throws RemoteException {
        }

        public void deleteResItem(int resType, String itemStr, IResPlatformClientCallback callback) throws RemoteException {
        }

        public void dispatchMessage(String str) throws RemoteException {
        }

        public void doApply(String str, String str2, IResPlatformClientCallback callback) throws RemoteException {
        }

        public void downloadResItem(String resItemStr, String pkgName, String versionName, int versionCode, String extra) throws RemoteException {
        }

        public void getAndBackupUsingRes(int i, String str, IResPlatformClientCallback callback) throws RemoteException {
        }

        public void getImagePath(int resType, String resId, String imgUrl, IResPlatformClientCallback callback) throws RemoteException {
        }

        public void getLocalList(int resType, String extra, IResPlatformClientCallback callback) throws RemoteException {
        }

        /**
         * With this class installed as the fallback, a Proxy.getNetworkType call whose transact
         * returns false yields 0.
         */
        public int getNetworkType() throws RemoteException {
            return 0;
        }

        public void getOnlineList(int resType, int pageIndex, int pageSize, String pkgName, String versionName, int versionCode, String switchSelector, String extra, int sceneCode, String thumbSelector, IResPlatformClientCallback callback) throws RemoteException {
        }

        public void getResItem(int i, String str, IResPlatformClientCallback callback) throws RemoteException {
        }

        public void pauseDownloadResItem(String resItemStr) throws RemoteException {
        }

        public void queryNewTags(String str, String str2, int i, String str3, String str4, IResPlatformClientCallback callback) throws RemoteException {
        }

        public void queryResUpdate(int i, String str, String str2, int i2, String str3, String str4, IResPlatformClientCallback callback) throws RemoteException {
        }

        public void registerCallBack(int i, int i2, IResPlatformDownloadCallback callback) throws RemoteException {
        }

        public void restoreBackupRes(int i, String str, String str2, IResPlatformClientCallback callback) throws RemoteException {
        }

        public void resumeDownloadResItem(String resItemStr) throws RemoteException {
        }

        public void unregisterCallBack(int i, int i2, IResPlatformDownloadCallback callback) throws RemoteException {
        }
    }
}
