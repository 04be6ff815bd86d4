package cip.callagent;

import app.AppEvent;

/**
 * A line button: its button id and the reason it is pressed for (1 select the line, 2 its
 * second function), which the call control sends to the server as a stimulus.
 */
public final class ButtonFeature extends AppEvent {
    private final int id;
    private final int callReason;

    public ButtonFeature(String label, int id, int callReason) {
        super(label, true, 0, null);
        this.id = id;
        this.callReason = callReason;
    }

    public final int getId() {
        return id;
    }

    public final int getCallReason() {
        return callReason;
    }
}
