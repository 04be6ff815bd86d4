package cip.callagent;

/**
 * The call history logger: the per-call handler reports each state and detail of a call, and the
 * logger files the call into the missed, received, placed or intercom list.
 */
interface CallLogger {
    void initialize();

    /**
     * logType is the line's kind: 2 files the call as an intercom call.
     */
    void logCall(Integer callId, CallState state, CallAgentApp app, int lineInstance, String remoteName, String remoteNumber, int logType);

    /**
     * False when the call is not tracked (yet).
     */
    boolean updateCallDetails(Integer callId, int lineInstance, String calledNumber, String calledName, String extra);

    void updateCall(Integer callId, CallState state, CallAgentApp app, int lineInstance, String remoteName, String remoteNumber, int logType);

    boolean updateCallName(Integer callId, String name, String number);

    void clearCalls();

    void removeInactiveCalls();

    void removeCall(Integer key);

    boolean shouldRecord(Integer callReference, String destinationName, String destinationNumberUnmapped);
}
