package elrovio.xml;

import cip.io.LogFileWriter;

/**
 * Abstract base class for any type of XML element.
 */
public abstract class AbstractXmlElement implements XmlSerializable {

    /**
     * Render the qualified name of the element.
     */
    protected abstract void writeName(LogFileWriter os);

    /**
     * Render the element content between the start and end tags.
     */
    protected abstract void writeBody(LogFileWriter os);

    @Override
    public void toXml(LogFileWriter os) {
        writeStartTag(os);
        writeBody(os);
        writeEndTag(os);
    }

    /**
     * Write the opening tag.
     */
    protected void writeStartTag(LogFileWriter os) {
        os.writeString("<");
        writeName(os);
        os.writeString(">");
    }

    /**
     * Write the closing tag.
     */
    protected void writeEndTag(LogFileWriter os) {
        os.writeString("</");
        writeName(os);
        os.writeString(">");
    }
}
