/*
 * Plays a dial string into a call once the call reaches offHook or connected, either as one enbloc
 * text or digit by digit with DTMF bursts. startDialer records the number and listeners and arms a
 * 3-second timer. onCallState, fed by CallEventMessage, moves the dialer into its sending state
 * and shortens the timer to 200 ms. Each timerFired then sends the whole number or the next digit
 * and re-arms itself until the number is exhausted, when stopDialing reports the result. One
 * shared instance exists, and initialize must run before startDialer because it creates the timer
 * and its queue.
 */
package cip.sccp;

import app.InputMode;
import cip.callagent.RegistrationListener;
import cip.callagent.CallAgentListProperty;
import cip.callagent.CallInfoListener;
import cip.callagent.CallParty;
import cip.callagent.CallState;
import cip.callagent.CtiResult;
import cip.callagent.NamedId;
import cip.logger.LogLevel;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.service.DialUri;
import cip.sys.MessageQueueManager;
import cip.sys.PollTimer;
import cip.sys.QueueEmptyException;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

final class Dialer implements TimerEvents
{
    private final String dialableChars = "+0123456789*#";

    /**
     * Created in the static initializer, so every caller of getInstance gets the same object.
     */
    private static final Dialer instance;

    /**
     * Message queue that delivers this dialer's timer events; created in initialize and destroyed
     * in shutdown.
     */
    private ScheduledTask dialerHandle;

    private PollTimer timer;

    /**
     * Lower-cased in startDialer, and replaced by the parsed number when the text carries a
     * colon-separated suffix.
     */
    private String calledNumber;

    /**
     * Position of the next character to send in digit-by-digit mode; it equals the number's length
     * once dialing is complete.
     */
    private int digitIndex;

    private CallInfoListener callHandler;

    private MessageQueueManager systemHandle;

    private RegistrationListener callAgent;

    /**
     * Call reference captured from the first offHook or connected event; every sent character and
     * the enbloc text are addressed to it.
     */
    private NamedId callRef;

    private InputMode currentKey;

    private String externalAppId;

    private int useExternalAppUI;

    /**
     * 0 sends DTMF as RFC 2833 only; any other value lets the media manager choose between PCM and
     * RFC 2833. stopDialing resets it to 1.
     */
    private int audibleFeedback;

    private boolean gotCauseTwo;

    private int lastCause;

    /**
     * 0 is idle, 1 is waiting for the call to go off hook or connect, 2 is sending, and 3 is
     * paused on a comma.
     */
    private int dialState;

    /**
     * True while the latest reported state is inactive; a sending tick in that case aborts the
     * dial.
     */
    private boolean isDialOnly;

    /**
     * Requested by the caller, but forced off by a comma in the number or by the useenblocdialing
     * property being false.
     */
    private boolean enblocDialing;

    private Dialer() {
        super();
        this.externalAppId = "";
        this.useExternalAppUI = 0;
        this.audibleFeedback = 1;
        this.gotCauseTwo = false;
        this.lastCause = 0;
        this.dialState = 0;
        this.isDialOnly = false;
        this.enblocDialing = false;
    }

    static Dialer getInstance() {
        return Dialer.instance;
    }

