/*
 * Tracks one call's lifecycle. initialize() builds a fresh CallAgentApp whose changes come back
 * through handleEvent to the display listeners, and setLine() opens this session's message queues
 * on the line's sink. updateState() and configure() copy line reports into callApp, the shared
 * call logger and the listeners; updateState() is the state machine that picks direction, group,
 * timer start and focus on each transition. release() reports the call inactive, drops listeners,
 * queues and soft keys, and softKeys stays null until initialize() runs again.
 * handleOutOfService() instead keeps a live call up with a reduced soft-key set.
 */
package cip.callagent;

import app.AppEvent;
import app.FeatureEventSink;
import app.InputMode;
import app.ListenedFeature;
import app.WindowListener;
import cip.core.Prioritized;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.MediaResource;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.ConfigSubsystem;
import cip.sys.ListenerRegistry;
import cip.sys.ReservationListener;
import cip.sys.ReservationListenerDispatcher;
import cip.sys.ReservableResource;
import cip.sys.SystemManager;
import cip.sys.Reservation;
import cip.sys.ReservationListenerProxy;
import elrovio.xml.XmlSerializable;
import cip.io.LogFileWriter;
import cip.callui.CallUiLog;

/**
 * Per-call handler: keeps the call's state, group, timer and soft keys, copies changes into
 * callApp and the call logger, and forwards them to every registered CallDisplayListener.
 * callApp, callState and softKeys are unset until initialize() runs.
 */
