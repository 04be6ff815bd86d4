/*
 * Handles call-control events and property changes for one CallAgent, and writes every result back
 * into that agent's shared fields: the lines, the locked and suspended flags, the handlers and the
 * property-backed features. onCallState updates a line, starts or ends the media call, puts media
 * on hold or releases it, recomputes the phone-idle property, and refreshes the sidecar once a
 * pending reset finds the lines free. The line, forward, message, speed dial, URI and dynamic
 * feature notifications create or update properties and tell every CallControlListener registered
 * on the agent. inServiceWithArgs replays the stored properties to listeners, deletes them, sets
 * bypassFeatureRouting and reports the reset complete. outOfService tears the media down and
 * clears that flag again.
 */
package cip.callagent;

import app.ListenedFeature;
import app.UniqueKey;
import cip.cfg.ConfigLimits;
import cip.cfg.XmlServicesObject;
import device.http.CgiHandler;
import cip.logger.LogLevel;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sidecar.ISidecar;
import cip.service.ParameterizedUrl;
import cip.sys.ConfigSubsystem;
import cip.sys.QueueEmptyException;
import cip.sys.SystemManager;

import java.util.Enumeration;

final class CallAgentEventHandler implements cip.callagent.RegistrationListener, cip.callagent.CallAgentService, cip.callagent.CallAgentControl, cip.props.IPropertyListener, cip.sys.ComponentHandle, cip.sys.ConfigSubsystem {
	
	/**Creates the listener for the given call agent.
	 *@param callAgent the call agent
	 *
	 */
	CallAgentEventHandler(CallAgent callAgent) {
		// The handler has no state of its own; every method below reads or writes the agent's
		// fields directly.
		this.callAgent = callAgent;
	}
	
	final CallAgent callAgent;
	
	@Override
	public void setCallHandler(CallAgentStateListener callHandler) {
		// The handler stored here is the preservationHandler that propertyChanged and
		// inServiceWithArgs push headset, hook switch, tone and available-line updates into.
		callAgent.preservationHandler = callHandler;
	}
	
	@Override
	public void clearCallHandler(CallAgentStateListener callHandler) {
		// The field is set to null without comparing the argument to the handler currently set, so
		// any call clears whichever handler is there.
		callAgent.preservationHandler = null;
	}
	
