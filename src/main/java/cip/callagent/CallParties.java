/*
 * Holds the five party strings of one call-history leg. writeTo stores them as five UTF strings in
 * a fixed order, and readFrom reads them back in that order to rebuild the leg.
 */
package cip.callagent;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The two parties of a logged call leg: called name and number, calling name, number and
 * alternate id. Empty strings, never null.
 */
public final class CallParties {
    public String calledName;
    public String calledNumber;
    public String callingName;
    public String callingNumber;
    public String callingAltId;

    CallParties(String calledName, String calledNumber, String callingName, String callingNumber, String callingAltId) {
        // Null becomes the empty string, so writeTo never passes null to writeUTF.
        this.calledName = nonNull(calledName);
        this.calledNumber = nonNull(calledNumber);
        this.callingName = nonNull(callingName);
        this.callingNumber = nonNull(callingNumber);
        this.callingAltId = nonNull(callingAltId);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    void writeTo(DataOutput out) throws IOException {
        out.writeUTF(calledName);
        out.writeUTF(calledNumber);
        out.writeUTF(callingName);
        out.writeUTF(callingNumber);
        out.writeUTF(callingAltId);
    }

    static CallParties readFrom(DataInput in) throws IOException {
        // Java evaluates arguments left to right, so each read lands in the field writeTo wrote at
        // that position.
        return new CallParties(in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF());
    }
}
