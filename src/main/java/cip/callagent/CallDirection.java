package cip.callagent;

import cip.core.EnumValue;
import cip.io.LogFileWriter;
import elrovio.xml.XmlSerializable;

/**
 * Call direction. Only these four constants exist because the constructor is private, so reference
 * comparison is enough.
 */
public class CallDirection extends EnumValue implements XmlSerializable {
    public static final CallDirection UNKNOWN = new CallDirection("UNKNOWN");
    public static final CallDirection INBOUND = new CallDirection("INBOUND");
    public static final CallDirection OUTBOUND = new CallDirection("OUTBOUND");
    public static final CallDirection FORWARD = new CallDirection("FORWARD");

    private CallDirection(String name) {
        super(name);
    }

    @Override // elrovio.xml.XmlSerializable
    public void toXml(LogFileWriter out) {
        // Serialization is delegated to CallTypeXml.
        new CallTypeXml(this).toXml(out);
    }
}
