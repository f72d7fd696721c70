/*
 * Client-side singleton for the system service registered as "analysis". It records timestamped
 * stubs, routes per-session event callbacks, and fetches kernel or fingerprint-service logs as
 * shared memory. Every remote call first runs checkService to connect lazily, and a
 * RemoteException clears mService so the next call looks the service up again. One Binder token
 * and one callback stub serve all registrations, and incoming callbacks reach user callbacks by
 * session name through mEventCallbackMap. Logs come back either directly as SharedMemory or later
 * through CallbackConverter, which copies the memory into bytes and can turn them into a UTF-8
 * string.
 */
package com.vivo.fingerprint.analysis;

import android.annotation.IntDef;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SharedMemory;
import android.os.SystemClock;
import android.system.ErrnoException;

import com.vivo.common.utils.VLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * @hide
 */public class AnalysisManager {

    private static final String TAG = "AnalysisManager";

    private static AnalysisManager sInstance = null;

    private IAnalysisService mService;

    /**
     * This one token identifies all of this manager's registrations to the service, including the
     * one that unregisterEventCallback removes.
     */
    private IBinder mToken = new Binder();

    /**
     * The service calls this stub on a binder thread. Only the map lookup is locked, so user
     * callbacks run outside the lock and may register or unregister.
     */
    private IAnalysisEventCallback mEventCallback = new IAnalysisEventCallback.Stub() {
        @Override
        public void onSessionFinished(AnalysisSession session) {
            EventCallback callback;
            synchronized (mEventCallbackMap) {
                callback = mEventCallbackMap.get(session.name);
            }
            if (callback != null) {
                callback.onSessionFinished(session);
            }
        }

        @Override
        public void onSessionEvent(int flags, String sessionName,
                String eventName, int eventIndex) {
            EventCallback callback;
            synchronized (mEventCallbackMap) {
                callback = mEventCallbackMap.get(sessionName);
            }
            if (callback != null) {
                callback.onSessionEvent(flags, sessionName, eventName, eventIndex);
            }
        }
    };

    private HashMap<String, EventCallback> mEventCallbackMap = new HashMap<>();

    private AnalysisManager() {

    }

    /**
     * Creates the instance on first use and retries the service lookup on every call, so
     * isAvailable can turn true once the service is published.
     */
    public static AnalysisManager get() {
        if (sInstance == null) {
            sInstance = new AnalysisManager();
        }
        sInstance.checkService();
        return sInstance;
    }

    /**
     * @hide
     */
    private boolean checkService() {
        if (mService == null) {
            // ServiceManager.checkService returns null at once when the service is not published;
            // mService then stays null and callers skip the remote call.
            IBinder binder = ServiceManager.checkService("analysis");
            if (binder != null) {
                mService = IAnalysisService.Stub.asInterface(binder);
            }
        }
        return mService != null;
    }

    /**
     * @hide
     */
    public boolean isAvailable() {
        return mService != null;
    }

    /**
     * 记录一个事件
     *
     * @param eventAction 事件名称
     *
     * @hide
     */
    public static void trace(String eventAction) {
        trace(eventAction, null);
    }

    /**
     * 记录一个事件
     *
     * @param sessionName 事件名称
     *
     * @hide
     */
    public static void stub(String sessionName) {
        stub(sessionName, null);
    }

    /**
     * 记录一个自定义参数的事件
     *
     * @param eventAction 事件名称
     * @param value 自定义的参数值
     *
     * @hide
     */
    public static void trace(String eventAction, String value) {
        stub(eventAction, value);
    }

    /**
     * 记录一个自定义参数的事件
     *
     * @param sessionName 事件名称
     * @param value 自定义的参数值
     *
     * @hide
     */
    public static void stub(String sessionName, String value) {
        if (sInstance == null) {
            sInstance = AnalysisManager.get();
        }
        sInstance.stub(sessionName, value, null);
    }

    /**
     * 记录一个自定义参数的事件
     *
     * @param sessionName 事件名称
     * @param value 自定义的参数值
     * @param timebase 绝对时间起点
     *
     * @hide
     */
    public void stub(String sessionName, String value, String timebase) {
        // elapsedRealtimeNanos keeps counting through deep sleep. timebase is null when the call
        // comes from the static overloads.
        checkService();
        if (mService != null) {
            try {
                long recordTime = SystemClock.elapsedRealtimeNanos();
                mService.insertStub(recordTime, sessionName, value, timebase);
            } catch (RemoteException e) {
                mService = null;
                VLog.e(TAG, "insertStub failed:", e);
            }
        } else {
            VLog.w(TAG, "stub(): Service not connected!");
        }
    }

    /**
     * @hide
     */
    public interface EventCallback {
        void onSessionFinished(AnalysisSession event);
        default void onSessionEvent(int flags, String sessionName,
                String eventName, int eventIndex) {}
    }

    /**
     * @hide
     */
    public void registerEventCallback(String eventAction, EventCallback callback) {
        // The local entry is stored only after the remote registration succeeds, so nothing is
        // kept while the service is missing. Registering the same name again replaces the earlier
        // callback.
        checkService();
        if (mService != null) {
            try {
                mService.registerEventCallback(mToken, eventAction, mEventCallback);
                synchronized (mEventCallbackMap) {
                    mEventCallbackMap.put(eventAction, callback);
                }
            } catch (RemoteException e) {
                mService = null;
                VLog.e(TAG, "registerCallback failed:", e);
            }
        }
    }

    /**
     * @hide
     */
    public void unregisterEventCallback(String eventAction) {
        // The local entry is removed first, even when the service is missing or the remote call
        // fails, so the old callback gets no further events for that name.
        EventCallback callback;
        synchronized (mEventCallbackMap) {
            callback = mEventCallbackMap.remove(eventAction);
        }
        checkService();
        if (mService != null) {
            try {
                mService.unregisterEventCallback(mToken, eventAction);
            } catch (RemoteException e) {
                mService = null;
                VLog.e(TAG, "unregisterCallback failed:", e);
            }
        }
    }

    /**
     * @hide
     */
    public interface LogCallback {
        /**
         * Returning true consumes the bytes. The default false makes CallbackConverter deliver the
         * same data again as a string.
         */
        default boolean onLogData(byte[] data, @LogType int type, int flags) { return false; }
        default void onLogString(String log, @LogType int type, int flags) {}
    }

    /**
     * @hide
     */ @IntDef({LOG_TYPE_KERNEL, LOG_TYPE_FINGERPRINT_SERVICE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogType {}
    /**
     * @hide
     */ public static final int LOG_TYPE_KERNEL = (1 << 0);
    /**
     * @hide
     */ public static final int LOG_TYPE_FINGERPRINT_SERVICE = (1 << 1);

    /**
     * @hide
     */
    public boolean captureKernelLog(LogCallback callback) {
        if (callback == null) {
            return false;
        }
        return captureKernelLog(new CallbackConverter(callback));
    }

    /**
     * @hide
     */
    public boolean captureKernelLog(IAnalysisLogCallback callback) {
        checkService();
        if (mService != null) {
            try {
                return mService.captureLogAsync(LOG_TYPE_KERNEL, callback);
            } catch (RemoteException e) {
                mService = null;
                VLog.e(TAG, "captureKernelLog failed:", e);
            }
        }
        return false;
    }

    /**
     * @hide
     */
    public SharedMemory captureKernelLog() {
        // Returns the SharedMemory unread and open, so the caller must close it. captureLog
        // instead copies the data out and closes it.
        checkService();
        if (mService != null) {
            try {
                return mService.captureLog(LOG_TYPE_KERNEL);
            } catch (RemoteException e) {
                mService = null;
                VLog.e(TAG, "captureKernelLog failed:", e);
            }
        }
        return null;
    }

    /**
     * @hide
     */
    public byte[] captureLog(@LogType int type) {
        checkService();
        if (mService != null) {
            try {
                SharedMemory memory = mService.captureLog(type);
                // Reads the whole region and closes it; if the service returns null, this returns
                // null.
                return readSharedMemory(memory, true);
            } catch (RemoteException e) {
                mService = null;
                VLog.e(TAG, "captureLog failed:", e);
            }
        }
        return null;
    }

    /**
     * @hide
     */
    public boolean captureFingerprintServiceLog(LogCallback callback) {
        if (callback == null) {
            return false;
        }
        return captureFingerprintServiceLog(new CallbackConverter(callback));
    }

    /**
     * @hide
     */
    public boolean captureFingerprintServiceLog(IAnalysisLogCallback callback) {
        checkService();
        if (mService != null) {
            try {
                return mService.captureLogAsync(LOG_TYPE_FINGERPRINT_SERVICE, callback);
            } catch (RemoteException e) {
                mService = null;
                VLog.e(TAG, "captureKernelLog failed:", e);
            }
        }
        return false;
    }

    /**
     * @hide
     */
    public SharedMemory captureFingerprintServiceLog() {
        checkService();
        if (mService != null) {
            try {
                return mService.captureLog(LOG_TYPE_FINGERPRINT_SERVICE);
            } catch (RemoteException e) {
                mService = null;
                VLog.e(TAG, "captureKernelLog failed:", e);
            }
        }
        return null;
    }

    /**
     * @hide
     */
    private static class CallbackConverter extends IAnalysisLogCallback.Stub {

        private LogCallback mLogCallback;

        CallbackConverter(LogCallback callback) {
            mLogCallback = callback;
        }

        @Override
        public void onLogCapture(SharedMemory sharedMemory,
                @LogType int type, int flags) {
            // data is null when the memory is null or cannot be mapped; onLogString then receives
            // a null string.
            byte[] data = readSharedMemory(sharedMemory, true);
            if (!mLogCallback.onLogData(data, type, flags)) {
                String log = (data != null) ? new String(data, StandardCharsets.UTF_8) : null;
                mLogCallback.onLogString(log, type, flags);
            }
        }
    }

    /**
     * @hide
     */
    private static byte[] readSharedMemory(SharedMemory sharedMemory, boolean close) {
        if (sharedMemory == null) {
            return null;
        }
        // The buffer is sized to the whole region. The inner finally unmaps even if the copy
        // throws, and the outer finally closes even if mapping fails.
        byte[] data = new byte[sharedMemory.getSize()];
        try {
            ByteBuffer buffer = sharedMemory.mapReadOnly();
            try {
                buffer.get(data);
            } finally {
                SharedMemory.unmap(buffer);
            }
        } catch (ErrnoException e) {
            VLog.e(TAG, "readSharedMemory failed:", e);
            data = null;
        } finally {
            if (close) {
                sharedMemory.close();
            }
        }
        return data;
    }
}
