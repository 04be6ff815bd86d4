/*
 * Writes an element as its start tag, body and end tag, passing an indentation level to the body;
 * top-level output and writeBody without a level both start at level 0.
 */
package elrovio.xml;

import cip.io.LogFileWriter;

public abstract class ElementWriter extends AbstractXmlElement {

    @Override
    public void toXml(LogFileWriter out) {
        writeIndented(out, 0);
    }

    @Override
    public void writeBody(LogFileWriter out) {
        writeBody(out, 0);
    }

    public void writeIndented(LogFileWriter out, int indentation) {
        writeStartTag(out);
        writeBody(out, indentation);
        writeEndTag(out);
    }

    protected abstract void writeBody(LogFileWriter logfilewriter, int i);
}
