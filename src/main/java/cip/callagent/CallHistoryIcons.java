package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

/**
 * Writes the called party's display name of the owner's call as a CalledPartyName element.
 */
final class CallHistoryIcons extends AbstractXmlElement {
    final CallSession owner;

    CallHistoryIcons(CallSession owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        // Read on each call, so the output reflects the call at write time.
        return owner.callApp.getParty().calledParty.name;
    }

    @Override
    protected void writeBody(LogFileWriter f) {
        f.writeString(cip.core.XmlEscaper.escape(toString()));
    }

    @Override
    protected void writeName(LogFileWriter f) {
        f.writeString("CalledPartyName");
    }
}
