package cip.callagent;

import cip.core.EnumValue;
import cip.io.LogFileWriter;
import elrovio.xml.XmlSerializable;

/**
 * Call direction. Only these constants exist because the constructor is private, so reference
 * comparison is enough.
 */
public class CallDirection extends EnumValue implements XmlSerializable {
    public static final CallDirection UNKNOWN = new CallDirection("UNKNOWN");
    public static final CallDirection INBOUND = new CallDirection("INBOUND");
    public static final CallDirection OUTBOUND = new CallDirection("OUTBOUND");
    public static final CallDirection FORWARD = new CallDirection("FORWARD");
    /** A call of a line itself (its own party is the one shown) and an intercom call, as the call screens name them. */
    public static final CallDirection LINE = new CallDirection("LINE");
    public static final CallDirection INTERCOM = new CallDirection("INTERCOM");

    private CallDirection(String name) {
        super(name);
    }

    @Override // elrovio.xml.XmlSerializable
    public void toXml(LogFileWriter out) {
        // Serialization is delegated to CallTypeXml.
        new CallTypeXml(this).toXml(out);
    }
}
