package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

/**
 * XML adapter for a CallState. The element name is always "CallState" and the body is the state's
 * toString.
 */
class CallStateXml extends AbstractXmlElement
{
    final CallState state;
    
    /**
     * Constructs a CallStateXml
     *
     * @param state CallState
     */
    CallStateXml(final CallState state) {
        this.state = state;
    }
    
    @Override
    protected void writeBody(final LogFileWriter logFileWriter) {
        logFileWriter.writeString(this.state.toString());
    }
    
    @Override
    protected void writeName(final LogFileWriter logFileWriter) {
        logFileWriter.writeString(this.tagName);
    }
}
