/*
 * Declares the callbacks a line listener receives: dial characters, call state and party details
 * with their cleared counterparts, soft-key features and app events, counts, and integer state
 * changes and clears, plus a getCount query.
 */
package cip.callagent;

import app.AppEvent;

public interface LineEventListener {
    void onChar(NamedId namedId, char ch);

    void onCallState(String left, CallParty right, NamedId namedId,   CallState callState);

    void onDetails(String left, CallParty right);

    void onCallStateCleared(String string, CallParty details, NamedId namedId, CallState callState);

    void onDetailsCleared(String string, CallParty details);

    void onFeature(NamedId namedId, SoftKeyEvent toggleFeature);

    void onEvent(AppEvent appEvent, int keyCode);

    void onCount(String string, int calledcount, int count);

    int getCount();

    void onStateChanged(int state);

    void onStateCleared(int state);
}
