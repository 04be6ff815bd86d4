/*
 * XML element "CallingPartyDirNum" whose body is the calling party's number, taken from the
 * owner's call app.
 */
package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

final class CallingPartyDirNumElement extends AbstractXmlElement {
    final CallSession owner;

    CallingPartyDirNumElement(CallSession owner) {
        this.owner = owner;
    }

    @Override // java.lang.Object
    public String toString() {
        return this.owner.callApp.getParty().callingParty.number;
    }

    @Override // elrovio.xml.AbstractXmlElement
    protected void writeBody(LogFileWriter out) {
        // The number is escaped before writing, so characters such as < or & cannot break the
        // element.
        out.writeString(cip.core.XmlEscaper.escape(toString()));
    }

    @Override // elrovio.xml.AbstractXmlElement
    protected void writeName(LogFileWriter out) {
        out.writeString("CallingPartyDirNum");
    }
}
