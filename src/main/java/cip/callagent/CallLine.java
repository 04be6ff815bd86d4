/*
 * Keeps a line's calls in a Vector and drives them from the server's state reports.
 * updateCallState finds or creates the CallSession for a NamedId and tells every
 * CallControlListener registered with CallAgent about each added or removed call. It then
 * recomputes the LineStatus state code. Queries such as isRinging or getHeldCount scan the current
 * calls each time, so they reflect the last report. A dirty flag, set on each add, remove or
 * reset, is read and cleared by isDirty. Construction registers the line's property, and dispose
 * releases every call and removes that property.
 */
package cip.callagent;

import java.util.Enumeration;
import java.util.Vector;

import cip.io.LogFileWriter;
import cip.logger.LogLevel;
import cip.sys.ConfigSubsystem;
import cip.sys.ListenerRegistry;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

/**
 * One line of the phone (a directory number or an intercom line) with the calls the server keeps
 * on it. A call is created the first time the server reports a state for its reference and is
 * released when it goes inactive. The line publishes itself as device.callagent.lines.(instance)
 * and reaches its calls through CallAgentBase (a CallAgentDeviceInfo on this line).
 */
final class CallLine extends LineAccessor implements AddressSource {
    /**
     * Stands for "no line": unavailable, without calls, every lookup gives the default handler and
     * call states reported for it are dropped. It publishes no property.
     */
    static final CallLine EMPTY = new CallLine();

    /**
     * Serves as both instance numbers of the status and of the property, and is the value hasIndex
     * compares.
     */
    private final int lineInstance;
    /** The line's button index in the button template. */
    private final int channel;
    private final String name;
    private final String dn;
    private final boolean isOffered;
    private final boolean isBusyable;
    private final boolean isReferrable;
    private final boolean isRefused;
    private final boolean isDnd;
    private final LineStatus status;
    private final LineProperty property;
    final CallDispatcher callDispatcher;
    final MessageQueueManager queueManager;
    private final boolean ready;
    final ListenerRegistry serviceRegistry = new ListenerRegistry(CallAgentCallback.class);
    /**
     * Given to each new CallSession as its line, so a call reaches this line through it.
     */
    private final CallAgentBase deviceInfo = new CallAgentDeviceInfo(this);
    /**
     * CallSession elements in the order they came up; getCall and every state scan walk them in
     * this order.
     */
    private final Vector calls = new Vector();
    /**
     * Set whenever the call list changes or reset is called; isDirty clears it when read.
     */
    private boolean dirty = false;

    CallLine(int lineInstance, int channel, String name, String dn, String label, boolean isOffered,
             boolean isBusyable, boolean isReferrable, boolean isRefused, CallDispatcher callDispatcher,
             MessageQueueManager queueManager, boolean ready, boolean isDnd, int dirndisplayorintercom) {
        this.lineInstance = lineInstance;
        this.channel = channel;
        this.name = name;
        this.dn = dn;
        this.isOffered = isOffered;
        this.isBusyable = isBusyable;
        this.isReferrable = isReferrable;
        this.isRefused = isRefused;
        this.callDispatcher = callDispatcher;
        this.queueManager = queueManager;
        this.ready = ready;
        this.isDnd = isDnd;
        this.status = new LineStatus(label, lineInstance, lineInstance, name, dn, this, true, dirndisplayorintercom);
        String propertyName = LineProperty.getPropertyName(lineInstance);
        // A line built earlier for the same instance may have left its property registered; it is
        // removed first so the new one can be added under the same name.
        if (SystemManager.getPropertyManager().propertyExists(propertyName)) {
            SystemManager.getPropertyManager().removeProperty(propertyName);
        }
        this.property = new LineProperty(lineInstance, lineInstance, label, name, dn, true, false, false, false, status);
        SystemManager.getPropertyManager().addProperty(property, propertyName, false);
    }

    private CallLine() {
        this.lineInstance = 0;
        this.channel = 0;
        this.name = "";
        this.dn = "";
        this.isOffered = false;
        this.isBusyable = false;
        this.isReferrable = false;
        this.isRefused = false;
        this.callDispatcher = null;
        this.queueManager = null;
        this.ready = false;
        this.isDnd = false;
        this.status = new LineStatus("", 0, 0, "", "", this, false, 0);
        this.property = null;
    }

    LineStatus getCallData() {
        return status;
    }

    String getLineName() {
        // Returns the directory number, the same field equals(String) compares.
        return dn;
    }

    int getLineInstance() {
        return lineInstance;
    }

    int getChannel() {
        return channel;
    }

    String getLabel() {
        return status.getLabel();
    }

    int getKind() {
        return status.getMode();
    }

