package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

/**
 * Writes the original called party's number of the owner's call as an OriginalCalledPartyDirNum element.
 */
final class CallNumberXml extends AbstractXmlElement {
    final CallSession owner;

    CallNumberXml(CallSession owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        // Read on each call, so the output reflects the call at write time.
        return owner.callApp.getDialedParty().number;
    }

    @Override
    protected void writeBody(LogFileWriter f) {
        f.writeString(cip.core.XmlEscaper.escape(toString()));
    }

    @Override
    protected void writeName(LogFileWriter f) {
        f.writeString("OriginalCalledPartyDirNum");
    }
}
