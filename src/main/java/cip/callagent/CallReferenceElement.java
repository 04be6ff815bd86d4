/*
 * XML element "CallReference" whose body is the owning session's call id.
 */
package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

final class CallReferenceElement extends AbstractXmlElement {
    final CallSession owner;

    CallReferenceElement(CallSession owner) {
        this.owner = owner;
    }

    @Override // java.lang.Object
    public String toString() {
        // The id as decimal text; for example, 42 gives "42". Digits and a minus sign need no
        // escaping.
        return Integer.toString(this.owner.getCallId());
    }

    @Override // elrovio.xml.AbstractXmlElement
    protected void writeBody(LogFileWriter out) {
        out.writeString(toString());
    }

    @Override // elrovio.xml.AbstractXmlElement
    protected void writeName(LogFileWriter out) {
        out.writeString("CallReference");
    }
}
