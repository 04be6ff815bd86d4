/*
 * A mutable per-call record. Each field starts at a default constant or a fresh ElapsedTimer, so
 * getters do not see null unless a setter stores it.
 */
package cip.callagent;

final class CallAgentData {
    CallId routing = CallId.DEFAULT;

    PrivacyLevel privacy = PrivacyLevel.PRIVACY_NONE;

    boolean flag = false;

    ElapsedTimer history = new ElapsedTimer ();

    PrecedenceLevel state = PrecedenceLevel.ROUTINE;
    CallParty precedence = CallParty.EMPTY;
    SecurityLevel callerNumber = SecurityLevel.unknown;
    SecurityLevel calledNumber = SecurityLevel.unknown;

    CallAgentNumber callParty = CallAgentNumber.EMPTY;
    CallAgentNumber dialedParty = CallAgentNumber.EMPTY;
    CallAgentNumber connectedParty = CallAgentNumber.EMPTY;

    private Object reserved = null;

}
