package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

/**
 * XML adapter for a CallState. The element name is "CallState" unless another is given (a line's
 * state is written as "LineState"), and the body is the state's toString.
 */
class CallStateXml extends AbstractXmlElement
{
    final CallState state;
    final String tagName;
    
    /**
     * Constructs a CallStateXml
     *
     * @param state CallState
     */
    CallStateXml(final CallState state) {
        this(state, "CallState");
    }
    
    CallStateXml(final CallState state, final String tagName) {
        this.state = state;
        this.tagName = tagName;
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
