package cip.callagent;

import app.ListenedFeature;

/**
 * Handler whose setters all do nothing and which always reports an inactive call. Callers can use
 * it where no line exists without checking for null.
 */
final class NoOpCallAgentHandler extends CallAgentHandler {
    @Override // cip.callagent.CallAgentHandler
    void setCallInfo(CallDirection direction, CallAgentNumber callAgentNumber, CallAgentNumber callAgentNumber2, CallAgentNumber callAgentNumber3, CallAgentNumber callAgentNumber4, CallAgentNumber callAgentNumber5, CallId callAgentBinding, SecurityLevel securityLevel) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setMode(int i) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setSecurityLevel(SecurityLevel u) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setParty(String n, String dnof) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setCallerId(String callerIdTextString, String callerIdNameString) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setEncryption(String rxEncAlg) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setFeatures(ListenedFeature[] callees) {
    }

    @Override // cip.callagent.CallAgentHandler
    void clear() {
    }

    @Override // cip.callagent.CallAgentHandler
    void addDtmf(char dtmf) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setMessage(String s) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setFlag(boolean enabled) {
    }

    @Override // cip.callagent.CallAgentHandler
    CallState getCallState() {
        return CallState.inactive;
    }

    @Override // cip.callagent.CallAgentHandler
    void setReason(int reason) {
    }
}
