/*
 * Handler in which every operation does nothing and the call state always reads inactive, so it
 * can stand wherever a real line handler is expected.
 */
package cip.callagent;

import app.ListenedFeature;

final class NoOpCallAgentHandler extends CallAgentHandler {
    @Override // cip.callagent.CallAgentHandler
    void configure(CallDirection direction, CallAgentNumber callAgentNumber, CallAgentNumber callAgentNumber2, CallAgentNumber callAgentNumber3, CallAgentNumber callAgentNumber4, CallAgentNumber callAgentNumber5, CallId callAgentBinding, SecurityLevel securityLevel) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setLevel(int i) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setSettings(SecurityLevel u) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setNameValue(String n, String dnof) {
    }

    @Override // cip.callagent.CallAgentHandler
    void addNameValue(String callerIdTextString, String callerIdNameString) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setText(String rxEncAlg) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setFeatures(ListenedFeature[] callees) {
    }

    @Override // cip.callagent.CallAgentHandler
    void reset() {
    }

    @Override // cip.callagent.CallAgentHandler
    void writeChar(char dtmf) {
    }

    @Override // cip.callagent.CallAgentHandler
    void writeText(String s) {
    }

    @Override // cip.callagent.CallAgentHandler
    void setEnabled(boolean enabled) {
    }

    @Override // cip.callagent.CallAgentHandler
    CallState getCallState() {
        // Always inactive, so callers treat this handler as an idle line.
        return CallState.inactive;
    }

    @Override // cip.callagent.CallAgentHandler
    void setIndex(int reason) {
    }
}