    /**
     * Must be called after initialize. If no offHook or connected event arrives within 3000 ms,
     * the timer fires while dialState is still 1 and the dial is aborted.
     */
    void startDialer(final String calledPartyNumber, final CallInfoListener callHandler, final RegistrationListener callAgent, final boolean enbloc) {
        this.calledNumber = calledPartyNumber.toLowerCase();
        this.digitIndex = 0;
        this.callHandler = callHandler;
        this.callAgent = callAgent;
        this.dialState = 1;
        this.timer.start(3000L, 1);
        this.enblocDialing = enbloc;
        // 58 is the char code of a colon; its presence means the number carries extra URI
        // parameters.
        final int hasExtApp = this.calledNumber.indexOf(58);
        if (hasExtApp != -1) {
            // The original, not lower-cased, text is parsed as a Dial URI. On success its number
            // and external app settings replace the raw string; on failure everything from the
            // colon onward is dropped. Example: "5551234:x" that fails to parse dials "5551234".
            final String dialUriText = "Dial:" + calledPartyNumber;
            final DialUri uri = new DialUri(dialUriText);
            if (uri.parse()) {
                if (SccpLog.isLoggable(LogLevel.DEBUG)) {
                    SccpLog.logger.log(this.getClass().getName(), "?", "Dialer::startDialer: after parseUri: calledPartyNumber: " + calledPartyNumber);
                    SccpLog.logger.log(this.getClass().getName(), "?", "Dialer::startDialer: after parseUri: getExternalAppId(): " + uri.getDisplayName() + "   getUseExternalAppUI(): " + uri.getUseExternalAppUi() + "   getAudibleFeedback: " + uri.getAudibleFeedback());
                }
                this.calledNumber = uri.getNumber();
                this.setExternalAppInfo(uri.getDisplayName(), uri.getUseExternalAppUi(), uri.getAudibleFeedback());
            }
            else {
                this.calledNumber = calledPartyNumber.substring(0, hasExtApp);
            }
        }
        // a pause character (',') forces digit-by-digit dialing
        if (this.calledNumber.indexOf(44) != -1) {
            this.enblocDialing = false;
        }
        if (this.enblocDialing) {
            try {
                // A PropertyException is logged and leaves enbloc as the caller requested.
                final Property enbloc_property = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.useenblocdialing");
                if (this.enblocDialing && !((BooleanProperty)enbloc_property).getValue()) {
                    this.enblocDialing = false;
                }
            }
            catch (PropertyException e) {
                if (SccpLog.isLoggable(LogLevel.ERROR)) {
                    SccpLog.logger.error(this.getClass().getName(), "?", e.toString());
                }
            }
        }
        if (SccpLog.isLoggable(LogLevel.DEBUG)) {
            SccpLog.logger.log(this.getClass().getName(), "startDialer", "Using Enbloc Dialing: " + this.enblocDialing);
        }
    }

    /**
     * Used when the call is already in a known state: if that state is offHook or connected,
     * digits start after 200 ms instead of waiting for a later event.
     */
    void startDialerWithState(final String calledPartyNumber, final CallInfoListener callHandler, final CallState callState, final NamedId callReference, final RegistrationListener callAgent, final boolean enbloc) {
        this.startDialer(calledPartyNumber, callHandler, callAgent, enbloc);
        this.onCallState(callState, callReference);
    }

    /**
     * Reports the result with an empty party and inactive state. It then clears callAgent so later
     * ticks do nothing, and restores the external app defaults.
     */
    void stopDialing(final CtiResult result) {
        this.callHandler.sendCallInfo(result, CallParty.EMPTY, CallState.inactive, "");
        this.callAgent = null;
        this.externalAppId = "";
        this.useExternalAppUI = 0;
        this.audibleFeedback = 1;
        this.gotCauseTwo = false;
    }

    /**
     * Creates the timer queue and the PollTimer bound to it; timerFired is invoked through this
     * queue.
     */
    void initialize(final MessageQueueManager systemHandle) {
        this.systemHandle = systemHandle;
        this.dialerHandle = (ScheduledTask)systemHandle.createMessageQueue(new TimerMessageSink(this), TimerEvents.TIMER_FAMILY);
        this.timer = new PollTimer(this.dialerHandle, "Dialer.initialize");
    }

    /**
     * Cancels any pending tick before destroying the queue it would be delivered on.
     */
    void shutdown() {
        this.timer.cancel();
        this.systemHandle.destroyQueue(this.dialerHandle);
        this.systemHandle = null;
        this.callAgent = null;
    }