    boolean isDnd() {
        return isDnd;
    }

    /**
     * The listener (one of the call agent's feature listeners) is told about every call the line
     * has now; later calls reach it through the call agent's listener registry.
     */
    void addListener(CallControlListener listener) {
        // Each current call is announced with the same arguments updateCallState uses for a newly
        // created call, so a late listener sees the same calls as an early one.
        Enumeration e = calls.elements();
        while (e.hasMoreElements()) {
            CallSession call = (CallSession) e.nextElement();
            listener.onCallAdded(channel, call.displayAccessor(), call.callApp, (CallHandle) call.getSessionHandle());
        }
    }

    void dispatchTo(CallControlListener listener) {
        // Same as addListener.
        addListener(listener);
    }

    void addCallback(CallAgentCallback callback) {
        serviceRegistry.addListener(callback, CallAgentCallback.class);
    }

    void removeCallback(CallAgentCallback callback) {
        serviceRegistry.removeListener(callback, CallAgentCallback.class);
    }

    private CallSession getSession(NamedId id) {
        Enumeration e = calls.elements();
        while (e.hasMoreElements()) {
            CallSession call = (CallSession) e.nextElement();
            // Calls are matched by NamedId equality; the first match wins, and null means the line
            // has no such call.
            if (call.getNamedId().equals(id)) {
                return call;
            }
        }
        return null;
    }

    boolean hasCall(NamedId id) {
        return getSession(id) != null;
    }

    /**
     * A state for an unknown reference starts a call (unless it is inactive); an inactive state
     * ends it.
     */
    void updateCallState(NamedId id, CallState callState, PrivacyLevel privacyLevel, PrecedenceLevel precedenceLevel) {
        // EMPTY stands for a missing line, so the report is logged at warn level and dropped
        // without creating a call.
        if (this == EMPTY) {
            if (CallAgentLog.isLogEnabled(LogLevel.WARN))
                CallAgentLog.logger.warn(getClass().getName(), "updateCallState", "no line for call " + id.getId() + ", state " + callState);
            return;
        }
        CallSession call = getSession(id);
        if (call == null) {
            // An inactive report for a call not known here has nothing to end.
            if (callState.equals(CallState.inactive)) {
                return;
            }
            // The session is initialized, attached to this line and stored before any listener
            // hears of it, so hasCall already finds it during onCallAdded.
            call = new CallSession();
            call.initialize(id);
            call.setLine(deviceInfo);
            calls.addElement(call);
            dirty = true;
            // These listeners come from the CallAgent singleton's featureListeners, not from this
            // line's serviceRegistry.
            ConfigSubsystem[] l = CallAgent.getInstance().featureListeners.getListeners(CallControlListener.class);
            for (int i = 0; i < l.length; i++) {
                ((CallControlListener) l[i]).onCallAdded(channel, call.displayAccessor(), call.callApp, (CallHandle) call.getSessionHandle());
            }
        }
        // A call created just above falls through to updateState here, so its first reported state
        // is applied at once.
        if (callState.equals(CallState.inactive)) {
            // The accessor is taken before release and removal, so the onCallRemoved notice can
            // name the call that ended.
            CallFeature accessor = call.displayAccessor();
            call.release();
            calls.removeElement(call);
            dirty = true;
            ConfigSubsystem[] l = CallAgent.getInstance().featureListeners.getListeners(CallControlListener.class);
            for (int i = 0; i < l.length; i++) {
                ((CallControlListener) l[i]).onCallRemoved(accessor);
            }
        } else {
            call.updateState(callState, privacyLevel, precedenceLevel);
        }
        // Runs after every accepted report, including a removal.
        updateStatus();
    }

    private void updateStatus() {
        // The codes are chosen in priority order: any live or connected call gives 2, else any
        // ringing call 1, else any held call 3, else 0; one held call plus one ringing call gives
        // 1.
        int state = 0;
        if (isActive() || isConnected()) {
            state = 2;
        } else if (isRinging()) {
            state = 1;
        } else if (getHeldCount() > 0) {
            state = 3;
        }
        status.setState(state);
    }

    /**
     * The call that has priority over every other call of the line, or null with no call.
     */
    CallSession getCall() {
        // Ties keep the earlier call, since a later one replaces best only when hasPriorityOver
        // returns true.
        CallSession best = null;
        Enumeration e = calls.elements();
        while (e.hasMoreElements()) {
            CallSession call = (CallSession) e.nextElement();
            if (best == null || call.hasPriorityOver(best)) {
                best = call;
            }
        }
        return best;
    }

    boolean hasCall() {
        return !calls.isEmpty();
    }

    boolean isUnavailable() {
        return !status.isEnabled();
    }

