/*
 * Defines the fixed set of call states as named UniqueKey instances, each with a bit pattern and
 * the ability to write itself as XML. The constructor is private, so only the thirteen statics
 * exist and code compares states by identity. fromValue maps a numeric id back to a state, and the
 * is* predicates group the states into outgoing, live, connected and audible sets.
 */
package cip.callagent;

import app.UniqueKey;
import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;
import elrovio.xml.XmlSerializable;

/**
 * Describes the state of a call.  Valid values are INACTIVE, OFFHOOK,
 * DIALING, PROCEEDING, RINGOUT, RINGIN, CONNECTED, REMOTEINUSE, LOCALHOLD,
 * REMOTEHOLD, CLAIMED, HOLDREVERTED, WHISPER.
 * It also contains some helper functions for determining dialog states.
 */
public final class CallState extends UniqueKey implements XmlSerializable
{
    private final AbstractXmlElement xmlAdapter;
    public static final CallState inactive;
    public static final CallState offHook;
    public static final CallState dialing;
    public static final CallState proceeding;
    public static final CallState ringOut;
    public static final CallState ringIn;
    public static final CallState connected;
    public static final CallState remoteInUse;
    public static final CallState localHold;
    public static final CallState remoteHold;
    public static final CallState claimed;
    public static final CallState holdReverted;
    public static final CallState whisper;
    /**
     * Returned by getStateBits. Several states share a value: offHook, dialing, proceeding and
     * connected all use 4194304, so the bits alone do not identify a state.
     */
    private final int stateBits;
    
    /**
     * Constructs a CallState
     *
     * @param name string
     * @param stateBits int
     */
    private CallState(final String name, final int stateBits) {
        super(name);
        xmlAdapter = new CallStateXml(this);
        this.stateBits = stateBits;
    }
    
    /**
     * Method CallState::fromValue
     *
     * @param value int
     * @return the matching state, INACTIVE if none matches
     */
    public static CallState fromValue(final int value) {
        // Each id is compared in turn against the states. Because of the fallback, callers never
        // get null, but an unrecognised id cannot be told apart from a real inactive one.
        CallState callState;
        if (value == CallState.inactive.getId()) {
            callState = CallState.inactive;
        }
        else if (value == CallState.offHook.getId()) {
            callState = CallState.offHook;
        }
        else if (value == CallState.dialing.getId()) {
            callState = CallState.dialing;
        }
        else if (value == CallState.proceeding.getId()) {
            callState = CallState.proceeding;
        }
        else if (value == CallState.ringOut.getId()) {
            callState = CallState.ringOut;
        }
        else if (value == CallState.ringIn.getId()) {
            callState = CallState.ringIn;
        }
        else if (value == CallState.connected.getId()) {
            callState = CallState.connected;
        }
        else if (value == CallState.remoteInUse.getId()) {
            callState = CallState.remoteInUse;
        }
        else if (value == CallState.localHold.getId()) {
            callState = CallState.localHold;
        }
        else if (value == CallState.remoteHold.getId()) {
            callState = CallState.remoteHold;
        }
        else if (value == CallState.claimed.getId()) {
            callState = CallState.claimed;
        }
        else if (value == CallState.holdReverted.getId()) {
            callState = CallState.holdReverted;
        }
        else if (value == CallState.whisper.getId()) {
            callState = CallState.whisper;
        }
        else {
            callState = CallState.inactive;
        }
        return callState;
    }
    
    int getStateBits() {
        return this.stateBits;
    }
    
    static int getConnectedMask() {
        // 4718592 is the sum of the 4194304 and 524288 state bit values.
        return 4718592;
    }
    
    /**
     * True for the four outgoing states and for connected; ringIn, the hold states and whisper are
     * not live.
     */
    public boolean isLive() {
        boolean b = false;
        if (this.isOutgoing() || this == CallState.connected) {
            b = true;
        }
        return b;
    }
    
    public boolean isOutgoing() {
        boolean b = false;
        if (this == CallState.offHook || this == CallState.dialing || this == CallState.proceeding || this == CallState.ringOut) {
            b = true;
        }
        return b;
    }
    
    public boolean isConnected() {
        boolean b = false;
        if (this == CallState.connected) {
            b = true;
        }
        return b;
    }
    
    /**
     * True for the outgoing states and for whisper, but not for connected.
     */
    public boolean isAudible() {
        boolean b = false;
        if (this.isOutgoing() || this == CallState.whisper) {
            b = true;
        }
        return b;
    }
    
    @Override
    public void toXml(final LogFileWriter logFileWriter) {
        this.writeXml(logFileWriter, false);
    }
    
    /**
     * The same state is written under the LineState tag when it describes a line and under
     * CallState otherwise. A new adapter is built on each call.
     */
    public void writeXml(final LogFileWriter logFileWriter, final boolean lineState) {
        String s;
        if (lineState) {
            s = "LineState";
        }
        else {
            s = "CallState";
        }
        new CallStateXml(this, s).toXml(logFileWriter);
    }
    
    static {
        // inactive has bits 0, and remoteInUse and claimed share 1048576.
        inactive = new CallState("INACTIVE", 0);
        offHook = new CallState("OFFHOOK", 4194304);
        dialing = new CallState("DIALING", 4194304);
        proceeding = new CallState("PROCEEDING", 4194304);
        ringOut = new CallState("RINGOUT", 3670016);
        ringIn = new CallState("RINGIN", 3145728);
        connected = new CallState("CONNECTED", 4194304);
        remoteInUse = new CallState("REMOTEINUSE", 1048576);
        localHold = new CallState("LOCALHOLD", 2097152);
        remoteHold = new CallState("REMOTEHOLD", 1572864);
        claimed = new CallState("CLAIMED", 1048576);
        holdReverted = new CallState("HOLDREVERTED", 2621440);
        whisper = new CallState("WHISPER", 524288);
    }
}
