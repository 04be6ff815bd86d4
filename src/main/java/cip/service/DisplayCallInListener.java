package cip.service;

import app.AppEvent;
import cip.callagent.CallDisplayListener;
import cip.callagent.CallFeature;

/**
 * Passes the dial string of a call to a service list: each dialed character is typed into it, a
 * removed one is taken back and a new dial starts the typing again. Status, features and focus
 * of the call do not concern the list.
 */
final class DisplayCallInListener implements CallDisplayListener {
    private final ServiceListFeature list;

    DisplayCallInListener(ServiceListFeature list) {
        this.list = list;
    }

    public void onStatusChanged(CallFeature call, String text) {
    }

    public void onFeaturesChanged(CallFeature call, AppEvent[] features) {
    }

    public void onDialStarted(CallFeature call) {
        list.onReset();
    }

    public void onDialEnded(CallFeature call) {
    }

    public void onDialCharacterRemoved(CallFeature call) {
        list.onBackspace();
    }

    public void onDialCharacter(CallFeature call, char ch) {
        list.onTextEntry(String.valueOf(ch));
    }

    public void onCallUpdated(CallFeature call, AppEvent callApp) {
    }

    public void onFocusChanged(CallFeature call, boolean focused) {
    }

    public void onDialString(CallFeature call, String text) {
        list.onReset();
        for (int i = 0; text != null && i < text.length(); i++) {
            list.onTextEntry(String.valueOf(text.charAt(i)));
        }
    }
}
