/*
 * Keeps call-history bookkeeping. A static table maps each call id to its CallInfo, and updates
 * file each record into the missed, received, placed or intercom history property. logCall routes
 * an update by log type and direction to the intercom, missed/received or subclass placed
 * handling, then drops the record from the table when the call goes inactive. updateCall files a
 * record directly by log type. All instances share the static table and properties, so initialize
 * must run before any other method. Subclasses supply placed-call logging, outbound intercom
 * updates and name updates, and may remap line instances for the missed-call mask.
 */
package cip.callagent;

import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.notify.CallNotifier;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

abstract class CallHistoryLoggerBase implements CallLogger
{
    /**
     * Shared by every logger instance and keyed by Integer call id, holding CallInfo records; it
     * stays null until initialize runs.
     */
    protected static Hashtable calls;
    protected static CallHistoryProperty placedProperty;
    private static CallHistoryProperty missedProperty;
    private static CallHistoryProperty receivedProperty;
    private static CallHistoryProperty intercomProperty;
    /**
     * Set by isMissedCallLoggingEnabled the first time the configuration property is found.
     */
    private static StringProperty missedCallLoggingOption;

    @Override
    public void initialize() {
        // A new table replaces any earlier one, so calling initialize again discards all tracked
        // calls.
        calls = new Hashtable(325);
        // The properties are looked up by name, and logCall compares these same names to tell
        // which list holds a record.
        CallHistoryLoggerBase.missedProperty = CallHistoryProperty.getHistoryProperty("device.calls.missed");
        CallHistoryLoggerBase.receivedProperty = CallHistoryProperty.getHistoryProperty("device.calls.received");
        CallHistoryLoggerBase.placedProperty = CallHistoryProperty.getHistoryProperty("device.calls.placed");
        CallHistoryLoggerBase.intercomProperty = CallHistoryProperty.getHistoryProperty("device.calls.intercom");
    }
    
    @Override
    public void logCall(final Integer callId, final CallState state, final CallAgentApp app, final int lineInstance, final String remoteName, final String remoteNumber, final int logType) {
        final CallInfo callInfo = (CallInfo) CallHistoryLoggerBase.calls.get(callId);
        // A record that is complete gets no further logging; only the inactive cleanup below still
        // applies to it.
        if (callInfo == null || !callInfo.isComplete()) {
            // Here log type 2 means intercom, and it bypasses the direction checks.
            if (logType == 2) {
                this.logIntercomCall(app, state, callId, lineInstance, remoteName, remoteNumber);
            }
            else if (callInfo != null && callInfo.isLogged() && callInfo.property != null) {
                if (callInfo.property.getName().equals("device.calls.received") || callInfo.property.getName().equals("device.calls.missed")) {
                    this.logMissedOrReceivedCall(app, state, callId, lineInstance, remoteName, remoteNumber);
                }
                else if (callInfo.property.getName().equals("device.calls.placed")) {
                    this.logPlacedCall(app, state, callId, lineInstance, remoteName, remoteNumber);
                }
            }
            else if (app.getCallParty() == CallDirection.INBOUND || app.getCallParty() == CallDirection.FORWARD || (callInfo != null && callInfo.direction.equalsIgnoreCase(CallDirection.INBOUND.toString()) && isRemoteLineCall(app))) {
                this.logMissedOrReceivedCall(app, state, callId, lineInstance, remoteName, remoteNumber);
            }
            else if (app.getCallParty() == CallDirection.OUTBOUND) {
                this.logPlacedCall(app, state, callId, lineInstance, remoteName, remoteNumber);
            }
        }
        // Removal comes after the handlers, so they still see the record on the final update; only
        // the tracking-table entry is dropped here.
        if (state == CallState.inactive) {
            CallHistoryLoggerBase.calls.remove(callId);
        }
    }

    /**
     * True when either the calling or the called party name equals localized string 152.
     */
    private static boolean isRemoteLineCall(final CallAgentApp callAgentApp) {
        return callAgentApp.getParty().callingParty.name.equals(LocalizedStrings.getString(152)) || callAgentApp.getParty().calledParty.name.equals(LocalizedStrings.getString(152));
    }

    @Override
    public boolean updateCallDetails(final Integer callId, final int lineInstance, final String calledNumber, final String calledName, final String extra) {
        if (CallHistoryLoggerBase.calls.containsKey(callId)) {
            final CallInfo callInfo = (CallInfo) CallHistoryLoggerBase.calls.get(callId);
            callInfo.entries[0].calledNumber = calledNumber;
            if (!calledName.equals("")) {
                callInfo.entries[0].calledName = calledName;
            }
            CallHistoryLoggerBase.placedProperty.setPropertyChanged();
            return true;
        }
        return false;
    }

