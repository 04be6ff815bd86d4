/*
 * An AppEvent for one line that stores the line id and a raw int state, mirrors that state into
 * the base event state, and forwards each onEvent value to an attached WindowListener.
 */
package cip.callagent;

import app.AppEvent;
import app.UniqueKey;
import app.WindowListener;

public final class AgentLineTask extends AppEvent {

    private final int lineId;

    private int state = 0;

    private WindowListener listener = null;

    AgentLineTask (String name, Object role, int lineId) {
        super (name, true, 0, role);
        this.lineId = lineId;
    }

    public static final UniqueKey FLAG = UniqueKey.create();

    public int getLineId () {
        return lineId;
    }
    public int getLineState () {
        return state;
    }

    /**
     * Zero is passed to the base state unchanged. Any other value, such as 5, is stored here as 5,
     * but the base state gets FLAG.getValue(), so getLineState still returns the exact number.
     */
    public void setStateValue (int newValue) {
        state = newValue;
        if (newValue == 0) {
            super.setState(0);
        }
        else {
            super.setState(FLAG.getValue());
        }
    }

    void setListener (WindowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent (int newValue) {
        // Events are dropped until setListener has been called.
        if (listener != null) {
            listener.featureInvoked (this, newValue);
        }
    }

}
