/*
 * Application event whose payload holds the figures of one call. Its getters and setters read and
 * write that payload in place. fire() forwards the event to an observer only when one has been
 * set, and copies keep the same observer.
 */
package cip.callagent;

import app.AppEvent;
import app.UniqueKey;
import app.WindowListener;

/**
 * AppEvent carrying CallAgentTerminalData (state, reason, duration, call count, call flags, stamp). fire()
 * is forwarded to at most one observer.
 */
public class CallAgentTerminal extends AppEvent {
    /**
     * Each key is made by its own UniqueKey.create() call.
     */
    public static final UniqueKey logA = UniqueKey.create();
    public static final UniqueKey logB = UniqueKey.create();
    public static final Integer VALUE_0 = new Integer(0);
    public static final Integer VALUE_1 = new Integer(1);
    public static final Integer VALUE_2 = new Integer(2);
    public static final Integer VALUE_3 = new Integer(3);
    public static final Integer VALUE_4 = new Integer(4);
    public static final Integer VALUE_5 = new Integer(5);
    public static final Integer VALUE_6 = new Integer(6);
    public static final UniqueKey logC = UniqueKey.create();
    public static final UniqueKey logD = UniqueKey.create();
    public static final UniqueKey logE = UniqueKey.create();
    public static final UniqueKey logF = UniqueKey.create();
    /**
     * Stays null until setObserver is called; while null, fire does nothing.
     */
    private WindowListener observer = null;

    /**
     * Used only by copy(), which fills the fields afterwards through copyInto.
     */
    private CallAgentTerminal() {
    }

    /**
     * This constructor starts the call count and call flags at 0.
     */
    CallAgentTerminal(String text, int state, int reason, int duration, int flags, int icon, int stamp) {
        super(text, true, icon, new CallAgentTerminalData(state, reason, duration, 0, 0, stamp), 0, flags);
    }

    /**
     * Same as the constructor above, but takes the call count and call flags from the caller.
     */
    CallAgentTerminal(String text, int state, int reason, int duration, int flags, int icon, int callCount, int callFlags, int stamp) {
        super(text, true, icon, new CallAgentTerminalData(state, reason, duration, callCount, callFlags, stamp), 0, flags);
    }

    public final int getCallState() {
        // getData() must hold a CallAgentTerminalData, which both call-data constructors supply.
        return ((CallAgentTerminalData) getData()).state;
    }

    public final int getCallReason() {
        return ((CallAgentTerminalData) getData()).reason;
    }

    public final int getCallDuration() {
        return ((CallAgentTerminalData) getData()).duration;
    }

    public final int getCallCount() {
        return ((CallAgentTerminalData) getData()).callCount;
    }

    public final int getCallFlags() {
        return ((CallAgentTerminalData) getData()).callFlags;
    }

    /**
     * Writes straight into the payload object held by this event.
     */
    public final void setCallCount(int aCount) {
        ((CallAgentTerminalData) getData()).callCount = aCount;
    }

    public final void setCallFlags(int aCallFlags) {
        ((CallAgentTerminalData) getData()).callFlags = aCallFlags;
    }

    final void setObserver(WindowListener wl) {
        this.observer = wl;
    }

    @Override // app.AppEvent
    public final void fire(int event) {
        // With no observer the event is dropped; with one, the observer receives this event and
        // the event code.
        if (this.observer != null) {
            this.observer.featureInvoked(this, event);
        }
    }

    @Override // app.AppEvent
    public AppEvent copy() {
        // Builds a bare instance, then copyInto fills in the base fields and the observer.
        return copyInto(new CallAgentTerminal());
    }

    @Override // app.AppEvent
    protected AppEvent copyInto(AppEvent ev) {
        ((CallAgentTerminal) super.copyInto(ev)).setObserver(this.observer);
        // Returns the same object it was given, now filled in.
        return ev;
    }
}
