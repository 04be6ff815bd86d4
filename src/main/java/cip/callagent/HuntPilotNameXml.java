/*
 * An XML element named HuntPilotName whose body is the owning session's connected-party number. It
 * is escaped for XML and read at each write.
 */
package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

final class HuntPilotNameXml extends AbstractXmlElement { 
    /**
  * @supplierCardinality 1 
  */
 final CallSession owner;

     HuntPilotNameXml (CallSession owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        // Reads the number field of the connected party, not its name.
        return owner.callApp.getConnectedParty().number;
    }

    @Override
    protected void writeBody (LogFileWriter f) {
        f.writeString (cip.core.XmlEscaper.escape(toString()));
    }
    
    @Override
    protected void writeName (LogFileWriter f) {
        f.writeString ("HuntPilotName");
    }

}