    /**
     * Maps a log type to its history list: 0 is missed, 1 is received and 2 is placed. Type 4 and
     * every other value give null, so the caller adds the call to no list.
     */
    public CallHistoryProperty getPropertyForType(final int logType) {
        switch (logType) {
            case 0: {
                return CallHistoryLoggerBase.missedProperty;
            }
            case 1: {
                return CallHistoryLoggerBase.receivedProperty;
            }
            case 2: {
                return CallHistoryLoggerBase.placedProperty;
            }
            case 4: {
                return null;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void updateCall(final Integer callId, final CallState state, final CallAgentApp callAgentApp, final int lineInstance, final String remoteName, final String remoteNumber, final int logType) {
        CallInfo callInfo = (CallInfo) CallHistoryLoggerBase.calls.get(callId);
        final CallHistoryProperty propertyForType = this.getPropertyForType(logType);
        if (callInfo == null) {
            callInfo = new CallInfo(lineInstance, callAgentApp.getParty().calledParty.name, callAgentApp.getParty().calledParty.number, callAgentApp.getParty().callingParty.name, callAgentApp.getParty().callingParty.number, callAgentApp.getParty().callingParty.altNumber, callId, state, remoteName, remoteNumber, callAgentApp.getParty().direction.toString(), callAgentApp.getCallPartyNumber().number, callAgentApp.getCallPartyNumber().name);
            CallHistoryLoggerBase.calls.put(callId, callInfo);
        }
        else if (!callInfo.isLogged() && callInfo.property != null && callInfo.property != propertyForType) {
            callInfo.property.removeEntry(callInfo);
        }
        if (!callInfo.isLogged()) {
            if (logType == 4) {
                callInfo.setPlaced(true);
            }
            callInfo.setLogged(true);
            // The identity check keeps a record from being added twice to the same list.
            if (propertyForType != null && callInfo.property != propertyForType && (propertyForType != CallHistoryLoggerBase.missedProperty || this.isMissedCallLoggingEnabled(lineInstance))) {
                callInfo.property = propertyForType;
                propertyForType.addCall(callInfo);
            }
        }
    }

    @Override
    public final void clearCalls() {
        // Empties only the tracking table; the history properties are not touched.
        CallHistoryLoggerBase.calls.clear();
    }

    @Override
    public final void removeInactiveCalls() {
        // Hashtable key enumerations are not fail-fast, so removing entries while walking them
        // does not throw ConcurrentModificationException.
        final Enumeration keys = CallHistoryLoggerBase.calls.keys();
        while (keys.hasMoreElements()) {
            final Integer key = (Integer)keys.nextElement();
            if (((CallInfo)CallHistoryLoggerBase.calls.get(key)).getState() == CallState.inactive) {
                CallHistoryLoggerBase.calls.remove(key);
            }
        }
    }

    @Override
    public final void removeCall(final Integer key) {
        CallHistoryLoggerBase.calls.remove(key);
    }

    /**
     * Works in three stages keyed by the record. The first sighting creates the record. Updates
     * before the record is filed decide missed or received from the previous and the new state.
     * Updates after filing only patch caller details and the end time.
     */
    private void logMissedOrReceivedCall(final CallAgentApp callAgentApp, final CallState state, final Integer callId, final int lineInstance, final String remoteName, final String remoteNumber) {
        final String callingName = callAgentApp.getParty().callingParty.name;
        final String callingNumber = callAgentApp.getParty().callingParty.number;
        final String callingAltId = callAgentApp.getParty().callingParty.altNumber;
        boolean callResolved = false;
        CallInfo callInfo = (CallInfo) CallHistoryLoggerBase.calls.get(callId);
        if (callInfo == null) {
            // A first update in any state but inactive raises the incoming-call notification.
            if (state != CallState.inactive) {
                CallNotifier.showIncomingCall(callId, callingNumber, callingName);
            }
            callInfo = new CallInfo(lineInstance, callAgentApp.getParty().calledParty.name, callAgentApp.getParty().calledParty.number, callingName, callingNumber, callAgentApp.getParty().callingParty.altNumber, callId, state, remoteName, remoteNumber, callAgentApp.getParty().direction.toString(), callAgentApp.getCallPartyNumber().number, callAgentApp.getCallPartyNumber().name);
            CallHistoryLoggerBase.calls.put(callId, callInfo);
        }
        else if (callInfo.property == null) {
            CallHistoryProperty property = null;
            // A call that goes from ringIn straight to inactive is missed. It joins the missed
            // list unless privacy is full or the line's mask turns missed-call logging off; in
            // those cases it is resolved but not filed.
            if (state == CallState.inactive && callInfo.state == CallState.ringIn) {
                callResolved = true;
                if (callAgentApp.getPrivacy() != PrivacyLevel.PRIVACY_FULL && this.isMissedCallLoggingEnabled(lineInstance)) {
                    property = CallHistoryLoggerBase.missedProperty;
                }
                CallNotifier.notifyCallEnded(callId);
            }
            else if (state.isConnected() && callInfo.state == CallState.offHook) {
                callResolved = true;
                property = CallHistoryLoggerBase.receivedProperty;
                callInfo.setStartTime(System.currentTimeMillis());
                CallNotifier.notifyCallEnded(callId);
            }
            else {
                // Any other transition leaves the call unfiled and only records the new state,
                // which the checks above compare against on the next update. The two filing cases
                // keep the previous state.
                property = null;
                callInfo.state = state;
            }
            // These notifications follow the new state alone, independent of the filing decision
            // above.
            if (state == CallState.ringIn) {
                CallNotifier.showIncomingCall(callId, callingNumber, callingName);
            }
            else if (state == CallState.inactive || state == CallState.connected || state == CallState.remoteInUse) {
                CallNotifier.notifyCallEnded(callId);
            }
            // A different calling number means another caller reached this call. Unless it is a
            // remote-line call or the record is outbound, the new parties go in the second slot
            // and the first caller is kept. With the same number, a name is filled in only when
            // none was stored.
            if (!callInfo.entries[0].callingNumber.equals(callingNumber)) {
                if (!isRemoteLineCall(callAgentApp) && !callInfo.direction.equals(CallDirection.OUTBOUND.toString())) {
                    callInfo.entries[1] = new CallParties(callAgentApp.getParty().calledParty.name, callAgentApp.getParty().calledParty.number, callingName, callingNumber, callAgentApp.getParty().callingParty.altNumber);
                }
            }
            else if (!callInfo.entries[0].callingName.equals(callingName) && callInfo.entries[0].callingName.equals("")) {
                callInfo.entries[0].callingName = callingName;
            }
            callInfo.lineNumber = callAgentApp.getCallPartyNumber().number;
            callInfo.lineName = callAgentApp.getCallPartyNumber().name;
            // property is still null on the unfiled path, so a record is added to a list only on
            // the missed or received transitions.
            if (property != null) {
                callInfo.property = property;
                property.addCall(callInfo);
            }
        }
        else {
            // The record is already filed, so inactive only stamps the end time; removal from the
            // table is left to logCall.
            if (state == CallState.inactive) {
                callInfo.setEndTime(System.currentTimeMillis());
            }
            // An empty stored calling number is filled with the current caller, and so are the
            // name and alternate id where they are also empty.
            if (callInfo.entries[0].callingNumber.equals("")) {
                callInfo.entries[0].callingNumber = callingNumber;
                if (callInfo.entries[0].callingName.equals("")) {
                    callInfo.entries[0].callingName = callingName;
                }
                if (callInfo.entries[0].callingAltId.equals("")) {
                    callInfo.entries[0].callingAltId = callingAltId;
                }
            }
            else if (!callInfo.entries[0].callingNumber.equals(callingNumber)) {
                // For a changed caller on a missed or received record, a BLF-pickup called number
                // or an outbound record overwrites the first caller; otherwise the new caller goes
                // in the second slot. Remote-line calls change no party but still flag the list as
                // changed.
                if (!callInfo.property.getName().equals("device.calls.placed")) {
                    if (!isRemoteLineCall(callAgentApp)) {
                        if (callInfo.entries[0].calledNumber.indexOf("x-cisco-serviceuri-blfpickup") == 0 || callInfo.direction.equals(CallDirection.OUTBOUND.toString())) {
                            if (CallAgentLog.isLogEnabled(LogLevel.INFO)) {
                                CallAgentLog.logger.info("cip.callagent.CallHistoryLoggerBase", "handleMissedOrReceviedCall", "BLF Pickup call and update the calling num, old callingNum= " + callInfo.entries[0].callingNumber + "new callingNum= " + callingNumber);
                            }
                            callInfo.entries[0].callingNumber = callingNumber;
                            if (!callInfo.entries[0].callingName.equals(callingName)) {
                                callInfo.entries[0].callingName = callingName;
                            }
                        }
                        else {
                            callInfo.entries[1] = new CallParties(callAgentApp.getParty().calledParty.name, callAgentApp.getParty().calledParty.number, callingName, callingNumber, callAgentApp.getParty().callingParty.altNumber);
                        }
                    }
                    callInfo.property.setPropertyChanged();
                }
            }
            else if (!callInfo.entries[0].callingName.equals(callingName) && callInfo.entries[0].callingName.equals("")) {
                callInfo.entries[0].callingName = callingName;
                callInfo.property.setPropertyChanged();
            }
            callInfo.lineNumber = callAgentApp.getCallPartyNumber().number;
            callInfo.lineName = callAgentApp.getCallPartyNumber().name;
        }
    }

    private final boolean isMissedCallLoggingEnabled(final int lineInstance) {
        // The lookup is retried on every call until the property exists, and the reference is then
        // cached.
        if (CallHistoryLoggerBase.missedCallLoggingOption == null && SystemManager.getPropertyManager().propertyExists("device.settings.config.missedcallloggingoption")) {
            CallHistoryLoggerBase.missedCallLoggingOption = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.missedcallloggingoption");
        }
        boolean missedCallLoggingEnabled = true;
        if (CallHistoryLoggerBase.missedCallLoggingOption != null) {
            final String mask = (String) CallHistoryLoggerBase.missedCallLoggingOption.getPersistentValue();
            final int lineMaskIndex = this.getLineMaskIndex(lineInstance);
            if (lineMaskIndex == 0) {
                return true;
            }
            if (mask != null && mask.length() >= lineMaskIndex && mask.charAt(lineMaskIndex - 1) == '0') {
                missedCallLoggingEnabled = false;
            }
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
                CallAgentLog.logger.debug("CallHistoryLoggerBase", "isMissedCallLoggingEnabled", "" + missedCallLoggingEnabled + " for line instance=" + lineInstance + " mask=" + mask);
            }
        }
        return missedCallLoggingEnabled;
    }

    /**
     * Hook that lets subclasses map a line instance to its mask position; the base class uses the
     * instance itself.
     */
    protected int getLineMaskIndex(final int lineInstance) {
        return lineInstance;
    }

    /**
     * Intercom calls enter the intercom list only when they reach whisper; earlier updates just
     * create or patch the record.
     */
    private void logIntercomCall(final CallAgentApp callAgentApp, final CallState state, final Integer callId, final int lineInstance, final String remoteName, final String remoteNumber) {
        final String callingName = callAgentApp.getParty().callingParty.name;
        final String callingNumber = callAgentApp.getParty().callingParty.number;
        CallInfo callInfo = (CallInfo)CallHistoryLoggerBase.calls.get(callId);
        final CallHistoryProperty intercomProperty = CallHistoryLoggerBase.intercomProperty;
        if (callInfo == null) {
            callInfo = new CallInfo(lineInstance, callAgentApp.getParty().calledParty.name, callAgentApp.getParty().calledParty.number, callingName, callingNumber, callAgentApp.getParty().callingParty.altNumber, callId, state, remoteName, remoteNumber, callAgentApp.getParty().direction.toString(), callAgentApp.getCallPartyNumber().number, callAgentApp.getCallPartyNumber().name);
            CallHistoryLoggerBase.calls.put(callId, callInfo);
        }
        else {
            // Inbound updates fill the calling number and name only where the stored value is
            // empty, and outbound updates are handed to the subclass.
            if (callAgentApp.getParty().direction == CallDirection.INBOUND) {
                if (!callInfo.entries[0].callingNumber.equals(callingNumber) && callInfo.entries[0].callingNumber.equals("")) {
                    callInfo.entries[0].callingNumber = callingNumber;
                }
                if (!callInfo.entries[0].callingName.equals(callingName) && callInfo.entries[0].callingName.equals("")) {
                    callInfo.entries[0].callingName = callingName;
                }
            }
            else if (callAgentApp.getParty().direction == CallDirection.OUTBOUND) {
                this.updateCallFromState(callInfo, callAgentApp);
            }
            // Filing happens once, on the first whisper while no list is set; the start time and
            // the category (the direction) are set at that point.
            if (callInfo.property == null && state == CallState.whisper) {
                callInfo.property = intercomProperty;
                callInfo.setStartTime(System.currentTimeMillis());
                callInfo.setCallCategory(callAgentApp.getParty().direction.toString());
                intercomProperty.addCall(callInfo);
            }
            else if (state == CallState.inactive && callInfo.property != null) {
                callInfo.setEndTime(System.currentTimeMillis());
            }
            else if (callInfo.property != null) {
                callInfo.state = state;
                callInfo.setCallCategory(callAgentApp.getParty().direction.toString());
                if (callInfo.entries[0].calledName.equals("")) {
                    callInfo.entries[0].calledName = callAgentApp.getParty().calledParty.name;
                }
                callInfo.property.setPropertyChanged();
            }
        }
    }

    /**
     * Subclass hook for outbound intercom updates to an existing record.
     */
    abstract void updateCallFromState(final CallInfo callInfo, final CallAgentApp callAgentApp);

    /**
     * Subclass hook that logCall uses for outbound calls and for records already in the placed
     * list.
     */
    abstract void logPlacedCall(final CallAgentApp callAgentApp, final CallState state, final Integer callId, final int lineInstance, final String remoteName, final String remoteNumber);

    @Override
    public abstract boolean updateCallName(final Integer callId, final String name, final String number);
}