    void setEnabled(boolean enabled) {
        status.setEnabled(enabled);
    }

    /**
     * A call is waiting while one rings in next to another call.
     */
    boolean isWaiting() {
        // Two calls with one of them ringing in count as waiting; a single ringing call does not.
        return isRinging() && calls.size() > 1;
    }

    boolean matches(NamedId id) {
        return hasCall(id);
    }

    boolean equals(String lineName) {
        return dn.equals(lineName);
    }

    boolean hasIndex(int index) {
        return lineInstance == index;
    }

    boolean isDirty() {
        // Reads and clears the flag, so a second call with no change in between returns false.
        boolean d = dirty;
        dirty = false;
        return d;
    }

    /**
     * test selects the check (0 live, 1 ringing in, 2 connected, 3 not inactive, 4 audible), and
     * the scan returns true at the first call that passes.
     */
    private boolean anyCall(int test) {
        Enumeration e = calls.elements();
        while (e.hasMoreElements()) {
            CallState s = ((CallSession) e.nextElement()).getCallState();
            if ((test == 0 && s.isLive()) || (test == 1 && s.equals(CallState.ringIn))
                || (test == 2 && s.isConnected())
                || (test == 3 && !s.equals(CallState.inactive)) || (test == 4 && s.isAudible())) {
                return true;
            }
        }
        return false;
    }

    boolean isActive() {
        return anyCall(0);
    }

    boolean isRinging() {
        return anyCall(1);
    }

    boolean isConnected() {
        return anyCall(2);
    }

    /**
     * Alerting: a call in an audible state (outgoing, or whisper); one ringing in is not.
     */
    boolean isAlerting() {
        return anyCall(4);
    }

    boolean isIdle() {
        // Idle means no call in any state other than inactive, so a line without calls is idle.
        return !anyCall(3);
    }

    int getHeldCount() {
        int n = 0;
        Enumeration e = calls.elements();
        while (e.hasMoreElements()) {
            CallState s = ((CallSession) e.nextElement()).getCallState();
            // Local hold, remote hold and hold-reverted states all count as held.
            if (s.equals(CallState.localHold) || s.equals(CallState.remoteHold) || s.equals(CallState.holdReverted)) {
                n++;
            }
        }
        return n;
    }

    boolean isOutbound() {
        // Decided by the call getCall picks alone, not by every call of the line.
        CallSession call = getCall();
        return call != null && call.callInfo().direction == CallDirection.OUTBOUND;
    }

    /**
     * Out of service: each call keeps only what handleOutOfService keeps.
     */
    void terminate() {
        // The walk runs over a copy, so calls can be removed from the live Vector while iterating.
        Vector copy = (Vector) calls.clone();
        Enumeration e = copy.elements();
        while (e.hasMoreElements()) {
            CallSession call = (CallSession) e.nextElement();
            call.handleOutOfService();
            // Calls still live after handleOutOfService stay on the line; the rest are dropped
            // without an onCallRemoved notice and without setting dirty.
            if (!call.getCallState().isLive()) {
                calls.removeElement(call);
            }
        }
        updateStatus();
    }

    void dispose() {
        // Every call is released and the list emptied; listeners get no onCallRemoved here.
        Enumeration e = calls.elements();
        while (e.hasMoreElements()) {
            ((CallSession) e.nextElement()).release();
        }
        calls.removeAllElements();
        // EMPTY has no property, so this step is skipped for it.
        if (property != null) {
            SystemManager.getPropertyManager().removeProperty(property);
        }
    }

    @Override
    CallAgentHandler findLine(NamedId id) {
        CallSession call = getSession(id);
        if (call == null) {
            // An unknown call gets the shared no-op handler, so callers need no null check.
            return CallSession.NO_OP_HANDLER;
        }
        return call;
    }

    @Override
    void setLineActive(NamedId id, boolean active) {
        // Goes through findLine, so for an unknown call the no-op handler receives the change.
        findLine(id).setEnabled(active);
    }

    @Override
    void reset() {
        // Only marks the line as changed; the calls are kept.
        dirty = true;
    }

    @Override
    public StateHolder[] getAddresses() {
        // A new array each time, empty when the line has no calls; copyInto needs every stored
        // CallSession to be a StateHolder.
        StateHolder[] holders = new StateHolder[calls.size()];
        calls.copyInto(holders);
        return holders;
    }

    @Override
    public void toXml(LogFileWriter writer) {
        // Each call writes its own XML in list order; the line adds no element of its own around
        // them.
        Enumeration e = calls.elements();
        while (e.hasMoreElements()) {
            ((CallSession) e.nextElement()).toXml(writer);
        }
    }
}
