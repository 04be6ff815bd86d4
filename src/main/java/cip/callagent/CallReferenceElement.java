package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

/**
 * XML element "CallReference" holding the owner's call reference as a decimal integer.
 */
final class CallReferenceElement extends AbstractXmlElement {
    final CallSession owner;

    CallReferenceElement(CallSession owner) {
        this.owner = owner;
    }

    @Override // java.lang.Object
    public String toString() {
        // Read each time, so the current reference value is written.
        return Integer.toString(this.owner.callReference.getValue());
    }

    @Override // elrovio.xml.AbstractXmlElement
    protected void writeContent(LogFileWriter out) {
        out.writeString(toString());
    }

    @Override // elrovio.xml.AbstractXmlElement
    protected void writeTagName(LogFileWriter out) {
        out.writeString("CallReference");
    }
}
