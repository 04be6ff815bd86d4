/*
 * Stand-in for the desktop popup notifier of the phone (cip.notify.NativePopupNotification):
 * shows a popup for each incoming call and takes it down when the call ends. The popups
 * that are up are kept by call id, and each change is printed to standard output.
 */
package cip.notify;

import java.util.LinkedHashMap;
import java.util.Map;

final class NativePopupNotification {
    private static final Map<Integer, String[]> popups = new LinkedHashMap<>();

    private NativePopupNotification() {
    }

    static synchronized void notifyIncomingCall(int callId, String address, String name) {
        popups.put(callId, new String[] { address, name });
        System.out.println("popup: incoming call " + callId + " from " + name + " <" + address + ">");
    }

    static synchronized void notifyEndCall(int callId) {
        if (popups.remove(callId) != null) {
            System.out.println("popup: call " + callId + " ended");
        }
    }

    /** The address and name shown for the call, or null if no popup is up for it. */
    static synchronized String[] getPopup(int callId) {
        return popups.get(callId);
    }
}
