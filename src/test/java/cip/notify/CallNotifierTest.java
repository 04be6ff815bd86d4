package cip.notify;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cip.callagent.CallAgent;
import cip.callagent.CallSession;
import cip.callagent.CallState;
import cip.callagent.StateHolder;
import cip.sccp.CallServerPhone;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * An incoming call shows the popup with the caller's address and name; the call's end
 * takes it down, and ending a call without a popup does nothing.
 */
@ExtendWith(CallServerPhone.class)
class CallNotifierTest {

    @Test
    void incomingCallPopupShownAndCleared() {
        CallNotifier.showIncomingCall(41, "1001", "Ann");
        assertArrayEquals(new String[] { "1001", "Ann" }, NativePopupNotification.getPopup(41));
        CallNotifier.notifyCallEnded(41);
        assertNull(NativePopupNotification.getPopup(41));
        CallNotifier.notifyCallEnded(41);
        assertNull(NativePopupNotification.getPopup(41));
    }

    /** A call rung in from the server: the popup shows the caller's number as its address, then the name. */
    @Test
    void ringingCallsPopupShowsNumberAndName() throws Exception {
        assertTrue(CallServerPhone.server.ring(CallServerPhone.server.numberOf(CallServerPhone.device()), "5551234", "Alice"));
        final int[] id = { -1 };
        CallServerPhone.waitFor(() -> {
            for (StateHolder h : CallAgent.getInstance().getCallAppearances())
                if (h.getState() == CallState.ringIn && NativePopupNotification.getPopup(((CallSession) h).getCallId()) != null)
                    id[0] = ((CallSession) h).getCallId();
            return id[0] >= 0;
        }, 30000);
        assertArrayEquals(new String[] { "5551234", "Alice" }, NativePopupNotification.getPopup(id[0]));
    }
}
