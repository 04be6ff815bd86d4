package cip.callagent;

import app.AppEvent;

/**
 * Per-line event receiver. onChar gets either a key code or a typed character, and onFeature gets
 * toggles.
 */
public interface LineEventListener {
    void onChar(NamedId namedId, char ch);

    void onCallState(String left, CallDetails right, NamedId namedId,   CallState callState);

    void onDetails(String left, CallDetails right);

    void onCallStateCleared(String string, CallDetails details, NamedId namedId, CallState callState);

    void onDetailsCleared(String string, CallDetails details);

    void onFeature(NamedId namedId, SoftKeyEvent toggleFeature);

    void onEvent(AppEvent appEvent, int keyCode);

    void onCount(String string, int calledcount, int count);

    int getCount();

    void onStateChanged(int state);

    void onStateCleared(int state);
}
