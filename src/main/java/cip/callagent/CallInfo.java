package cip.callagent;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One call of the call history: the line, the parties (entries[0], and entries[1] when the other
 * party changed during the call), the direction, the times and the list (property) the call was
 * filed into. Stored in CallHistoryProperty through writeTo/readFrom.
 */
public final class CallInfo {
    public int lineInstance;
    public final CallParties[] entries = new CallParties[2];
    public Integer id = new Integer(0);
    CallState state = CallState.inactive;
    public String remoteName = "";
    public String remoteNumber = "";
    /** CallDirection name: INBOUND, OUTBOUND or FORWARD. */
    public String direction = "";
    public String lineNumber = "";
    public String lineName = "";
    CallHistoryProperty property = null;
    private String callCategory = "";
    private long startTime = 0;
    private long endTime = 0;
    private long duration = 0;
    private boolean logged = false;
    private boolean placed = false;
    private boolean complete = false;

    CallInfo() {
        entries[0] = new CallParties("", "", "", "", "");
    }

    CallInfo(int lineInstance, String calledName, String calledNumber, String callingName, String callingNumber,
             String callingAltId, Integer callId, CallState state, String remoteName, String remoteNumber,
             String direction, String lineNumber, String lineName) {
        this.lineInstance = lineInstance;
        this.entries[0] = new CallParties(calledName, calledNumber, callingName, callingNumber, callingAltId);
        this.id = callId;
        this.state = state;
        this.remoteName = remoteName == null ? "" : remoteName;
        this.remoteNumber = remoteNumber == null ? "" : remoteNumber;
        this.direction = direction;
        this.callCategory = direction;
        this.lineNumber = lineNumber == null ? "" : lineNumber;
        this.lineName = lineName == null ? "" : lineName;
        this.startTime = System.currentTimeMillis();
    }

    public CallState getState() {
        return state;
    }

    public Integer getCallReference() {
        return id;
    }

    boolean isLogged() {
        return logged;
    }

    void setLogged(boolean logged) {
        this.logged = logged;
    }

    public boolean isPlaced() {
        return placed;
    }

    void setPlaced(boolean placed) {
        this.placed = placed;
    }

    boolean isComplete() {
        return complete;
    }

    public long getStartTime() {
        return startTime;
    }

    void setStartTime(long time) {
        this.startTime = time;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * The duration runs from the start time; a call never started keeps 0.
     */
    void setEndTime(long time) {
        this.endTime = time;
        if (startTime != 0 && time > startTime) {
            this.duration = time - startTime;
        }
    }

    public long getDuration() {
        return duration;
    }

    public String getCallCategory() {
        return callCategory;
    }

    void setCallCategory(String category) {
        this.callCategory = category;
    }

    /**
     * The call has ended: its duration is the one its timer measured.
     */
    void finish(ElapsedTimer timer) {
        this.endTime = System.currentTimeMillis();
        this.duration = timer.getSessionDuration();
        this.complete = true;
        if (property != null) {
            property.setPropertyChanged();
        }
    }

    /**
     * The number of the other party, by which the unique-call list groups calls; "" when unknown.
     */
    public String getKey() {
        if (direction.equals(CallDirection.OUTBOUND.toString())) {
            return entries[0].calledNumber;
        }
        return entries[0].callingNumber;
    }

    void writeTo(DataOutput out) throws IOException {
        out.writeInt(lineInstance);
        out.writeInt(id.intValue());
        out.writeUTF(remoteName);
        out.writeUTF(remoteNumber);
        out.writeUTF(direction);
        out.writeUTF(lineNumber);
        out.writeUTF(lineName);
        out.writeUTF(callCategory);
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeLong(duration);
        out.writeBoolean(placed);
        out.writeBoolean(entries[1] != null);
        entries[0].writeTo(out);
        if (entries[1] != null) {
            entries[1].writeTo(out);
        }
    }

    /**
     * A stored call is read back as logged and complete.
     */
    void readFrom(DataInput in, int version) throws IOException {
        lineInstance = in.readInt();
        id = new Integer(in.readInt());
        remoteName = in.readUTF();
        remoteNumber = in.readUTF();
        direction = in.readUTF();
        lineNumber = in.readUTF();
        lineName = in.readUTF();
        callCategory = in.readUTF();
        startTime = in.readLong();
        endTime = in.readLong();
        duration = in.readLong();
        placed = in.readBoolean();
        boolean second = in.readBoolean();
        entries[0] = CallParties.readFrom(in);
        entries[1] = second ? CallParties.readFrom(in) : null;
        logged = true;
        complete = true;
    }

    /*
     * The parties as the call lists show them: the called party (name, number) is the primary
     * one, the calling party (name, number, alternate id) the secondary one.
     */

    private boolean isOutbound() {
        return direction.equals(CallDirection.OUTBOUND.toString());
    }

    /** The other party's name: the called party of a placed call, else the calling party. */
    public String getName() {
        return isOutbound() ? entries[0].calledName : entries[0].callingName;
    }

    /** The other party's number (the key the unique-call list groups by). */
    public String getNumber() {
        return getKey();
    }

    public String getDisplayName() {
        return entries[0].calledName;
    }

    public String getSecondaryName() {
        return entries[0].callingName;
    }

    public String getSecondaryNumber() {
        return entries[0].callingNumber;
    }

    public String getAltName() {
        return entries[0].callingAltId;
    }

    public String getAltNumber() {
        return entries[0].callingNumber;
    }

    /** The other party's name as the server reported it for the call. */
    public String getAlias() {
        return remoteName;
    }

    public String getFirstName() {
        return getName();
    }

    public String getLastName() {
        return "";
    }

    /** The line the call was on: its name, and its number as the plain label. */
    public String getLabel() {
        return lineNumber;
    }

    public String getCustomLabel() {
        return lineName;
    }

    /** The number of legs (parties) of the call: 2 when the other party changed. */
    public int getLegCount() {
        return (entries[1] != null) ? 2 : 1;
    }

    public long getTimestamp() {
        return startTime;
    }

    /** The number a call back dials. */
    public String getTargetNumber() {
        return getNumber();
    }

    public String getDirectionName() {
        return direction;
    }

    /** The parties of the leg (the first leg when there is no such leg). */
    private CallParties leg(int index) {
        return (index >= 0 && index < entries.length && entries[index] != null) ? entries[index] : entries[0];
    }

    /** The other party's name in the leg. */
    public String getDisplayName(int index) {
        return isOutbound() ? leg(index).calledName : leg(index).callingName;
    }

    /** The other party's number in the leg. */
    public String getNumber(int index) {
        return isOutbound() ? leg(index).calledNumber : leg(index).callingNumber;
    }

    public String getAlias(int index) {
        return leg(index).callingAltId;
    }

    /** The number and name the call was placed to (its first leg's called party). */
    public String getDialedNumber() {
        return entries[0].calledNumber;
    }

    public String getDialedName() {
        return entries[0].calledName;
    }

    /** The kind of call as it was filed (its direction's name). */
    public String getAction() {
        return callCategory;
    }

    /** The other party's name when the line has no label. */
    public String getFallbackLabel() {
        return remoteName;
    }

    /**
     * How the server presented the other party ("hidden" when withheld); the call agent records
     * no presentation, so it is unknown (empty).
     */
    public String getPresentation() {
        return "";
    }
}
