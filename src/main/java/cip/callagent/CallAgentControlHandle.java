package cip.callagent;

/**
 * The handle of one line of the call agent (line n, 1-based) on which a service registers its
 * CallAgentCallback queue (made from CallAgentCallback.factory) to hear of the line's calls as
 * they are added, started, stopped and removed. A callback registered while the line has calls is
 * told about those at once, as CallAgent.addCallControlListener brings a new listener up to date.
 */
public final class CallAgentControlHandle {
    private final int lineInstance;
    private CallLine line;

    public CallAgentControlHandle(int lineInstance) {
        this.lineInstance = lineInstance;
    }

    public void register(CallAgentCallback callback) {
        CallAgent agent = CallAgent.getInstance();
        line = (agent == null) ? null : (CallLine) agent.lines.getLine(lineInstance);
        if (line == null) {
            return;
        }
        line.addCallback(callback);
        StateHolder[] calls = line.getAddresses();
        for (int i = 0; i < calls.length; i++) {
            CallSession call = (CallSession) calls[i];
            callback.featureAdded(call.displayAccessor(), call.getSessionHandle());
            if (!call.getCallState().equals(CallState.inactive)) {
                callback.featureStarted(call.displayAccessor());
            }
        }
    }

    public void unregister(CallAgentCallback callback) {
        if (line != null) {
            line.removeCallback(callback);
        }
    }
}
