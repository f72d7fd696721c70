// Device stand-in for the system "analysis" service (ServiceManager name "analysis") that
// AnalysisManager reaches over IAnalysisService: it records each stub (timed event) it is sent,
// keeps the per-session event callbacks clients register under their token, and, when the run
// (playing the fingerprint service) finishes a session, sends each of its events and then the
// session to the callbacks registered for that session name. It captures no logs.
package com.vivo.fingerprint.shadows;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SharedMemory;

import com.vivo.fingerprint.analysis.AnalysisEvent;
import com.vivo.fingerprint.analysis.AnalysisSession;
import com.vivo.fingerprint.analysis.IAnalysisEventCallback;
import com.vivo.fingerprint.analysis.IAnalysisLogCallback;
import com.vivo.fingerprint.analysis.IAnalysisService;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisService extends IAnalysisService.Stub {
    private final List<AnalysisEvent> mStubs = new ArrayList<>();
    private final Map<String, Map<IBinder, IAnalysisEventCallback>> mCallbacks = new HashMap<>();

    /** Starts a new service and makes ServiceManager serve it under "analysis". */
    public static AnalysisService install() {
        AnalysisService service = new AnalysisService();
        ShadowServiceManager.addBinderService("analysis", IAnalysisService.class, service);
        return service;
    }

    /** The stubs recorded so far, in the order they came. */
    public synchronized List<AnalysisEvent> stubs() {
        return new ArrayList<>(mStubs);
    }

    /**
     * Ends the session with these events: each callback registered for its name gets every event,
     * then the session.
     */
    public void finishSession(String sessionName, int type, AnalysisEvent... events)
            throws RemoteException {
        AnalysisSession session = new AnalysisSession();
        session.name = sessionName;
        session.type = type;
        session.events = new ArrayList<>(List.of(events));
        List<IAnalysisEventCallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(mCallbacks.getOrDefault(sessionName, new HashMap<>()).values());
        }
        for (IAnalysisEventCallback callback : callbacks) {
            for (int i = 0; i < events.length; i++) {
                callback.onSessionEvent(events[i].flags, sessionName, events[i].name, i);
            }
            callback.onSessionFinished(session);
        }
    }

    @Override
    public synchronized void insertStub(long recordTime, String sessionName, String value,
            String timebase) {
        AnalysisEvent event = new AnalysisEvent();
        event.name = sessionName;
        event.value = value;
        event.timebase = timebase;
        event.timestamp = new long[] {recordTime};
        mStubs.add(event);
    }

    @Override
    public synchronized void registerEventCallback(IBinder token, String sessionName,
            IAnalysisEventCallback callback) {
        mCallbacks.computeIfAbsent(sessionName, k -> new HashMap<>()).put(token, callback);
    }

    @Override
    public synchronized void unregisterEventCallback(IBinder token, String sessionName) {
        Map<IBinder, IAnalysisEventCallback> callbacks = mCallbacks.get(sessionName);
        if (callbacks != null) {
            callbacks.remove(token);
        }
    }

    /** No log: see captureLog. */
    @Override
    public boolean captureLogAsync(int type, IAnalysisLogCallback callback) {
        return false;
    }

    /**
     * No log: SharedMemory on this host needs java.io opened to the test JVM (--add-opens), and
     * nothing in the app captures logs.
     */
    @Override
    public SharedMemory captureLog(int type) {
        return null;
    }
}
