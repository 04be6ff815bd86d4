/*
 * Writes a CallType XML element whose body is the toString text of the call direction fixed at
 * construction.
 */
package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

class CallTypeXml extends AbstractXmlElement {
    final CallDirection callType;

    CallTypeXml( final CallDirection callType ) {
        this.callType = callType;
    }

    @Override
    protected void writeBody( final LogFileWriter l1 ) {
        l1.writeString( callType.toString() );
    }

    @Override
    protected void writeName( final LogFileWriter l1 ) {
        l1.writeString("CallType");
    }
}
