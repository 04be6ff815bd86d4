package cip.notify;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * J11: an incoming call shows the popup with the caller's address and name; the call's end
 * takes it down, and ending a call without a popup does nothing.
 */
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
}