public final class CallSession
    extends CallAgentHandler
    implements Prioritized,
               WindowListener,
               app.AppCallback,
               StateHolder,
               CallAgentListener,
               ReservationListener, XmlSerializable {
    /**
     * Read and bumped under the class lock in the constructor, so ids start at 1 and no two
     * sessions share one.
     */
    private static int instanceCount;
    static final CallAgentHandler NO_OP_HANDLER = new NoOpCallAgentHandler();
    /**
     * Appears in every CallFeature built by displayAccessor and in the callApp name Call-<id>.
     */
    private final Integer instanceId;
    private final ListenerRegistry listeners = new ListenerRegistry(CallDisplayListener.class);
    /**
     * Reservation on the onhookswitch service, made only by handleOutOfService for a live call;
     * release() unmarks, detaches and clears it.
     */
    private Reservation hookSwitchEntry;
    private ReservationListenerProxy hookSwitchHandle;
    /**
     * Feature-event queue created in setLine on the line's sink and handed to the hook-switch
     * resource in onGranted.
     */
    private WindowListener featureHandle;
    NamedId callId = NamedId.NONE;
    /**
     * Stays -1 until setIndex is called.
     */
    private int callIndex = -1;
    CallState callState;
    final ElapsedTimer callTimer = new ElapsedTimer();
    /**
     * Last status text; it is replayed to each listener added later.
     */
    String displayText = "";
    private CallAgentBase line = null;
    /**
     * Records whether listeners were last told a dial started (true) or ended (false); updateState
     * notifies only when this flips.
     */
    private boolean featureActive;
    ObjectArrayHolder softKeys;
    /**
     * True from initialize until release, and release acts only while it is set, so a second
     * release does nothing.
     */
    private boolean active = true;
    private CallHandle sessionHandle;
    /**
     * Set by initialize and cleared by release and handleOutOfService; it picks which branch
     * featureInvoked takes.
     */
    private boolean configuring = false;
    private CallGroup callGroup = CallGroup.unspecified;
    CallAgentApp callApp;
    private app.AppCallback appHandler = null;
    /**
     * Focus hint passed to onFocusChanged; updateState clears it at its end, so between calls only
     * featureInvoked's soft-key path leaves it true.
     */
    private boolean inbound = false;
    /**
     * Name/value pair the logger refused in setNameValue; it is retried and cleared at the next
     * configure, and a later refusal overwrites it.
     */
    private String pendingName = "";
    private String pendingValue = "";
    /**
     * Static, so every session logs to the same recorder.
     */
    private static CallLogger callLogger = CallHistoryRecorder.getInstance();
    /**
     * 0 with no call, 1 on going off hook (unless already set) or on remote in use, 2 on ringing
     * in; it is reset to 0 when the call goes inactive.
     */
    private int callTypeCode = 0;

    public CallSession() {
        synchronized (CallSession.class) {
            instanceId = new Integer(++instanceCount);
        }
    }

    /**
     * Needs initialize to have created callApp.
     */
    int getLineIndex() {
        return callApp.getRouting().getIndex();
    }

    void setLine(CallAgentBase line) {
        // Queues are rebuilt only when the first line arrives or when the line's count changes.
        // The old feature is removed and the old queues destroyed before new queues are made on
        // the new sink, and addFeature needs the new sessionHandle, so it comes last. A line with
        // the same count keeps the existing queues and only swaps the reference.
        if (this.line != null) {
            if (this.line.getCount() != line.getCount()) {
                this.line.removeFeature(displayAccessor());
                this.line.getSink().destroyQueue(sessionHandle);
                this.line.getSink().destroyQueue((cip.sys.MessageSource) featureHandle);
                sessionHandle = (CallHandle)line.getSink().createMessageQueue(new SessionMessageSink(this),
                                 CallAgentListener.FAMILY);
                featureHandle = (WindowListener)line.getSink().createMessageQueue(new FeatureEventSink(this),
                                 WindowListener.TYPE);
                line.addFeature(displayAccessor(), sessionHandle);
            }
        }
        else if (line != null) {
            sessionHandle = (CallHandle)line.getSink().createMessageQueue(new SessionMessageSink(this),
                             CallAgentListener.FAMILY);
            featureHandle = (WindowListener)line.getSink().createMessageQueue(new FeatureEventSink(this), WindowListener.TYPE);
            line.addFeature(displayAccessor(), sessionHandle);
        }
        this.line = line;
    }

    void setAppHandler(app.AppCallback appHandler) {
        this.appHandler = appHandler;
    }

    @Override
    public void handleEvent(AppEvent appEvent) {
        // The handler set by setAppHandler sees the event before the display listeners, and each
        // listener gets its own freshly built CallFeature.
        if (appHandler != null) {
            appHandler.handleEvent(appEvent);
        }
        ConfigSubsystem[] callHistoryAnnouncers = listeners.getListeners(CallDisplayListener.class);
        for (int i = 0; i < callHistoryAnnouncers.length; i++) {
            CallDisplayListener callDisplayListener = (CallDisplayListener)callHistoryAnnouncers[i];
            callDisplayListener.onCallUpdated(displayAccessor(), appEvent);
        }
    }

    public void notifyFeatures(ListenedFeature[] features) {
        ConfigSubsystem[] callHistoryAnnouncers = listeners.getListeners(CallDisplayListener.class);
        for (int i = 0; i < callHistoryAnnouncers.length; i++) {
            CallDisplayListener callDisplayListener = (CallDisplayListener)callHistoryAnnouncers[i];
            callDisplayListener.onFeaturesChanged(displayAccessor(), features);
        }
    }

    @Override
    public void addDisplayListener(CallDisplayListener callDisplayListener) {
        listeners.addListener(callDisplayListener, CallDisplayListener.class);
        // Replays the current state to the new listener only, in this order: call data, soft keys,
        // dial start, status text, then focus. It needs initialize to have run, since callApp,
        // softKeys and callState are read. Focus is reported as true for a live call, false for a
        // ringing call on a line that owns it, and not at all otherwise.
        callDisplayListener.onCallUpdated(displayAccessor(), callApp);
        notifyFeatures(softKeys.getItems());
        if (featureActive && getNamedId().getCount() == 0) {
            callDisplayListener.onDialStarted(displayAccessor());
        }
        callDisplayListener.onStatusChanged(displayAccessor(), displayText);
        if (callState.isLive()) {
            callDisplayListener.onFocusChanged(displayAccessor(), true);
        }
        else if (callState.equals(CallState.ringIn) && line != null && line.ownsLine(getNamedId())) {
            callDisplayListener.onFocusChanged(displayAccessor(), false);
        }
    }

    @Override
    public void removeDisplayListener(CallDisplayListener callDisplayListener) {
        listeners.removeListener(callDisplayListener, CallDisplayListener.class);
    }

    @Override
    public void featureInvoked(AppEvent appEvent, int featureCode) {
        // configuring is false only after release or handleOutOfService. In that case a toggle
        // soft key or hook-switch event unmarks the on-hook reservation made by
        // handleOutOfService, reports the call inactive to the line and sets the hook-switch
        // controller level to 0, and then an enabled router also gets the event.
        if (!configuring) {
            boolean sendHookswitch = false;
            if (appEvent.equals(SoftKeyEvent.TOGGLE) ||
                appEvent.getClass() == HookSwitchFeature.class)
                sendHookswitch = true;

            if (sendHookswitch) {
                hookSwitchEntry.setMarked(false);
                line.handleCallState(getNamedId(), CallState.inactive, PrivacyLevel.PRIVACY_NONE, callApp.getPrecedence());
                ((HookSwitchController)SystemManager.getRegisteredInterface( HookSwitchController.class).
                                       getInterface(HookSwitchController.class)).setLevel(SoftKeyEvent.TOGGLE,
                    0);
            }
            CallFeatureProvider router = CallAgent.getInstance().getFeatureRouter();
            if (router != null && router.isEnabled(appEvent)) {
                    router.featureInvoked(appEvent, featureCode);
            }
        }
        else {
            // While configuring, soft keys go to the line data with inbound set for the next
            // updateState; other events go to an enabled router if there is one, and to the line
            // data otherwise.
            if (appEvent instanceof SoftKeyEvent) {
                inbound = true;
                line.getData().onFeatureChanged(callId,(SoftKeyEvent)appEvent);
            }else{
                CallFeatureProvider router = CallAgent.getInstance().getFeatureRouter();
                if (router != null && router.isEnabled(appEvent)) {
                    router.featureInvoked(appEvent, featureCode);
                } else {
                    line.getData().featureInvoked( appEvent, featureCode);
                }
            }
        }
    }

    /**
     * The service is looked up on every call rather than cached.
     */
    private IMediaManagerStreaming mediaStreaming() {
        return(IMediaManagerStreaming)SystemManager.getRegisteredInterface( IMediaManagerStreaming.class).
                getInterface(IMediaManagerStreaming.class);
    }

    @Override
    public void keyPressed(InputMode inputMode) {
        // END_CALL goes to the line on release (keyReleased), not here. On press it only stops the
        // off-hook tone, and a failure there is just logged, so the listener echo below still
        // runs.
        if (inputMode != InputMode.END_CALL) {
            line.getData().keyPressed(callId, inputMode.getChar());
        }
        else {
            if (callState.equals(CallState.offHook)) {
                try {
                    mediaStreaming().stopTone(ToneType.STOP, callId.getId());
                }
                catch (Exception e) {
                    CallUiLog.debugService.error("Call", "keyPressed", "keyPressed() throw out: " + e.getMessage());
                }
            }
        }
        // RESET_INPUT is forwarded like any other key and also tells listeners to remove a dial
        // character.
        if (inputMode == InputMode.RESET_INPUT) {
            reset();
        }
        // Runs for every input mode, END_CALL and RESET_INPUT included, whenever the call is off
        // hook.
        if (callState.equals(CallState.offHook)) {
            ConfigSubsystem[] callDisplayListeners = listeners.getListeners(CallDisplayListener.class);
            for (int i = 0; i < callDisplayListeners.length; i++) {
                CallDisplayListener callDisplayListener = (CallDisplayListener)callDisplayListeners[i];
                callDisplayListener.onDialCharacter(displayAccessor(), inputMode.getChar());
            }
        }
    }

    @Override
    public void keyReleased(InputMode inputMode) {
        if (inputMode == InputMode.END_CALL) {
            line.getData().keyPressed(callId, inputMode.getChar());
        }
    }

    @Override
    public void sendChar(char ch) {
        line.getData().keyPressed(this.callId, ch);
    }

    CallParty callInfo() {
        return callApp.getParty();
    }

    public CallAgentListener getSessionHandle() {
        return sessionHandle;
    }

    /**
     * Builds a new CallFeature on each call; when a line is set, the line count is added as the
     * first argument.
     */
    CallFeature displayAccessor() {
        if (line == null) {
            return new CallFeature(callId.getId(), instanceId, callId.getName(), callId.getCount());
        }
        return new CallFeature(line.getCount(), callId.getId(), instanceId, callId.getName(), callId.getCount());
    }

    /**
     * Keeps callApp's current privacy and precedence, so only the state can change.
     */
    void updateState(CallState state) {
        updateState(state, callApp.getPrivacy(), callApp.getPrecedence());
    }

    void updateState(CallState state, PrivacyLevel privacyLevel,
                     PrecedenceLevel precedenceLevel) {
        // nowActive is true on line kind 1 when the state is live, or on kind 2 when outgoing and
        // not inbound. Otherwise it stays false and featureActive follows it below.
        boolean nowActive = false;
        CallState newState = state;
        // line kind 2 is the intercom line
        if (line.getKind() == 1 && state.isLive()) {
            nowActive = true;
        }
        else if (line.getKind() == 2 && (state.isOutgoing() &&
            !callApp.getCallParty().equals(CallDirection.INBOUND))) {
            nowActive = true;
        }
        else if (state.equals(CallState.remoteHold) && this.callState.isConnected()) {
            newState = CallState.localHold;
        }
        boolean callFeature = false;
        boolean callHistory = false;
        boolean changed = false;
        boolean becomeLive = false;
        // LIMITED and FULL both count as private.
        boolean privacy = privacyLevel == PrivacyLevel.PRIVACY_LIMITED ||
            (privacyLevel == PrivacyLevel.PRIVACY_FULL);
        // When privacy changes on a call already in progress, going private stops the line
        // feature, and going public starts it unless the call is ending. The new level is stored
        // only when the new state is not inactive, but changed is set either way.
        if (privacyLevel != callApp.getPrivacy()) {
            if (!callState.equals(CallState.inactive)) {
                if (privacy) {
                    callFeature = true;
                }
                else if (!state.equals(CallState.inactive)) {
                    callHistory = true;
                }
            }
            if (!state.equals(CallState.inactive)) {
                callApp.setPrivacy(privacyLevel);
            }
            changed = true;
        }

        // Every update is logged, even one that changes nothing.
        callLogger.logCall(new Integer(callId.getId()), state, callApp, line.getCount(), line.getText(), line.getLabel(),
                            line.getKind());

        // One snapshot of the listeners serves the dial and focus notifications below.
        ConfigSubsystem[] callHistoryAnnouncers = listeners.getListeners(CallDisplayListener.class);
        if (!newState.equals(callState)) {
            // The timer is marked stopped on every state change, before any restart below.
            callTimer.markStop();
            // Leaving inactive sets the direction and callTypeCode, and starts the line feature
            // unless the call is private. Example: inactive to offHook on a kind 2 line sets the
            // party INBOUND, sets inbound true, sets callTypeCode to 1 if it was 0, and (below)
            // sets the group to user unless it is selected.
            if (callState.equals(CallState.inactive)) {
                callHistory = !privacy;
                if (newState.equals(CallState.offHook)) {
                    if (line.getKind() == 2) {
                        if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
                            CallUiLog.debugService.log(this.toString(), "callState", "Setting CallType INBOUND for OFFHOOK call on INTERCOM_LINE");
                        callApp.setCallParty(CallDirection.INBOUND);
                    }
                    else {
                        callApp.setCallParty(CallDirection.OUTBOUND);
                    }
                    inbound = true;
                    if (callTypeCode == 0)
                        callTypeCode = 1;
                }
                else if (newState.equals(CallState.ringIn)) {
                    callApp.setCallParty(CallDirection.INBOUND);
                    inbound = false;
                    callTypeCode = 2;
                }
                else if (newState.equals(CallState.remoteInUse)) {
                    callApp.setCallParty(CallDirection.OUTBOUND);
                    inbound = false;
                    callTypeCode = 1;
                }
            }
            else if (state.equals(CallState.inactive)) {
                callFeature = !callApp.isFlag();
                callTypeCode = 0;
            }

            else if (state.equals(CallState.remoteInUse)) {
                callFeature = callApp.isFlag();
            }
            else if (state.equals(CallState.offHook) && line.getKind() == 2) {
                inbound = true;
            }
            // a call ringing in goes live when answered (Answer, off hook, speaker, its line key):
            // it takes the focus as a call begun off hook does
            else if (callState.equals(CallState.ringIn) && newState.isLive()) {
                inbound = true;
            }
            // The timer restarts on connected, on any live state reached from remoteInUse, and on
            // whisper on a kind 2 line; other live or off-hook states only set the group.
            if (newState.isLive() || newState.equals(CallState.offHook) ||
                newState.equals(CallState.whisper)) {
                if (!callGroup.equals(CallGroup.selected)) {
                    callGroup = CallGroup.user;
                }
                if (newState.equals(CallState.connected)) {
                    callTimer.markCallStart();
                }
                else if (callState.equals(CallState.remoteInUse) && (newState.isLive())) {
                    callTimer.markCallStart();
                }
                else if (line.getKind() == 2 && newState.equals(CallState.whisper)) {
                    callTimer.markCallStart();
                }

            }
            else if (newState.equals(CallState.remoteInUse) ||
                     newState.equals(CallState.remoteHold)) {
                callGroup = CallGroup.unspecified;
                callTimer.markCallStart();
            }
            if (newState.isLive() && !callState.isLive()) {
                becomeLive = true;
            }
            // The old state is compared above, so it is replaced only after every transition
            // check.
            callState = newState;
            callApp.setState(newState.getId());
            changed = true;
        }
        if (!precedenceLevel.equals(callApp.getPrecedence())) {
            callApp.setPrecedence(precedenceLevel);
            changed = true;
        }
        // Listeners hear onDialStarted only when the call id's count is 0, but they always hear
        // onDialEnded.
        if (nowActive != featureActive) {
            featureActive = nowActive;
            for (int i = 0; i < callHistoryAnnouncers.length; i++) {
                if (nowActive) {
                    if (getNamedId().getCount() == 0) {
                        ((CallDisplayListener)callHistoryAnnouncers[i]).onDialStarted(displayAccessor());
                    }
                }
                else {
                    ((CallDisplayListener)callHistoryAnnouncers[i]).onDialEnded(displayAccessor());
                }
            }
        }
        // When both flags are set, the feature is stopped before it is started again.
        if (callFeature) {
            line.stopFeature(displayAccessor());
        }
        if (callHistory) {
            line.startFeature(displayAccessor());
        }
        // changed() notifies the observer added in initialize, which calls handleEvent.
        if (changed) {
            callApp.changed();
        }
        if (becomeLive) {
            for (int i = 0; i < callHistoryAnnouncers.length; i++) {
                ((CallDisplayListener)callHistoryAnnouncers[i]).onFocusChanged(displayAccessor(), inbound);
            }
        }

        // Cleared so a hint set during this update is not reused by the next one.
        inbound = false;
    }

    public void notifyEnabled(boolean enable) {
        ConfigSubsystem[] callHistoryAnnouncers = listeners.getListeners(CallDisplayListener.class);
        for (int i = 0; i < callHistoryAnnouncers.length; i++) {
            CallDisplayListener callDisplayListener = (CallDisplayListener)callHistoryAnnouncers[i];
            callDisplayListener.onFocusChanged(displayAccessor(), enable);
        }
    }

    @Override
    void configure(CallDirection callDirection, CallAgentNumber a,
                   CallAgentNumber b, CallAgentNumber c,
                   CallAgentNumber dialedNumber,
                   CallAgentNumber callParty, CallId lineMode,
                   SecurityLevel securityLevel) {
        // Each field is stored only when it differs, and the logger entry and callApp.changed()
        // happen once if anything differed.
        boolean changed = false;
        if (!callApp.getCallParty().equals(callDirection)) {
            callApp.setCallParty(callDirection);
            changed = true;
        }
            if (!callApp.getCalledLevel().equals(securityLevel)) {
                callApp.setCalledLevel(securityLevel);
                changed = true;
            }

        if (!callApp.getRouting().equals(lineMode)) {
            callApp.setRouting(lineMode);
            changed = true;
        }
        // The party takes the direction, then b, then a.
        CallParty callInfo = new CallParty(callDirection, b, a);
        if (!callInfo.equals(callApp.getParty())) {
            callApp.setParty(callInfo);
            changed = true;
        }
        if (!dialedNumber.equals(callApp.getCallPartyNumber())) {
            callApp.setCallPartyNumber(dialedNumber);
            changed = true;
        }
        if (!c.equals(callApp.getDialedParty())) {
            callApp.setDialedParty(c);
            changed = true;
        }
        if (!callParty.equals(callApp.getConnectedParty())) {
            callApp.setConnectedParty(callParty);
            changed = true;
        }
        if (changed) {
            callLogger.logCall(new Integer(callId.getId()), callState, callApp, line.getCount(), line.getText(), line.getLabel(),
                                line.getKind());
            callApp.changed();
        }
        // A pair deferred by setNameValue is retried here whether or not anything changed, and it
        // is cleared either way.
        if (!pendingName.equals("")) {
            callLogger.updateCallDetails(new Integer(callId.getId()), line.getCount(), pendingName, pendingValue, line.getText());
            pendingName = "";
            pendingValue = "";
        }
    }

    @Override
    void setLevel(int level) {
        callLogger.updateCall(new Integer(callId.getId()), callState, callApp, line.getCount(), line.getText(), line.getLabel(),
                            level);
    }

    @Override
    void setEnabled(boolean isEnabled) {
        // Enabling selects the call. Disabling leaves an in-progress call in the user group and
        // puts an inactive, ringing or remote-in-use call in no group. The flag is what
        // isSpeakerActive and updateState's feature choices read.
        if (isEnabled) {
            callGroup = CallGroup.selected;
        }
        else if (!callState.equals(CallState.inactive) && !callState.equals(CallState.ringIn) &&
                 !callState.equals(CallState.remoteInUse)) {
            callGroup = CallGroup.user;
        }
        else {
            callGroup = CallGroup.unspecified;
        }
        callApp.setFlag(isEnabled);
        callApp.changed();
    }

    @Override
    void setSettings(SecurityLevel levelctrl)
    {
        callApp.setCallerLevel(levelctrl);
        callApp.changed();
    }

    @Override
    void setNameValue(String name, String value) {
        // When the logger refuses the details, they are kept for the next configure; on success
        // the whole call is logged again.
        if (!callLogger.updateCallDetails(new Integer(callId.getId()), line.getCount(), name, value, line.getText())) {
            pendingName = name;
            pendingValue = value;
        }
        else {
            callLogger.logCall(new Integer(callId.getId()), callState, callApp, line.getCount(), line.getText(), line.getLabel(),
                                line.getKind());
        }
    }

    @Override
    void addNameValue(String name, String value) {
        callLogger.updateCallName(new Integer(callId.getId()), name, value);
    }

    @Override
    void setText(String text) {
        // Kept so that addDisplayListener can replay it.
        displayText = text;
        ConfigSubsystem[] callHistoryAnnouncers = listeners.getListeners(CallDisplayListener.class);
        for (int i = 0; i < callHistoryAnnouncers.length; i++) {
            CallDisplayListener callDisplayListener = (CallDisplayListener)callHistoryAnnouncers[i];
            callDisplayListener.onStatusChanged(displayAccessor(), text);
        }
    }

    @Override
    void setFeatures(ListenedFeature[] features) {
        // softKeys is null after release, so this needs initialize first.
        softKeys.setItems(features);
        notifyFeatures(features);
    }

    @Override
    void reset() {
        ConfigSubsystem[] callHistoryAnnouncers = listeners.getListeners(CallDisplayListener.class);
        for (int i = 0; i < callHistoryAnnouncers.length; i++) {
            CallDisplayListener callDisplayListener = (CallDisplayListener)callHistoryAnnouncers[i];
            callDisplayListener.onDialCharacterRemoved(displayAccessor());
        }
    }

    @Override
    public void writeChar(char ch) {
        // Dial characters and dial strings reach listeners only while the call is off hook.
        if (callState.equals(CallState.offHook)) {
            ConfigSubsystem[] callHistoryAnnouncers = listeners.getListeners(CallDisplayListener.class);
            for (int i = 0; i < callHistoryAnnouncers.length; i++) {
                CallDisplayListener callDisplayListener = (CallDisplayListener)callHistoryAnnouncers[i];
                callDisplayListener.onDialCharacter(displayAccessor(), ch);
            }
        }
    }

    @Override
    public void writeText(String text) {
        if (callState.equals(CallState.offHook)) {
            ConfigSubsystem[] callHistoryAnnouncers = listeners.getListeners(CallDisplayListener.class);
            for (int i = 0; i < callHistoryAnnouncers.length; i++) {
                CallDisplayListener callDisplayListener = (CallDisplayListener)callHistoryAnnouncers[i];
                callDisplayListener.onDialString(displayAccessor(), text);
            }
        }
    }

    void initialize(NamedId id) {
        // Resets the call to inactive with a new callApp, soft-key holder and zeroed timer. The
        // line, queues, listeners, inbound, callTypeCode and pending name/value are left as they
        // were.
        this.configuring = true;
        this.active = true;
        if (softKeys != null) {
            softKeys.clearItems();
        }
        softKeys = new ObjectArrayHolder();
        softKeys.noop();
        callTimer.reset();
        callId = id;
        callApp = new CallAgentApp("Call-" + instanceId);
        callApp.setListener(this);
        // bound to the call: its changes (callApp.changed()) reach handleEvent, which passes them on
        callApp.addObserver(new AppEvent.Observer() {
            public void eventChanged(AppEvent changed) {
                handleEvent(changed);
            }
        });
        callApp.setHistory(callTimer);
        callState = CallState.inactive;
        callGroup = CallGroup.unspecified;
        featureActive = false;
        appHandler = null;
    }

    void reinitialize() {
        // Keeps the current call id and pushes an empty soft-key list to the listeners.
        initialize(callId);
        setFeatures(new ListenedFeature[] {});
    }

    void release() {
        if (active) {
            // The inactive update runs first so that listeners and the logger see the call end.
            // Listeners are then dropped by unregistering and re-registering the type, so the
            // empty soft keys from reinitialize reach nobody.
            updateState(CallState.inactive);
            listeners.unregisterType(CallDisplayListener.class); listeners.registerType(CallDisplayListener.class);
            reinitialize();
            active = false;
            configuring = false;
            // After this, softKeys is null until initialize runs, and the session's queues and any
            // hook-switch reservation are released; the line reference stays.
            softKeys.clearItems();
            softKeys = null;
            line.getSink().destroyQueue(sessionHandle);
            line.getSink().destroyQueue((cip.sys.MessageSource) featureHandle);
            if (hookSwitchEntry != null) {
                hookSwitchEntry.setMarked(false);
                hookSwitchEntry.detach();
                hookSwitchEntry = null;
                line.getSink().destroyQueue(hookSwitchHandle);
                hookSwitchHandle = null;
            }
        }
    }

    void handleOutOfService() {
        configuring = false;
        // A live call stays up with a localized status text and two soft keys. Slot 1 is the
        // toggle, and slot 0 is the router's default feature, filled only when a router exists and
        // the mute-enable property is true. A call that is not live is released instead.
        if (callState.isLive()) {
            setText(LocalizedStrings.getString(343));
            ListenedFeature[] arrayOfListenedFeatures = new ListenedFeature[2];
            arrayOfListenedFeatures[0] = null;
            arrayOfListenedFeatures[1] = SoftKeyEvent.TOGGLE.getFeature();
            if (CallAgent.getInstance().getFeatureRouter() != null) {
                try {
                    PropertyManagerServices propertyManagerServices = SystemManager.getPropertyManager();
                    BooleanProperty booleanProperty = (BooleanProperty)propertyManagerServices.getProperty( "device.settings.config.vendorconfig.muteenable");
                    if (booleanProperty.getValue()) {
                        Property property = propertyManagerServices.getProperty( "device.mediamanager.hookswitchstate");
                        // The default feature is disabled while the hook switch reads ON_HOOK;
                        // otherwise the router is refreshed if it is ready and the feature is
                        // enabled.
                        if (property != null && ((IntegerProperty)property).getValue() == HookSwitchFeature.ON_HOOK.getValue()) {
                            CallAgent.getInstance().getFeatureRouter().getDefault().setEnabled( false);
                        } else {
                            if (CallAgent.getInstance().getFeatureRouter().isReady()) {
                                CallAgent.getInstance().getFeatureRouter().refresh();
                            }
                            CallAgent.getInstance().getFeatureRouter().getDefault().setEnabled( true);
                        }
                        arrayOfListenedFeatures[0] = CallAgent.getInstance().getFeatureRouter().getDefault();
                        if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
                            CallUiLog.debugService.log(this.getClass().getName(), "outOfService",
                                                       "Inserting Softkey " +
                                                       CallAgent.getInstance().getFeatureRouter().getDefault().getLabel() + " " +
                                                       CallAgent.getInstance().getFeatureRouter().getDefault().toString());
                    }
                }
                catch (PropertyException propertyException) {
                    // A property lookup failure is only logged, and slot 0 stays null.
                    if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
                        CallUiLog.debugService.log(this.getClass().getName(), "outOfService", propertyException.toString());
                }
            }
            arrayOfListenedFeatures[1].setEnabled(true);
            setFeatures(arrayOfListenedFeatures);
            // The on-hook switch is reserved, a dispatcher queue is opened for its callbacks, and
            // the reservation is marked; featureInvoked and release undo the marking.
            hookSwitchEntry = SystemManager.getService("onhookswitch").
                              reserve(this, 11);
            hookSwitchHandle = (ReservationListenerProxy)line.getSink().createMessageQueue(new ReservationListenerDispatcher(this),
                                               ReservationListenerProxy.FAMILY);
            hookSwitchEntry.setMarked(true);
            CallAgent.getInstance().markPreserved();
        }
        else {
            release();
        }
    }

    CallGroup getCallGroup() {
        return callGroup;
    }

    @Override
    CallState getCallState() {
        return callState;
    }

    PrecedenceLevel getPrecedence() {
        return callApp.getPrecedence();
    }

    boolean isSpeakerActive() {
        return callApp.isFlag();
    }

    PrivacyLevel getPrivacy() {
        return callApp.getPrivacy();
    }

    NamedId getNamedId() {
        return callId;
    }

    ElapsedTimer getCallTimer() {
        return callTimer;
    }

    public void onResourceAdded(Reservation timerEntry, ReservableResource reservableResource) {
    }

    @Override
    public void onReleased(Reservation timerEntry, ReservableResource reservableResource) {
    }

    @Override
    public void onGranted(Reservation timerEntry, ReservableResource reservableResource) {
        // The granted hook switch sends its events to the featureHandle queue opened in setLine.
        if (reservableResource.getName().equals("onhookswitch")) {
            ((MediaResource)reservableResource).setListener(featureHandle);
        }
    }

    @Override
    public void onPreempted(Reservation timerEntry, ReservableResource reservableResource, boolean bool) {
        // On preemption the hook switch is released and this reservation is removed.
        if (reservableResource.getName().equals("onhookswitch")) {
            ((MediaResource)reservableResource).release();
            timerEntry.remove();
        }
    }

    public int getCallId() {
        return callId.getId();
    }

    /**
     * A lower priority value wins, ties return false, and non-CallSession objects never
     * lose. When both calls are in the user group, the state value is subtracted from both sides.
     * Example: if the values differ only in timer seconds, 10 vs 30, the 10-second call wins.
     */
    public boolean hasPriorityOver(Prioritized prioritized) {
        if (prioritized.getClass() == CallSession.class) {
            CallSession callivr = (CallSession)prioritized;
            int p1 = getPriority();
            int p2 = callivr.getPriority();
            if (callGroup.equals( CallGroup.user) &&
                callivr.getCallGroup().equals( CallGroup.user)) {
                p1 -= getCallState().getValue();
                p2 -= callivr.getCallState().getValue();
            }
            if (p1 < p2) {
                return true;
            }
        }
        return false;
    }

    int getPriority() {

        // The priority is the sum of group value, precedence level, state value and elapsed
        // seconds; for example, 2 + 1 + 3 + 10 seconds gives 16.
        int val = getCallGroup().getValue() +
                    getPrecedence().getLevel() +
                    getCallState().getValue() + callTimer.getSeconds();
        return val;
    }

    @Override
    void setIndex(int index) {
        callIndex = index;
    }

    int getCallIndex() {
        return callIndex;
    }

    @Override
    public void toXml(LogFileWriter logFileWriter) {
        new CallInfoXmlElement(this).toXml(logFileWriter);
    }

    @Override
    public CallState getState() {
        return callState;
    }

    public boolean isInbound() {
        return inbound;
    }

    public int getCallTypeCode() {
        return callTypeCode;
    }
}
