/*
 * Reporting paths are checked through ShadowLog messages grouped by tag. DataManager changes
 * produce EventTransfer events, UltraDataReport packs enrollment data into one such event, and
 * AnalysisManager exchanges stubs and sessions with an AnalysisService found through
 * ServiceManager. FFPMTool writes faults under the FFPM tag. setUp picks the ultrasonic-area
 * sensor and clears the AnalysisManager singleton, so each test looks up the service afresh.
 */
package com.vivo.fingerprint.data.datareprot;

import static com.vivo.fingerprint.TestDevice.sensor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vivo.fingerprint.analysis.AnalysisEvent;
import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.analysis.AnalysisSession;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.shadows.AnalysisService;
import com.vivo.fingerprint.util.FFPMTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Events reported to the data channel, the analysis service and the fault recorder. */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = sensor(FingerprintInfo.TYPE_UDFPS_ULTRASONIC_AREA);
        // a new process: the manager keeps the service it first found
        ReflectionHelpers.setStaticField(AnalysisManager.class, "sInstance", null);
    }

    private static List<String> logs(String tag) {
        // Only message texts are kept, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void aReportedEventReachesTheTransferStandIn() {
        // Turning fingerprint unlock on reports exactly one event, which carries sw_ck=1.
        DataManager.getInstance(mContext).setFingerprintUnlockStatus(mContext, true);
        List<String> events = logs("EventTransfer");
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("single A660 A660|10001 "));
        assertTrue(events.get(0), events.get(0).contains("sw_ck=1"));
    }

    @Test
    public void onlyTheUltraAreaSensorReports() {
        // Calling sensor() again switches the type to optical, and the same change then reports
        // nothing.
        sensor(FingerprintInfo.TYPE_UDFPS_OPTICAL);
        DataManager.getInstance(mContext).setFingerprintUnlockStatus(mContext, true);
        assertTrue(logs("EventTransfer").isEmpty());
    }

    @Test
    public void enrollDataGoesInGroupsOfTenInOneEvent() throws InterruptedException {
        // The empty call with index 0 adds no event: the single event checked below comes from the
        // 23-item call.
        UltraDataReport.enrollDataReport(0, new ArrayList<>());
        ArrayList<String> data = new ArrayList<>();
        for (int i = 1; i <= 23; i++) {
            data.add("e" + i);
        }
        UltraDataReport.enrollDataReport(1, data);
        // The report arrives from another thread, so this polls up to 500 times, 10 ms apart,
        // about 5 seconds at most.
        for (int i = 0; i < 500 && logs("EventTransfer").isEmpty(); i++) {
            Thread.sleep(10);
        }
        List<String> events = logs("EventTransfer");
        assertEquals(1, events.size());
        String event = events.get(0);
        assertTrue(event, event.startsWith("single A660 A660|10023 "));
        assertTrue(event, event.contains("enroll_display_id=1"));
        // 23 items in groups of ten: e1 to e10 in enroll_info_1, e11 to e20 in enroll_info_2 and
        // e21 to e23 in enroll_info_3. The down numbers count across groups, and no group ends
        // with a trailing comma.
        assertTrue(event, event.contains("enroll_info_1=down1:{e1},down2:{e2}"));
        assertTrue(event, event.contains("down10:{e10}") && !event.contains("down10:{e10},down"));
        assertTrue(event, event.contains("enroll_info_3=down21:{e21},down22:{e22},down23:{e23}"));
        assertFalse(event, event.contains("enroll_info_4"));
    }

    @Test
    public void sessionsGoThroughTheAnalysisService() throws Exception {
        // The service is installed before AnalysisManager.get(), and the singleton was cleared, so
        // the manager finds it and reports available.
        AnalysisService service = AnalysisService.install();
        List<AnalysisSession> finished = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        AnalysisManager manager = AnalysisManager.get();
        assertTrue(manager.isAvailable());
        manager.registerEventCallback("enrollData", new AnalysisManager.EventCallback() {
            @Override
            public void onSessionFinished(AnalysisSession session) {
                finished.add(session);
            }

            @Override
            public void onSessionEvent(int flags, String sessionName, String eventName, int index) {
                seen.add(sessionName + "/" + eventName + "/" + index);
            }
        });

        // The static stub call forwards its name and value to the service as one stub.
        AnalysisManager.stub("enrollData", "begin");
        assertEquals("enrollData", service.stubs().get(0).name);
        assertEquals("begin", service.stubs().get(0).value);

        AnalysisEvent down = new AnalysisEvent();
        down.name = "enrolDown";
        down.value = "x:10";
        // Finishing a session on the service side calls onSessionEvent once per event, with its
        // index starting at 0, and then onSessionFinished with the session and its values.
        service.finishSession("enrollData", AnalysisSession.TYPE_WORKFLOW, down);
        assertEquals(List.of("enrollData/enrolDown/0"), seen);
        assertEquals(1, finished.size());
        assertEquals("x:10", finished.get(0).events.get(0).value);

        // After unregistering, finishing the same session again reaches no callback, so the count
        // stays at 1.
        manager.unregisterEventCallback("enrollData");
        service.finishSession("enrollData", AnalysisSession.TYPE_WORKFLOW, down);
        assertEquals(1, finished.size());
    }

    @Test
    public void withoutTheAnalysisServiceEventsAreDroppedUntilItRuns() {
        AnalysisService service = AnalysisService.install();
        // The service is unavailable when the manager is created, so the manager reports
        // unavailable and the "lost" stub is dropped. Once availability returns, the "kept" stub
        // reaches the service, and only that one is recorded.
        ShadowServiceManager.setServiceAvailability("analysis", false);
        AnalysisManager manager = AnalysisManager.get();
        assertFalse(manager.isAvailable());
        AnalysisManager.stub("enrollData", "lost");

        ShadowServiceManager.setServiceAvailability("analysis", true);
        AnalysisManager.stub("enrollData", "kept");
        assertEquals(1, service.stubs().size());
        assertEquals("kept", service.stubs().get(0).value);
    }

    @Test
    public void enrollExitFaultsCarryTheirReason() {
        // Exit reason 3 gives subType 10081_2 with reason 10081_2_3, while the unknown reason 999
        // gives reason null.
        FFPMTool.report(mContext, FFPMTool.EVENT_ID_ENROLLING_EXIT, FFPMTool.FFPM_SEVERITY_LEVEL_SEC,
                FFPMTool.FFPM_Affect_USER, FFPMTool.getEnrollingExitReason(3));
        FFPMTool.report(mContext, FFPMTool.EVENT_ID_ENROLLING_EXIT, FFPMTool.FFPM_SEVERITY_LEVEL_SEC,
                FFPMTool.FFPM_Affect_USER, FFPMTool.getEnrollingExitReason(999));
        // The extra data list is logged keyed from 1 in list order: {1=hal 2.1, 2=algo 7}.
        FFPMTool.report(mContext, FFPMTool.EVENT_ID_NO_ENROL_ICON, FFPMTool.FFPM_SEVERITY_LEVEL_TOP,
                FFPMTool.FFPM_Affect_USER, FFPMTool.FINGERPRINT_HAL, List.of("hal 2.1", "algo 7"));
        List<String> faults = logs("FFPM");
        assertEquals(3, faults.size());
        assertTrue(faults.get(0), faults.get(0).startsWith("module=10081 "));
        assertTrue(faults.get(0), faults.get(0).contains("level=2 affUser=1 subType=10081_2 reason=10081_2_3"));
        assertTrue(faults.get(1), faults.get(1).contains("subType=10081_2 reason=null"));
        assertTrue(faults.get(2), faults.get(2).contains("exData={1=hal 2.1, 2=algo 7}"));
    }
}