	@Override
	public void onCallState(NamedId id, CallState callState, PrivacyLevel privacyLevel, PrecedenceLevel precedenceLevel) {
		// The line's mode is read before updateCallState runs; a mode of 2 is what enables the
		// whisper hold and unlock rules below.
		CallLine callLine = (CallLine) callAgent.lines.findLineByNumber(id);
		int settingConfigLines = callLine.getCallData().getMode();
		callLine.updateCallState(id, callState, privacyLevel, precedenceLevel);
		try {
			// A failure from setCallState is logged and swallowed here, so startCall or endCall
			// and the flag updates still run; a failure after this point goes to the outer catch
			// and skips the rest, including the idle property.
			try {
				callAgent.getMediaManager().setCallState(callState);
			} catch (MediaManagerException me) {
				if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
					CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception!" + me.toString());
			}
			// The media call is started (on the speaker while on hook) while any call is active or
			// alerting; a call ringing in starts none, so going off hook answers it.
			if (callAgent.lines.hasActiveLine() || callAgent.lines.hasAlertingLine()) {
				callAgent.getMediaManager().startCall();
			} else {
				callAgent.getMediaManager().endCall();
			}
			if (cip.callagent.CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				cip.callagent.CallAgentLog.logger.debug(getClass().getName(), "callState", "CALL STATE IS  =" + callState.toString());
			// This applies only when no line is active. An outbound whisper on a mode-2 line holds
			// media and sets both suspended and locked; without a session, a locked but not
			// suspended agent with a ringing line and none connected holds media the same way.
			if (!callAgent.lines.hasActiveLine()) {
				CallAgentHandler loadedHandler = callLine.findLine(id);
				CallDirection getDirection;
				// Any handler other than NO_OP_HANDLER must be a CallSession, because it is cast
				// to read the call direction.
				if (loadedHandler != CallSession.NO_OP_HANDLER) {
					getDirection = ((CallSession) loadedHandler).callInfo().direction;
					if (settingConfigLines == 2 && getDirection == CallDirection.OUTBOUND && callState == CallState.whisper) {
						callAgent.suspended = true;
						callAgent.locked = true;
						callAgent.getMediaManagerStreaming().setHold(true, false);
					}
				} else {
					if (callAgent.locked && !callAgent.suspended && callAgent.lines.hasRingingLine() && !callAgent.lines.hasConnectedLine()) {
						callAgent.suspended = true;
						callAgent.locked = true;
						callAgent.getMediaManagerStreaming().setHold(true, false);
					}
				}
			}
			// Even while a line is active, an outbound whisper on a mode-2 line locks the agent,
			// but unlike the block above it does not hold media or set suspended.
			if (!callAgent.locked) {
				CallAgentHandler loadedHandler = callLine.findLine(id);
				CallDirection getDirection;
				if (loadedHandler != CallSession.NO_OP_HANDLER) {
					getDirection = ((CallSession) loadedHandler).callInfo().direction;
					if (settingConfigLines == 2 && getDirection == CallDirection.OUTBOUND && callState == CallState.whisper) {
						callAgent.locked = true;
					}
				}
			}
			// Trace: a mode-2 outbound whisper with no active line sets locked and suspended and
			// holds media; a later connected event clears locked here, then the next block
			// releases the hold and clears suspended.
			if (callAgent.locked && settingConfigLines == 2 && (callState == CallState.connected || callState == CallState.inactive)) {
				callAgent.locked = false;
			}
			// The hold is released on connected for any line, or on inactive only for a mode-2
			// line that is not outbound; other states leave suspended set.
			if (callAgent.suspended && (callState == CallState.connected || (settingConfigLines == 2 && callState == CallState.inactive && !callLine.isOutbound()))) {
				callAgent.getMediaManagerStreaming().setHold(false, true);
				callAgent.suspended = false;
			}
			
			// update the device.callagent.phoneidle property
			BooleanProperty idle = (BooleanProperty) cip.sys.SystemManager.getPropertyManager().getProperty("device.callagent.phoneidle");
			// One held line, with nothing active or ringing, gives false; the property is true
			// only when no line is active, ringing or held.
			boolean idleValue = !callAgent.lines.hasActiveLine() && !callAgent.lines.hasRingingLine() && !callAgent.lines.hasHeldLine();
			idle.setValue(idleValue);
			
		} catch (MediaManagerException me) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception!" + me.toString());
		} catch (QueueEmptyException qee) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + qee.toString());
		}
		// A reset is pending: check the lines and do the reset if they allow it
		if (callAgent.resetStatus != null && callAgent.resetStatus.needsReset()) {
			if (CallAgentLog.isLogEnabled(LogLevel.INFO)) {
				CallAgentLog.logger.info(getClass().getName(), "?", "CallAgent.callState() - pending reset, test for resets");
			}
			boolean doReset = false;
			if (callAgent.resetStatus.isDualStackResetRequest()) {
				// For a dual-stack request only the line at the other index must be free:
				// deadIpStack 0 checks index 1, any other value checks index 0. Otherwise no line
				// at all may be active.
				int checkIndex = (callAgent.resetStatus.deadIpStack == 0) ? 1 : 0;
				doReset = isLineFree(checkIndex);
			} else {
				doReset = !callAgent.hasActiveLines();
			}
			if (doReset) {
				callAgent.refreshSidecar();
			}
		}
	}
	
	/**
	 * True when the line collection reports no line at this index; onCallState and resetRequested
	 * call it with 0 or 1 only.
	 */
	private boolean isLineFree(int index) {
		return !callAgent.lines.hasLine(index);
	}
	
	@Override
	public void dispatchCallInfo(NamedId id, CallDirection callDirection, CallAgentNumber calledParty, CallAgentNumber calledPartyName, CallAgentNumber callingParty, CallAgentNumber callingPartyName, CallAgentNumber originalCalledParty, CallId metaData, SecurityLevel settings) {
		// The per-line dispatchers resolve the line by id and then its call handler with findLine,
		// with no null check of their own, so they rely on both lookups returning an object for
		// the id.
		callAgent.lines.findLineByNumber(id).findLine(id).configure(callDirection, calledParty, calledPartyName, callingParty, callingPartyName, originalCalledParty, metaData, settings);
	}
	
	@Override
	public void dispatchLineInt(NamedId id, int volume) {
		callAgent.lines.findLineByNumber(id).findLine(id).setLevel(volume);
	}
	
	@Override
	public void dispatchLineBoolean(NamedId id, boolean newLamp) {
		// Unlike the other dispatchers, the lamp value goes to the line itself rather than to its
		// call handler.
		callAgent.lines.findLineByNumber(id).setLineActive(id, newLamp);
	}
	
	@Override
	public void dispatchLineRequest(NamedId id, SecurityLevel permission) {
		callAgent.lines.findLineByNumber(id).findLine(id).setSettings(permission);
	}
	
	@Override
	public void dispatchLineStrings(NamedId id, String msg1, String msg2) {
		callAgent.lines.findLineByNumber(id).findLine(id).setNameValue(msg1, msg2);
	}
	
	@Override
	public void dispatchLineStringsAlt(NamedId id, String newHeader, String text) {
		callAgent.lines.findLineByNumber(id).findLine(id).addNameValue(newHeader, text);
	}
	
	@Override
	public void dispatchLineString(NamedId id, String text) {
		// NamedId.NONE marks a status not tied to any line, so the text goes to every listener's
		// onStatus instead of to a line.
		if (id.equals(NamedId.NONE)) {
			ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
			for (int i = 0; i < listeners.length; i++) {
				((CallControlListener) listeners[i]).onStatus(text);
			}
		} else {
			callAgent.lines.findLineByNumber(id).findLine(id).setText(text);
		}
	}
	
	@Override
	public void dispatchLineButtons(NamedId id, ListenedFeature[] features) {
		// With a router present the features are filtered first; the non-line id uses inactive as
		// its call state, and a line id uses that line's current state.
		if (callAgent.featureRouter != null) {
			CallState cs;
			if (id.equals(NamedId.NONE)) {
				cs = CallState.inactive;
			} else {
				cs = callAgent.lines.findLineByNumber(id).findLine(id).getCallState();
			}
			features = callAgent.featureRouter.filterFeatures(features, id, cs);
		}
		// Global features need NONE with type 0; they replace the call store's items before
		// listeners are notified, so a listener reading the store sees the new set. Any other id
		// goes to that line's call handler.
		if (id.equals(NamedId.NONE) && id.getType() == 0) {
			callAgent.callStore.setItems(features);
			callAgent.notifyFeatureListeners(features);
		} else {
			callAgent.lines.findLineByNumber(id).findLine(id).setFeatures(features);
		}
	}
	
	@Override
	public void dispatchButtons(ListenedFeature[] features) {
		// Routing through dispatchLineButtons puts global buttons through the same featureRouter
		// filtering as line buttons.
		dispatchLineButtons(NamedId.NONE, features);
	}
	
	@Override
	public void dispatchLineAction(NamedId id) {
		callAgent.lines.findLineByNumber(id).findLine(id).reset();
	}
	
	@Override
	public void dispatchLineChar(NamedId id, char text) {
		callAgent.lines.findLineByNumber(id).findLine(id).writeChar(text);
	}
	
	@Override
	public void dispatchLineText(NamedId id, String text) {
		callAgent.lines.findLineByNumber(id).findLine(id).writeText(text);
	}
	
	@Override
	public void notifyStringIntInt(String status, int duration, int alertTime) {
		// Each notify method fetches the listener array on every call and passes its arguments
		// unchanged to one CallControlListener callback.
		ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((CallControlListener) listeners[i]).onTimedMessage(status, duration, alertTime);
		}
	}
	
	@Override
	public void notifyStringInt(String status, int sessionHandleGoodConfig) {
		ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((CallControlListener) listeners[i]).onMessage(status, sessionHandleGoodConfig);
		}
	}
	
	@Override
	public void notifyStringIntIntInt(String text, int duration, int status, int somethingCount) {
		ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((CallControlListener) listeners[i]).onTimedMessageFlags(text, duration, status, somethingCount);
		}
	}
	
	@Override
	public void notifyInt(int status) {
		ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((CallControlListener) listeners[i]).onTone(status);
		}
	}
	
	@Override
	public void dispatchLineIntAlt(NamedId id, int callengthconfig) {
		// Unlike dispatchLineString, the NONE id is dropped here rather than broadcast.
		if (!id.equals(NamedId.NONE)) {
			callAgent.lines.findLineByNumber(id).findLine(id).setIndex(callengthconfig);
		}
	}
	
	@Override
	public ConfigSubsystem getInterface(Class objectClass) {
		// The checks run in order and use isAssignableFrom, so the requested class or any subtype
		// of it matches; the first match wins, and any type that matches none falls back to the
		// agent's own getInterface.
		if (CallQueueService.class.isAssignableFrom(objectClass)) {
			return callAgent.mediaQueueHandle;
		}
		if (CallAgentInterface.class.isAssignableFrom(objectClass)) {
			return callAgent.lineQueueHandle;
		}
		if (CallAgentService.class.isAssignableFrom(objectClass)) {
			return callAgent.eventHandler;
		}
		if (ValueMapper.class.isAssignableFrom(objectClass)) {
			return callAgent.queueLifecycle;
		}
		
		return callAgent.getInterface(objectClass);
	}
	
	@Override
	public void propertyChanged(cip.props.Property p) {
		
		// Only a true failure value calls handleLineRelease with null; a false value does nothing.
		if (p.getName().equals("device.mediamanager.streamingfailure")) {
			if (!callAgent.bypassFeatureRouting && ((BooleanProperty) p).getValue()) {
				callAgent.handleLineRelease(null);
			}
		} else if (p.getName().equals("device.mediamanager.headsetstate")) {
			// The headset value goes to the preservation handler's setOnHook, then to the headset
			// handler, and then vendor settings are reapplied; a media failure is only logged.
			boolean state = ((BooleanProperty) p).getValue();
			if (callAgent.preservationHandler != null) {
				callAgent.preservationHandler.setOnHook(state);
			}
			callAgent.headsetHandler.onHeadsetChanged(state);
			try {
				callAgent.getMediaManager().applyVendorSettings();
			} catch (MediaManagerException me) {
				if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
					CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception!" + me.toString());
			} catch (QueueEmptyException qee) {
				if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
					CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception: " + qee.toString());
			}
		} else if (p.getName().equals("device.mediamanager.hookswitchstate")) {
			if (callAgent.preservationHandler != null) {
				// The hook switch value is passed on only when a preservation handler is set;
				// without one the change is dropped.
				callAgent.preservationHandler.setHookSwitch(((IntegerProperty) p).getValue());
			}
		} else if (p.getName().equals("device.settings.config.vendorconfig.speakerenable")) {
			if (callAgent.preservationHandler != null) {
				// The speaker-enable value is forwarded as setToneEnabled before vendor settings
				// are reapplied, the same reapply done for a headset change.
				callAgent.preservationHandler.setToneEnabled(((BooleanProperty) p).getValue());
			}
			try {
				callAgent.getMediaManager().applyVendorSettings();
			} catch (MediaManagerException me) {
				if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
					CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception!" + me.toString());
			} catch (QueueEmptyException qee) {
				if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
					CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception: " + qee.toString());
			}
		} else if (p.getName().equals("device.mediamanager.speakeractive")) {
			if (callAgent.preservationHandler != null) {
				// The speaker-active value is forwarded as setCallProgress, with no media manager
				// call.
				callAgent.preservationHandler.setCallProgress(((BooleanProperty) p).getValue());
			}
		} else if (p.getName().equals("device.settings.config.vendorconfig.headsetenable")) {
			try {
				// Only the vendor settings are reapplied here; no handler is told of the
				// headset-enable value.
				callAgent.getMediaManager().applyVendorSettings();
			} catch (MediaManagerException me) {
				if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
					CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception!" + me.toString());
			} catch (QueueEmptyException qee) {
				if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
					CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception: " + qee.toString());
			}
		} else if (p.getName().equals("device.settings.sidecar.online.1")
				|| p.getName().equals("device.settings.sidecar.online.2") || (p.getName().equals("device.settings.fullyregistered") && ((BooleanProperty) p).getValue())) {
			//calculate the available lines
			BooleanProperty firstSidecar = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1");
			// This branch runs on any change of either sidecar online flag, but for
			// fullyregistered only when it turns true; all four sidecar values are read again from
			// the property manager rather than taken from p.
			BooleanProperty secondSidecar = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2");
			int nbrFirstSidecarLines = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule1.deviceline")).getValue();
			int nbrSecondSidecarLines = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule2.deviceline")).getValue();
			// With the second sidecar online and the first offline, the line count is left as it
			// is and the handler is not told.
			if (!firstSidecar.getValue() && secondSidecar.getValue()) {
				// this means keep the current lines
				return;
			}
			//calculate available lines
			int availableLines = ConfigLimits.getBaseSize() + (firstSidecar.getValue() ? nbrFirstSidecarLines : 0) + (secondSidecar.getValue() ? nbrSecondSidecarLines : 0);
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
				CallAgentLog.logger.debug(getClass().getName(), "?", "Register available " + availableLines + " lines");
			}
			//now set the number of lines
			if (callAgent.preservationHandler != null) {
				// Without a preservation handler the computed count is only logged and not
				// applied.
				callAgent.preservationHandler.onAvailableLines(availableLines);
			}
		}
	}
	
	@Override
	public void propertyAdded(cip.props.Property p) {
		if (p.getName().equals("device.settings.sidecar.online.1")) {
			// Of the added properties, only the first sidecar flag is handled, by treating its
			// addition as a change; the rest are ignored.
			propertyChanged(p);
		}
	}
	
	@Override
	public void propertyRemoved(cip.props.Property p) {
	}
	
	
	/**<p>Returns the RegistrationListener</p>
	 *
	 *@see cip.callagent.RegistrationListener
	 */
	@Override
	public cip.callagent.RegistrationListener getSession() {
		// This returns the agent's registration handler, not this object, although this class also
		// implements RegistrationListener.
		return callAgent.registrationHandler;
	}
	
	/**<p>Sets the call dispatcher of the call agent.</p>
	 */
	@Override
	public void setCallDispatcher(cip.callagent.CallDispatcher dispatcher) {
		// Clearing below also ignores which dispatcher is passed and sets the field to null.
		callAgent.callDispatcher = dispatcher;
	}
	
	@Override
	public void clearCallDispatcher(cip.callagent.CallDispatcher dispatcher) {
		callAgent.callDispatcher = null;
	}
	
	@Override
	public CallAgentControl getStatus() {
		// This returns the agent's dialog handler as the CallAgentControl, not this object.
		return callAgent.dialogHandler;
	}
	
	@Override
	public void addCallListener(cip.callagent.CallEventListener callEventListener) {
		// The field holds a single listener, so each call replaces the previous one instead of
		// adding to a list.
		callAgent.userDataSender = callEventListener;
	}
	
	@Override
	public void inService() {
		// The same as inServiceWithArgs(1, 2), so the line collection is truncated to 1 line.
		inServiceWithArgs(1, 2);
	}
	
	@Override
	public void inServiceWithArgs(int availableLines, int alertingSeconds) {
		// The lines are reset and listeners get onExit before the stored line, speed dial, URI and
		// dynamic feature properties are replayed to them.
		callAgent.resetLines();
		
		// Notify all listeners that we've reset in case they care.
		ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((CallControlListener) listeners[i]).onExit();
		}
		
		try {
			// Each property group is replayed inside its own try, so a PropertyException for one
			// pattern is logged and the later groups still run; all of them use the listener array
			// fetched above.
			Enumeration lineEnum = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
			while (lineEnum.hasMoreElements()) {
				LineProperty property = (LineProperty) lineEnum.nextElement();
				for (int i = 0; i < listeners.length; i++) {
					((CallControlListener) listeners[i]).onLine(property.getStatus());
				}
			}
		} catch (PropertyException pe) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", pe.getMessage());
		}
		
		try {
			Enumeration speedDialEnum = SystemManager.getPropertyManager().getProperties("device.callagent.speeddials.*");
			while (speedDialEnum.hasMoreElements()) {
				// Speed dials are replayed through onLineAdded, while URI and dynamic feature
				// entries below both use onFeatureCreated.
				SpeedDialProperty property = (SpeedDialProperty) speedDialEnum.nextElement();
				for (int i = 0; i < listeners.length; i++) {
					((CallControlListener) listeners[i]).onLineAdded(property.getIndex(), property.getFeature());
				}
			}
		} catch (PropertyException pe) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", pe.getMessage());
		}
		
		
		try {
			Enumeration uriEnum = SystemManager.getPropertyManager().getProperties("device.callagent.uri.*");
			while (uriEnum.hasMoreElements()) {
				UriProperty property = (UriProperty) uriEnum.nextElement();
				for (int i = 0; i < listeners.length; i++) {
					((CallControlListener) listeners[i]).onFeatureCreated(property.getIndex(), property.getFeature());
				}
			}
		} catch (PropertyException pe) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", pe.getMessage());
		}
		
		try {
			Enumeration dynamicFeaturesEnum = SystemManager.getPropertyManager().getProperties("device.callagent.dynamicfeatures.*");
			while (dynamicFeaturesEnum.hasMoreElements()) {
				DynamicFeatureProperty property = (DynamicFeatureProperty) dynamicFeaturesEnum.nextElement();
				for (int i = 0; i < listeners.length; i++) {
					((CallControlListener) listeners[i]).onFeatureCreated(property.getIndex(), property.getFeature());
				}
			}
		} catch (PropertyException pe) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", pe.getMessage());
		}
		
		// preservationHandler is used here without a null check, so setCallHandler must have run
		// before the agent goes in service.
		callAgent.preservationHandler.setOnHook(callAgent.headsetState.getValue());
		callAgent.preservationHandler.setHookSwitch(callAgent.hookSwitchState.getValue());
		callAgent.preservationHandler.setToneEnabled(callAgent.speakerEnabled.getValue());
		try {
			callAgent.getMediaManager().applyVendorSettings();
		} catch (MediaManagerException me) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception!" + me.toString());
		} catch (QueueEmptyException qee) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception: " + qee.toString());
		}
		// The queue manager is handed to AppEnableHandler before the call store is cleared and the
		// lines truncated.
		cip.callagent.AppEnableHandler.getInstance().setQueueManager(callAgent.getQueueManager());
		callAgent.callStore.clearItems();
		
		// The collection is cut to availableLines only after the replay above has run.
		callAgent.lines.truncate(availableLines);
		
		ISidecar iSidecarRef = (ISidecar) SystemManager.getRegisteredInterface(ISidecar.class);
		if (iSidecarRef != null) {
			iSidecarRef.start();
		} else {
			CallAgentLog.logger.warn(getClass().getName(), "inService", "SystemManager.getService() returned NULL ISidecar");
		}
		
		try {
			// The groups are deleted only after the replay above, so listeners saw each entry once
			// before removal; messages are removed without having been replayed.
			SystemManager.getPropertyManager().removeProperties("device.callagent.lines.*");
		} catch (PropertyException e) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", e.getMessage());
		}
		
		try {
			SystemManager.getPropertyManager().removeProperties("device.callagent.speeddials.*");
		} catch (PropertyException e) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", e.getMessage());
		}
		
		try {
			SystemManager.getPropertyManager().removeProperties("device.callagent.messages.*");
		} catch (PropertyException e) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", e.getMessage());
		}
		
		try {
			SystemManager.getPropertyManager().removeProperties("device.callagent.uri.*");
		} catch (PropertyException pe2) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", pe2.getMessage());
		}
		
		try {
			SystemManager.getPropertyManager().removeProperties("device.callagent.dynamicfeatures.*");
		} catch (PropertyException pe2) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", pe2.getMessage());
		}
		
		// The headset handler starts after the stored properties are gone, before the message
		// listener is set and listeners get onEnter.
		callAgent.headsetHandler.start();
		
		// The message property at index 0 gets the agent's sessionHandle as listener, the same
		// handle that speed dial, URI and dynamic feature entries are given.
		MessageProperty.getMessageProperty(0).getMessage().setListener(callAgent.sessionHandle);
		
		// Set before the reset service hears the reset is complete and listeners get onInService.
		// While set, streaming failure properties are ignored.
		callAgent.bypassFeatureRouting = true;
		// In service again: a pending reset (a soft reset's re-registration) is complete.
		callAgent.resetService.resetComplete();
		// Listeners get onEnter only after resetComplete, so it is the last notification of the
		// in-service sequence.
		for (int i = 0; i < listeners.length; i++) {
			((CallControlListener) listeners[i]).onEnter();
		}
		
		// Apply the persisted "device.callagent.callfeaturesenabled" value.
		CallAgent.setTransmitEnabled(((Boolean) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled").getPersistentValue()).booleanValue());
	}
	
	@Override
	public void outOfService() {
		// The INFO line is logged even when the state check below returns early.
		if (CallAgentLog.isLogEnabled(LogLevel.INFO))
			CallAgentLog.logger.info(getClass().getName(), "?", "CallAgent.outOfService()");
		
		IntegerProperty systemState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.system.systemstate");
		// Unless device.system.systemstate is 3, nothing is torn down: no servlets, media,
		// sidecar, lines or flags change.
		if (systemState.getValue() != 3) {
			return;
		}
		
		// This removes every CallInfo servlet that newLineNotify registered for a line instance,
		// matched by name prefix.
		Enumeration enumer = CgiHandler.getInstance().getServletNames();
		while (enumer.hasMoreElements()) {
			String servletName = (String) enumer.nextElement();
			if (servletName.startsWith("/CGI/Java/CallInfo")) {
				CgiHandler.getInstance().removeServlet(servletName);
			}
		}
		
		try {
			// DTMF and any tone are stopped first, whatever the ingress state; a failure here
			// skips the rest of the media teardown.
			callAgent.getMediaManagerUserInput().stopDtmf();
			// Cancel any tones when going out of service.
			callAgent.getMediaManagerStreaming().stopTone(ToneType.STOP, 0);
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", " Streaming state is " + callAgent.isIngressOpen());
			
			// With ingress closed, ingress and egress are stopped only if a line is active or
			// held, and media is always stopped. With ingress open, media is torn down only when
			// the media manager's egress index is 1 and a call is alerting; otherwise it keeps running.
			if (!callAgent.isIngressOpen()) {
				if (callAgent.hasActiveOrHeldLines()) {
					callAgent.getMediaManager().endCall();
					callAgent.getMediaManager().closeAllChannels();
				}
				callAgent.getMediaManager().resetStreamingState();
			} else if (callAgent.getMediaManager().getEgressIndex() == 1 && callAgent.lines.hasRingingLine()) {
				callAgent.getMediaManager().endCall();
				callAgent.getMediaManager().closeAllChannels();
				callAgent.getMediaManager().resetStreamingState();
			}
		} catch (MediaManagerException me) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception!" + me.toString());
		} catch (QueueEmptyException qee) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + qee.toString());
		}
		ISidecar iSidecarRef = (ISidecar) SystemManager.getRegisteredInterface(ISidecar.class);
		if (iSidecarRef != null) {
			// When no ISidecar is registered nothing is stopped and, unlike inServiceWithArgs, no
			// warning is logged.
			iSidecarRef.stop();
		}
		
		// The queue lifecycle is mapped to 0, all lines are ended and the preservation state
		// synced, and then bypassFeatureRouting is cleared, so a streaming failure releases lines
		// again.
		callAgent.queueLifecycle.mapValue(0);
		callAgent.lines.endAll();
		callAgent.syncPreservationState();
		callAgent.bypassFeatureRouting = false;
		if (!callAgent.isIngressOpen()) {
			ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
			for (int i = 0; i < listeners.length; i++) {
				((CallControlListener) listeners[i]).onExit();
			}
			LineRegistry.getInstance().setLineEnabled(0, false);
		}
		// Inactive calls are dropped from the call history on every teardown, whatever the ingress
		// state.
		CallHistoryRecorder.getInstance().removeInactiveCalls();
	}
	
	@Override
	public void resetRequested(cip.callagent.CallAgentEvent callAgentEvent) {
		if (CallAgentLog.isLogEnabled(LogLevel.INFO)) {
			CallAgentLog.logger.info(getClass().getName(), "?", "CallAgent received a ResetRequest [" + callAgentEvent + "]");
		}
		// CFG_FILE, FULL_RESET and RESET_IF_UI ask the reset service for a load-update, hard or soft reset and then release the
		// agent if inactive. IPV4_FAILED and IPV6_FAILED set the monitor mode and refresh the sidecar only
		// when the other line (1 or 0) is not reserved.
		if (callAgentEvent == CallAgentEvent.CFG_FILE
				|| callAgentEvent == CallAgentEvent.FULL_RESET
				|| callAgentEvent == CallAgentEvent.RESET_IF_UI) {
			if (callAgentEvent == CallAgentEvent.CFG_FILE) {
				callAgent.resetService.loadUpdateResetRequest();
			} else if (callAgentEvent == CallAgentEvent.FULL_RESET) {
				callAgent.resetService.hardResetRequest();
			} else if (callAgentEvent == CallAgentEvent.RESET_IF_UI) {
				callAgent.resetService.softResetRequest();
			}
			// releaseIfInactive runs after each of the three reset requests; onCallState checks
			// resetStatus on later call-state events.
			callAgent.releaseIfInactive();
		} else if (callAgentEvent == CallAgentEvent.IPV4_FAILED) {
			callAgent.resetService.dhcpRequest(cip.sys.DhcpOption.V6_ENABLED_V4_DISABLED);
			if (isLineFree(1)) {
				callAgent.refreshSidecar();
			}
		} else if (callAgentEvent == CallAgentEvent.IPV6_FAILED) {
			callAgent.resetService.dhcpRequest(cip.sys.DhcpOption.V4_ENABLED_V6_DISABLED);
			if (isLineFree(0)) {
				callAgent.refreshSidecar();
			}
		}
		
	}
	
	@Override
	public void newLineNotify(int lineInstance, int channel, String name, String dn, String label, boolean isOffered, boolean isBusyable, boolean isReferrable, boolean isRefused, boolean isDnd, int dirndisplayorintercom) {
		// create the call info servlet for this line instance
		CgiHandler.getInstance().registerServlet("/CGI/Java/CallInfo" + lineInstance, CallInfoServlet.class.getName());
		// The CallInfo servlet is registered even when lineInstance is not a valid index and no
		// line is created.
		CallLine callAgentLine = null;
		if (callAgent.lines.isValidIndex(lineInstance)) {
			LineAccessor line = callAgent.lines.getLine(lineInstance);
			
			// An intercom line that is already known only gets its label changed
			if (line != null && dirndisplayorintercom == 2) {
				String newLabel = label;
				LineStatus lineIdentity = ((CallLine) line).getCallData();
				// The stored LineProperty is looked up by lineInstance, and only its label is
				// updated when its status matches the line's data.
				LineProperty currentLine = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.getPropertyName(lineInstance));
				
				// When the existing line's data differs from the stored status, the code falls
				// through and builds a new CallLine.
				if (lineIdentity.equals(currentLine.getStatus())) {
					if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
						CallAgentLog.logger.trace(this.toString(), "newLineNotify", "intercom line label change to " + newLabel + " instance " + lineInstance + " DN " + dn);
					}
					currentLine.setLabel(newLabel);
					
					return;
				}
			}
			
			// The new line gets the agent's current dispatcher, queue manager and ready flag at
			// construction.
			callAgentLine = new CallLine(lineInstance, channel, name, dn, label,
					isOffered, isBusyable, isReferrable, isRefused, callAgent.callDispatcher, callAgent.getQueueManager(), callAgent.ready, isDnd, dirndisplayorintercom);
			// setLine replaces whatever sits at this index; each listener is attached to the new
			// line before it is told of that line.
			callAgent.lines.setLine(callAgentLine, lineInstance);
			ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
			for (int i = 0; i < listeners.length; i++) {
				callAgentLine.addListener((CallControlListener) listeners[i]);
				// the listeners learn of the line (its label and number)
				((CallControlListener) listeners[i]).onLine(callAgentLine.getCallData());
			}
		}
	}
	
	@Override
	public void newForwardNotify(int line, CallFilter filter, String destaddr) {
		ForwardProperty forwardProperty = ForwardProperty.getForwardProperty(line);
		// Each filter fills one forward target, so forwarding for one filter leaves the other two
		// unchanged; any other filter writes nothing.
		if (filter == CallFilter.ALL) {
			forwardProperty.setTarget(destaddr);
		} else if (filter == CallFilter.BUSY) {
			forwardProperty.setSecondaryTarget(destaddr);
		} else if (filter == CallFilter.NO_ANS) {
			forwardProperty.setTertiaryTarget(destaddr);
		}
		
	}
	
	@Override
	public void newMessageNotify(int groupKey, int number) {
		MessageProperty messageProperty = MessageProperty.getMessageProperty(groupKey);
		// The count for the given group key is written straight to its MessageProperty with no
		// check on the value.
		messageProperty.setCount(number);
	}
	
	
	@Override
	public void newSpeedDialNotify(int addr, int fac, String label, String number) {
		if (addr != 0) {//Speed dial address 0 is ignored.
			AppEntryFeature feature = new AppEntryFeature(number, addr,  fac, label);			
			feature.setListener(callAgent.sessionHandle);
			String propertyName = SpeedDialProperty.getPropertyName(addr);
			ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
			// An existing property gets the new feature and listeners get onLineUpdated; otherwise
			// a new property is added with true as its last argument and listeners get onLineAdded
			// with fac, the value the property is built with.
			if (SystemManager.getPropertyManager().propertyExists(propertyName)) {
				((SpeedDialProperty) SystemManager.getPropertyManager().getProperty(propertyName)).setFeature(feature);
				for (int i = 0; i < listeners.length; i++) {
					((CallControlListener) listeners[i]).onLineUpdated(feature);
				}
			} else {
				SpeedDialProperty speedDialProperty = new SpeedDialProperty(fac, feature);
				SystemManager.getPropertyManager().addProperty(speedDialProperty, propertyName, true);
				for (int i = 0; i < listeners.length; i++) {
					((CallControlListener) listeners[i]).onLineAdded(fac, feature);
				}
			}
		}
	}
	
	@Override
	public void newDynamicFeatureNotify(int lineKey, int facility, String name, int state, int activeprofile, UniqueKey metaData, int endian, int prefix, int featurestate) {
		// A lineKey of 0 skips the property update, but the featureRouter step below still runs
		// for it.
		if (lineKey != 0) {
			CallAgentTerminal feature = new CallAgentTerminal(name, lineKey, facility, activeprofile, state, metaData.getValue(), endian, prefix, featurestate);
			feature.setObserver(callAgent.sessionHandle);
			ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
			try {
				// Whether the entry exists is found by catching NoSuchPropertyException, not with
				// propertyExists as in newSpeedDialNotify; a new property here is added with false
				// where the speed dial and URI paths pass true.
				DynamicFeatureProperty dynamicFeatureProperty = (DynamicFeatureProperty) SystemManager.getPropertyManager().getProperty(DynamicFeatureProperty.getPropertyName(lineKey));
				dynamicFeatureProperty.setFeature(feature);
				for (int i = 0; i < listeners.length; i++) {
					((CallControlListener) listeners[i]).onFeatureAdded(feature);
				}
			} catch (NoSuchPropertyException nspe) {
				DynamicFeatureProperty dynamicFeatureProperty = new DynamicFeatureProperty(facility, feature);
				SystemManager.getPropertyManager().addProperty(dynamicFeatureProperty, DynamicFeatureProperty.getPropertyName(lineKey), false);
				for (int i = 0; i < listeners.length; i++) {
					((CallControlListener) listeners[i]).onFeatureCreated(facility, feature);
				}
			}
		}
		
		if (callAgent.featureRouter != null) {
			// Router features for the active profile are dispatched as global buttons, so
			// dispatchLineButtons puts them through filterFeatures again.
			ListenedFeature[] features = callAgent.featureRouter.getFeatures(activeprofile, name, metaData);
			if (features != null) {
				dispatchButtons(features);
			}
		}
		
	}
	
	
	@Override
	public void newFeatureNotify(int lineKey, int facility, int state, UniqueKey metaData) {		
		// Plain feature events are passed to the headset handler unchanged and create no property.
		callAgent.headsetHandler.handleEvent(lineKey, facility, state, metaData);
	}
	
	@Override
	public void newUriStatNotify(int lineKey, int facility, String name, String uri) {
		if (lineKey != 0) {			
			// In external provisioning, an entry whose URL path ends in .jad is skipped before any
			// property changes or listener is told.
			if (XmlServicesObject.isExternalProvisioning() && ParameterizedUrl.parsePath(uri).endsWith(".jad")) {
				if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
					CallAgentLog.logger.debug(this.toString(), "newUriStatNotify", "Midlet " + uri + " for service URL " + name + " in external provisioning - ignoring");
				}
				return;
			}
			//Update the existing service entry or add a new one
			LineFeature uriEntry = new LineFeature(name, lineKey, facility, uri);			
			uriEntry.setListener(callAgent.sessionHandle);
			ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
			try {
				// As with dynamic features, a missing entry shows up as NoSuchPropertyException:
				// an existing one is updated and reported through onFeatureAdded, a new one is
				// added and reported through onFeatureCreated.
				UriProperty uriProperty = (UriProperty) SystemManager.getPropertyManager().getProperty(UriProperty.getPropertyName(lineKey));
				uriProperty.setFeature(uriEntry);
				for (int i = 0; i < listeners.length; i++) {
					((CallControlListener) listeners[i]).onFeatureAdded(uriEntry);
				}
			} catch (NoSuchPropertyException nspe) {
				UriProperty uriProperty = new UriProperty(facility, uriEntry);
				SystemManager.getPropertyManager().addProperty(uriProperty, UriProperty.getPropertyName(lineKey), true);
				for (int i = 0; i < listeners.length; i++) {
					((CallControlListener) listeners[i]).onFeatureCreated(facility, uriEntry);
				}
			}
		}
	}
	
	@Override
	public void setCallFeatures(boolean enableFurretService) {
		// The flag is read when newLineNotify builds a CallLine.
		callAgent.ready = enableFurretService;
	}
	
	@Override
	public void changeLineNotify(int lineInstance, boolean enable) {
		// A null line collection, a missing line and CallLine.EMPTY are each logged at ERROR and
		// otherwise ignored.
		if (callAgent.lines == null) {
			if (CallAgentLog.isLogEnabled(LogLevel.ERROR))
				CallAgentLog.logger.error(this.getClass().getName(), "?", "theLines in CallAgent.changeLineNotify  is NULL\n");
		} else {
			if (callAgent.lines.getLine(lineInstance) == null || callAgent.lines.getLine(lineInstance) == CallLine.EMPTY) {
				if (CallAgentLog.isLogEnabled(LogLevel.ERROR))
					CallAgentLog.logger.error(this.getClass().getName(), "?", "Get the line for lineInstance: " + lineInstance + " is NULL\n");
			} else {
				((CallLine) callAgent.lines.getLine(lineInstance)).setEnabled(enable);
			}
		}
	}
	
	@Override
	public void removeLineNotify(int lineInstance) {
		try {
			// Listeners get the line's last status before its property is removed; a
			// PropertyException from the lookup is logged and no listener is told.
			LineProperty forwardProperty = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.getPropertyName(lineInstance));
			ConfigSubsystem[] listeners = callAgent.featureListeners.getListeners(CallControlListener.class);
			for (int i = 0; i < listeners.length; i++) {
				((CallControlListener) listeners[i]).onLine(forwardProperty.getStatus());
			}
			
			LineProperty.removeProperty(forwardProperty.getName());
		} catch (PropertyException pe) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG))
				CallAgentLog.logger.debug(this.getClass().getName(), "?", pe.getMessage());
		}
	}
	
	@Override
	public void setProtocol(String iptProtocolVer, String iptCCTKVer) {
		// Only iptProtocolVer is stored, in device.callagent.protocol.
		StringProperty protocolVer = (StringProperty) SystemManager.getPropertyManager().getProperty("device.callagent.protocol");
		protocolVer.setValue(iptProtocolVer);
	}
	
	@Override
	public void setAbbreviatedDial(boolean abbreviated_dial) {
		BooleanProperty abd = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.abbreviateddial");
		abd.setValue(abbreviated_dial);
	}
	
	@Override
	public void setUnicodeSupported(boolean berbose) {
		BooleanProperty abd = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported");
		abd.setValue(berbose);
	}
	
	@Override
	public void setStaticFlag(boolean isIpcc) {
		// mediaOverride is static on CallAgent, so the value applies to the class as a whole, not
		// only to this handler's agent.
		CallAgent.mediaOverride = isIpcc;
	}
}
