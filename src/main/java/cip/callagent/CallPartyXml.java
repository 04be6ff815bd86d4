package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

/**
 * Writes the original called party's display name of the owner's call as an OriginalCalledPartyName element.
 */
final class CallPartyXml extends AbstractXmlElement {
    final CallSession owner;

    CallPartyXml(CallSession owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        // Read on each call, so the output reflects the call at write time.
        return owner.callApp.getDialedParty().name;
    }

    @Override
    protected void writeBody(LogFileWriter f) {
        f.writeString(cip.core.XmlEscaper.escape(toString()));
    }

    @Override
    protected void writeName(LogFileWriter f) {
        f.writeString("OriginalCalledPartyName");
    }
}