    /**
     * Only the first offHook or connected event while dialState is 1 starts dialing; later events
     * only update isDialOnly.
     */
    void onCallState(final CallState callState, final NamedId callRef) {
        this.isDialOnly = callState.equals(CallState.inactive);
        if (this.dialState == 1 && callState.equals(CallState.offHook)) {
            this.dialState = 2;
            // The offHook path copies the external app id, UI flag and audible feedback onto the
            // call reference; the connected path leaves the reference untouched.
            callRef.setNameAndCount(this.externalAppId, this.useExternalAppUI);
            if (SccpLog.isLoggable(LogLevel.DEBUG)) {
                SccpLog.logger.log(this.getClass().getName(), "?", "callState(callReference: " + callRef.getId() + ", externalAppId: " + this.externalAppId + ", useExternalAppUI: " + this.useExternalAppUI + ", audibleFeedback: " + this.audibleFeedback + ")\n");
            }
            callRef.setOrder(this.audibleFeedback);
            this.callRef = callRef;
            this.timer.restart(200L);
        }
        if (this.dialState == 1 && callState.equals(CallState.connected)) {
            this.dialState = 2;
            this.callRef = callRef;
            this.timer.restart(200L);
        }
    }

    /**
     * One state-machine step per tick. With no callAgent, after stopDialing or shutdown, a pending
     * wait simply returns to idle. State 3 ends a comma pause by re-entering as state 2. State 2
     * aborts if the call went inactive, completes once every character is sent, or else sends the
     * enbloc text or the next digit. A tick in state 0 or 1 with a callAgent means the call never
     * went off hook in time, so the dial is aborted.
     */
    @Override
    public void timerFired(final PollTimer source) {
        if (this.callAgent == null) {
            if (this.dialState == 1) {
                this.dialState = 0;
            }
        }
        else if (this.dialState == 3) {
            this.dialState = 2;
            this.timerFired(source);
        }
        else if (this.dialState == 2) {
            if (this.isDialOnly) {
                this.stopDialing(CtiResult.ABORTED);
            }
            else if (this.digitIndex == this.calledNumber.length()) {
                this.stopDialing(CtiResult.COMPLETED);
            }
            else if (this.enblocDialing) {
                if (SccpLog.isLoggable(LogLevel.DEBUG)) {
                    SccpLog.logger.log(this.getClass().getName(), "timerFired", "calledPartyNumber (before): '" + this.calledNumber + "'");
                }
                // Protocol versions up to 16 get the plus removed, unless the ccmlist property
                // reports an established entry.
                boolean stripPlus = CcApi.getInstance().getPrimaryConnection().getProtocolVersion() <= 16;
                if (stripPlus && ((CallAgentListProperty)SystemManager.getPropertyManager().getProperty("device.settings.ccmlist")).hasEstablishedEntry()) {
                    if (SccpLog.isLoggable(LogLevel.DEBUG)) {
                        SccpLog.logger.log(this.getClass().getName(), "timerFired", "CallAgentList contains Active SRST. Not stripping plus ('+').");
                    }
                    stripPlus = false;
                }
                if (SccpLog.isLoggable(LogLevel.DEBUG)) {
                    SccpLog.logger.log(this.getClass().getName(), "timerFired", "stripPlus: " + stripPlus);
                }
                // The first pass maps each character through InputMode and drops those it does not
                // recognise.
                final StringBuffer trans_num = new StringBuffer(this.calledNumber.length());
                for (int i = 0; i < this.calledNumber.length(); ++i) {
                    this.currentKey = InputMode.fromChar(this.calledNumber.charAt(i));
                    if (this.currentKey != null) {
                        trans_num.append(this.currentKey.toString());
                    }
                }
                // The second pass keeps only plus, digits, star and hash, and drops plus when
                // stripPlus is set. Example: "+15550100" with stripPlus true becomes "15550100".
                final StringBuffer whittle_num = new StringBuffer(trans_num.length());
                for (int j = 0; j < trans_num.length(); ++j) {
                    if ("+0123456789*#".indexOf(trans_num.charAt(j)) >= 0) {
                        if (trans_num.charAt(j) == '+') {
                            if (!stripPlus) {
                                whittle_num.append(trans_num.charAt(j));
                            }
                        }
                        else {
                            whittle_num.append(trans_num.charAt(j));
                        }
                    }
                }
                if (SccpLog.isLoggable(LogLevel.DEBUG)) {
                    SccpLog.logger.log(this.getClass().getName(), "timerFired", "calledPartyNumber (after ): '" + whittle_num.toString() + "'");
                }
                // The filtered number is shown on the line and sent as identity in one step.
                // digitIndex is then moved to the end before completion is reported.
                this.callAgent.dispatchLineText(this.callRef, whittle_num.toString());
                CcApi.getInstance().getPrimaryConnection().sendIdentity(whittle_num.toString(), this.callRef.getType());
                this.digitIndex = this.calledNumber.length();
                this.stopDialing(CtiResult.COMPLETED);
            }
            else {
                // The index advances before the comma test, so the tick after the pause resumes
                // with the character following the comma.
                final char ch = this.calledNumber.charAt(this.digitIndex++);
                // ',' pauses dialing for a second
                if (ch == ',') {
                    this.dialState = 3;
                    source.start(1000L, 1);
                    return;
                }
                // Characters that InputMode cannot map are skipped at once by recursing, without
                // waiting for a tick.
                this.currentKey = InputMode.fromChar(ch);
                if (this.currentKey != null) {
                    try {
                        // keeps the QueueEmptyException handler below legal
                        if (false) {
                            throw (QueueEmptyException) null;
                        }
                        // Media manager failures are swallowed, so the digit is still reported
                        // below and dialing continues.
                        if (this.audibleFeedback == 0) {
                            getMediaManager().sendDtmfBurst(this.currentKey, ToneDirection.RFC2833, 75);
                        }
                        else {
                            getMediaManager().sendDtmfBurst(this.currentKey, ToneDirection.PCM_RFC2833_AUTO_SELECT, 75);
                        }
                    }
                    catch (MediaManagerException ex) {}
                    catch (QueueEmptyException ex) {}
                    // The character is reported to the call agent and sent as a peer address, then
                    // the next digit is scheduled 140 ms later.
                    this.callAgent.dispatchLineChar(this.callRef, this.currentKey.getChar());
                    CcApi.getInstance().getPrimaryConnection().sendPeerAddress(CcApi.translateKeyPad(this.currentKey), this.callRef);
                    source.start(140L, 1);
                }
                else {
                    this.timerFired(source);
                }
            }
        }
        else {
            this.stopDialing(CtiResult.ABORTED);
        }
    }

