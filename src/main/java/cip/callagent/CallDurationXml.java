/*
 * Writes the session duration of an ElapsedTimer as a CallDuration XML element, reading the timer
 * when the element is written.
 */
package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

final class CallDurationXml extends AbstractXmlElement {
    private final ElapsedTimer callInfo;

    CallDurationXml( final ElapsedTimer callInfo ) {
        this.callInfo = callInfo;
    }

    @Override
    public String toString() {
        long sessionDuration = callInfo.getSessionDuration();
        // A zero duration gives an empty body rather than the text 0.
        if ( sessionDuration == 0 ) return "";
        return Long.toString( sessionDuration );
    }

    @Override
    protected void writeBody(final LogFileWriter l1) {
        l1.writeString(toString() );
    }

    @Override
    protected void writeName(final LogFileWriter l1) {
            l1.writeString( "CallDuration" );
        }
}
