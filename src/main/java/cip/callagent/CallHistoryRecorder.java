package cip.callagent;

/**
 * Call history logger for placed calls; shouldRecord accepts every call.
 */
final class CallHistoryRecorder extends CallHistoryLoggerBase {
    private static CallLogger instance = new CallHistoryRecorder();

    public static final CallLogger getInstance() {
        return instance;
    }

    @Override // cip.callagent.CallHistoryLoggerBase
    void logPlacedCall(CallAgentApp app, CallState status, Integer r, int lineNumber, String text, String dnofHint) {
        // Records are keyed by call reference r. The first report for a reference builds the
        // record from the current call details.
        CallInfo call = (CallInfo) this.calls.get(r);
        if (call == null) {
            call = new CallInfo(lineNumber, app.getParty().calledParty.name, app.getParty().calledParty.number, app.getParty().callingParty.name, app.getParty().callingParty.number, app.getParty().callingParty.altNumber, r, status, text, dnofHint, app.getRouting().toString(), app.getCallPartyNumber().name, app.getCallPartyNumber().number);
            this.calls.put(r, call);
        } else if (status == CallState.proceeding || status == CallState.ringOut) {
            if (call.parties[0].number.equals(app.getParty().calledParty.number) && !call.parties[0].name.equals(app.getParty().calledParty.name)) {
                call.parties[0].name = app.getParty().calledParty.name;
                this.placedProperty.setPropertyChanged();
            }
            // An empty connected-party name never overwrites the stored name.
            if (call.parties[0].number.equals(app.getParty().calledParty.number) && !call.parties[0].name.equals(app.getConnectedParty().name) && !app.getConnectedParty().name.equals("")) {
                call.parties[0].name = app.getConnectedParty().name;
                this.placedProperty.setPropertyChanged();
            }
            if (r.intValue() == call.getCallReference().intValue() && !call.parties[0].name.equals(app.getConnectedParty().name) && !app.getConnectedParty().name.equals("")) {
                call.parties[0].name = app.getConnectedParty().name;
                this.placedProperty.setPropertyChanged();
            }
        }
        // A call joins the placed list only on a proceeding state. The owner check keeps it from
        // being added twice.
        if (status == CallState.proceeding && call.owner == null) {
            call.owner = this.placedProperty;
            this.placedProperty.addCall(call);
        }
        // Only calls that already have an owner are finished, so a call that never reached
        // proceeding is left unfinished.
        if (status == CallState.inactive && call.owner != null) {
            call.finish(app.getHistory());
        }
    }

    @Override // cip.callagent.CallHistoryLoggerBase
    public boolean shouldRecord(Integer callReference, String destinationName, String destinationNumberUnmapped) {
        return true;
    }

    @Override // cip.callagent.CallHistoryLoggerBase
    void updateCallFromState(CallInfo info, CallAgentApp app) {
    }
}