    @Override
    public void timerCanceled(final PollTimer source) {
    }

    /**
     * Looks the media manager up from the system registry on every call rather than keeping a
     * reference.
     */
    private static IMediaManagerUserInput getMediaManager() {
        return (IMediaManagerUserInput)SystemManager.getRegisteredInterface(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class);
    }

    /**
     * These values are copied onto the call reference at the next offHook in onCallState.
     * stopDialing restores the id to "", the UI flag to 0 and feedback to 1.
     */
    void setExternalAppInfo(final String externalAppId, final int useExternalAppUI, final int audibleFeedback) {
        this.externalAppId = externalAppId;
        this.useExternalAppUI = useExternalAppUI;
        this.audibleFeedback = audibleFeedback;
        if (SccpLog.isLoggable(LogLevel.DEBUG)) {
            SccpLog.logger.log(this.getClass().getName(), "?", "Dialer::setExternalAppInfo--(audibleFeedback: " + audibleFeedback + ")\n");
        }
    }

    void setAudibleFeedbackInfo(final int audibleFeedback) {
        this.audibleFeedback = audibleFeedback;
        if (SccpLog.isLoggable(LogLevel.DEBUG)) {
            SccpLog.logger.log(this.getClass().getName(), "?", "Dialer::setAudibleFeedbackInfo--(audibleFeedback: " + audibleFeedback + ")\n");
        }
    }

    public int getAudibleFeedback() {
        return this.audibleFeedback;
    }

    /**
     * Records the cause. A cause of 2 also sets gotCauseTwo, which stays set until stopDialing
     * clears it.
     */
    void setLastCause(final int lastCause) {
        this.lastCause = lastCause;
        if (lastCause == 2) {
            this.gotCauseTwo = true;
        }
    }

    static {
        instance = new Dialer();
    }
}
