/*
 * An XML element named CalledPartyDirNum whose body is the name of the owning session's dialed
 * number. It is escaped for XML and read afresh at each write.
 */
package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

final class CalledPartyDirNumXml extends AbstractXmlElement { 
    /**
  * @supplierCardinality 1 
  */
 final CallSession owner;

     CalledPartyDirNumXml (CallSession owner) {
        this.owner = owner;
    }

    @Override
    public String toString () {
        // getDialedNumber returns calledParty from the stored CallParty, so the text changes
        // whenever setParty or setCallParty replaces that object.
        return owner.callApp.getDialedNumber().name;
    }

    @Override
    protected void writeBody (LogFileWriter f) {
        f.writeString (cip.core.XmlEscaper.escape(toString()));
    }

    @Override
    protected void writeName (LogFileWriter f) {
        f.writeString ("CalledPartyDirNum");
    }

}
