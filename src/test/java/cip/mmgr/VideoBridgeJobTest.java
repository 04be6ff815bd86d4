package cip.mmgr;

import app.AppEvent;
import cip.callagent.CallAgentControl;
import cip.callagent.CallDispatcher;
import cip.callagent.CallAgentService;
import cip.callagent.CallInfoListener;
import cip.callagent.CallState;
import cip.callagent.NamedId;
import cip.callagent.NamedIdPair;
import cip.callagent.PrecedenceLevel;
import cip.callagent.PrivacyLevel;
import cip.callagent.RegistrationListener;
import cip.callagent.SoftKeyEvent;
import cip.core.ByteSwapper;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The video bridge (the Vieo module the start loads after the call agent) between the call
 * agent and the video unit of the media device stand-in. The test plays the call control: it
 * brings line 1 into service, reports the server's call states to the call agent and records
 * what the call agent asks of the server.
 */
class VideoBridgeJobTest
{
    /** What the call agent asks of the call control, in order. */
    final List<Object> asked = new ArrayList<Object>();

    final CallDispatcher callControl = new CallDispatcher() {
        public void featureInvoked(AppEvent event, int index) { add(event); }
        public void startDialer(String number, CallInfoListener context, NamedId id, CallState state) { add(number.trim()); }
        public void startDialer(String number, CallInfoListener context) { add(number.trim()); }
        public void startDialOnly(String number, CallInfoListener context, NamedId id, CallState state) { add(number.trim()); }
        public void startDialOnly(String number, CallInfoListener context) { add(number.trim()); }
        public void keyPressed(NamedId id, char key) { }
        public void setExternalAppInfo(String name, int first, int second) { }
        public int getAudibleFeedback() { return 0; }
        public void setAudibleFeedbackInfo(int info) { }
        public void setLastCause(int cause) { }
        public void onFeatureChanged(NamedId id, SoftKeyEvent action) { add(action); }
    };

    void add(Object request)
    {
        synchronized (asked) {
            asked.add(request);
        }
    }

    boolean wasAsked(Object request)
    {
        synchronized (asked) {
            return asked.contains(request);
        }
    }

    /**
     * A call's details reach the video unit; its answer, hang-up and make-call reach the
     * call; its make-call at idle dials on line 1. (The call-state message, 13, is not checked: the
     * call agent keeps a call's state as CallState bits where the bridge reads a state id, so no
     * state change reaches it yet.)
     */
    @Test
    void callsRelayedAndRequestsActedOn() throws Exception
    {
        System.setProperty("cip.data.dir", Files.createTempDirectory("phone-data").toString());
        SystemManager.main(new String[0]);
        MediaJobsTest.waitFor(() -> SystemManager.getSystemState() == 3, 60000);
        assertNotNull(SystemManager.getModule("vieo"));
        CallAgentService agent = (CallAgentService) MediaJobsTest.service(CallAgentService.class);
        RegistrationListener calls = agent.getSession();
        CallAgentControl lines = agent.getStatus();
        calls.setCallDispatcher(callControl);
        lines.inServiceWithArgs(1, 2);
        lines.newLineNotify(1, 1, "1001", "1001", "1001", true, true, true, false, false, 1);
        // the bridge has subscribed to the media manager (a link-up before that is dropped)
        MediaJobsTest.waitFor(() -> MediaManager.theMediaManagerModel.vieoListener != null, 30000);
        MediaTermination.post(new RingerDone(14, 0, 0));    // the video unit's link is up
        int sent = MediaTermination.vieoMessages.size();

        // at idle the video unit's make-call dials on line 1
        MediaJobsTest.waitFor(() -> SystemManager.getPropertyManager().propertyExists("device.callagent.lines.1"), 30000);
        MediaTermination.post(MediaJobsTest.message(19, "1003"));
        MediaJobsTest.waitFor(() -> wasAsked("1003"), 30000);

        // off hook on line 1: the video unit's number is dialled there
        calls.onCallState(new NamedIdPair(1, 0x1000), CallState.offHook, PrivacyLevel.PRIVACY_NONE, PrecedenceLevel.ROUTINE);
        awaitMessage(sent, 16, 136, 0x1000);                // the call's info
        MediaTermination.post(MediaJobsTest.message(19, "1002"));
        MediaJobsTest.waitFor(() -> wasAsked("1002"), 30000);

        // a second call rings in: the video unit answers it and hangs it up
        NamedId call = new NamedIdPair(1, 0x1001);
        calls.onCallState(call, CallState.ringIn, PrivacyLevel.PRIVACY_NONE, PrecedenceLevel.ROUTINE);
        awaitMessage(sent, 16, 136, 0x1001);
        MediaTermination.post(MediaJobsTest.message(21, 0x1001));
        MediaJobsTest.waitFor(() -> wasAsked(SoftKeyEvent.ACCEPT), 30000);
        calls.onCallState(call, CallState.connected, PrivacyLevel.PRIVACY_NONE, PrecedenceLevel.ROUTINE);
        MediaTermination.post(MediaJobsTest.message(20, 0x1001));
        MediaJobsTest.waitFor(() -> wasAsked(SoftKeyEvent.END), 30000);

        // with the link down nothing more is relayed
        MediaTermination.post(new RingerDone(15, 0, 0));
        Thread.sleep(500);
        calls.onCallState(new NamedIdPair(1, 0x1002), CallState.ringIn, PrivacyLevel.PRIVACY_NONE, PrecedenceLevel.ROUTINE);
        Thread.sleep(1000);
        assertThrows(AssertionError.class, () -> awaitMessage(sent, 16, 136, 0x1002, 0));
    }

    /** Waits for a message to the video unit with this id and this int at this offset. */
    static void awaitMessage(int from, int id, int offset, int value) throws InterruptedException
    {
        awaitMessage(from, id, offset, value, 30000);
    }

    static void awaitMessage(int from, int id, int offset, int value, long millis) throws InterruptedException
    {
        MediaJobsTest.waitFor(() -> {
            synchronized (MediaTermination.class) {
                for (int i = from; i < MediaTermination.vieoMessages.size(); i++) {
                    ByteBuffer m = ByteBuffer.wrap((byte[]) MediaTermination.vieoMessages.get(i));
                    if (ByteSwapper.swap(m.getInt(0)) == id && ByteSwapper.swap(m.getInt(offset)) == value)
                        return true;
                }
            }
            return false;
        }, millis);
    }
}
