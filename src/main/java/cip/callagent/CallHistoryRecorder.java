/*
 * Tracks placed calls in a table keyed by call reference and adds them to the placed-calls list
 * property. logPlacedCall creates an entry the first time a reference is seen and updates the
 * called name while the call is proceeding or ringing out. It adds the entry to the list at
 * proceeding and finishes it once the call is inactive. updateCallName lets a name and number
 * supplied later overwrite the stored called party.
 */
package cip.callagent;

final class CallHistoryRecorder extends CallHistoryLoggerBase {
    /**
     * Created once when the class loads, and getInstance always returns this same instance.
     */
    private static CallLogger instance = new CallHistoryRecorder();

    public static final CallLogger getInstance() {
        return instance;
    }

    @Override // cip.callagent.CallHistoryLoggerBase
    void logPlacedCall(CallAgentApp app, CallState status, Integer r, int lineNumber, String text, String dnofHint) {
        CallInfo call = (CallInfo) this.calls.get(r);
        // First state seen for reference r: the entry records both parties, the direction and the
        // app's call party number, whatever that state is.
        if (call == null) {
            call = new CallInfo(lineNumber, app.getParty().calledParty.name, app.getParty().calledParty.number, app.getParty().callingParty.name, app.getParty().callingParty.number, app.getParty().callingParty.altNumber, r, status, text, dnofHint, app.getParty().direction.toString(), app.getCallPartyNumber().number, app.getCallPartyNumber().name);
            this.calls.put(r, call);
        } else if (status == CallState.proceeding || status == CallState.ringOut) {
            // The name is refreshed only while the stored called number still matches the current
            // one.
            if (call.entries[0].calledNumber.equals(app.getParty().calledParty.number) && !call.entries[0].calledName.equals(app.getParty().calledParty.name)) {
                call.entries[0].calledName = app.getParty().calledParty.name;
                this.placedProperty.setPropertyChanged();
            }
            // A non-empty connected name replaces the stored one, and an empty connected name is
            // ignored.
            if (call.entries[0].calledNumber.equals(app.getParty().calledParty.number) && !call.entries[0].calledName.equals(app.getConnectedParty().name) && !app.getConnectedParty().name.equals("")) {
                call.entries[0].calledName = app.getConnectedParty().name;
                this.placedProperty.setPropertyChanged();
            }
            // Unlike the two checks above, this one does not need the called number to match; it
            // compares the call reference instead.
            if (r.intValue() == call.getCallReference().intValue() && !call.entries[0].calledName.equals(app.getConnectedParty().name) && !app.getConnectedParty().name.equals("")) {
                call.entries[0].calledName = app.getConnectedParty().name;
                this.placedProperty.setPropertyChanged();
            }
        }
        // A non-null property shows the entry was already added, so repeated proceeding states do
        // not add it to the list again.
        if (status == CallState.proceeding && call.property == null) {
            call.property = this.placedProperty;
            this.placedProperty.addCall(call);
        }
        // Only entries already added to the list are finished; a call that goes inactive without
        // passing through proceeding is not finished here.
        if (status == CallState.inactive && call.property != null) {
            call.finish(app.getHistory());
        }
    }

    /**
     * A name and number the server gives later for a tracked call replace the called party of
     * its first entry; an empty name leaves the stored one. Unknown ids return false.
     */
    @Override // cip.callagent.CallHistoryLoggerBase
    public boolean updateCallName(Integer callId, String name, String number) {
        // An unknown id leaves everything unchanged and returns false.
        CallInfo call = (CallInfo) calls.get(callId);
        if (call == null) {
            return false;
        }
        // A null name throws NullPointerException; an empty name keeps the stored one, while the
        // number is always overwritten, even with an empty value.
        if (!name.equals("")) {
            call.entries[0].calledName = name;
        }
        call.entries[0].calledNumber = number;
        // Only an entry already added to a list notifies that list.
        if (call.property != null) {
            call.property.setPropertyChanged();
        }
        return true;
    }

    @Override // cip.callagent.CallHistoryLoggerBase
    public boolean shouldRecord(Integer callReference, String destinationName, String destinationNumberUnmapped) {
        // Every call is recorded; none of the arguments are examined.
        return true;
    }

    @Override // cip.callagent.CallHistoryLoggerBase
    void updateCallFromState(CallInfo info, CallAgentApp app) {
    }
}
