/*
 * Writes an ElroVioPhoneCallLineInfo element whose body is a prompt, a notify and a status
 * element, followed by the XML of the call agent line picked by the id passed to writeBody.
 */
package cip.callagent;

import cip.io.LogFileWriter;
import cip.webdiag.PromptElement;
import cip.webdiag.StatusElement;
import cip.webdiag.WebDiagNotifyElement;
import elrovio.xml.ElementWriter;

class CallLineInfoXml extends ElementWriter {
    final CallAgent callAgent;

    CallLineInfoXml( final CallAgent callAgent ) {
        this.callAgent = callAgent;
    }

    @Override
    protected void writeBody(final LogFileWriter l1, final int id ) {
        new PromptElement().toXml( l1 );
        new WebDiagNotifyElement().toXml( l1 );
        new StatusElement().toXml( l1 );
        LineAccessor callLine = callAgent.lines.getLine( id );

        // An id with no matching line still produces the three fixed child elements, just without
        // line data.
        if ( callLine != null )
         {
            callLine.toXml( l1 );
        }
    }

    @Override
    protected void writeName( final LogFileWriter logFileWriter ) {
        logFileWriter.writeString( "ElroVioPhoneCallLineInfo" );
    }
}
