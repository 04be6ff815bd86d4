package cip.mmgr;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

/**
 * One leaf XML element: the tag becomes the element name, and the value is written as a decimal
 * number as its body.
 */
class IntegerElement extends AbstractXmlElement {

    private final String tag;
    private final int value;
    final MediaManagerModel model;
    
    public IntegerElement(MediaManagerModel model, String tag, int value) {
        super();
        this.model = model;
        this.tag = tag;
        this.value = value;
    }

    @Override
    protected void writeBody(LogFileWriter out) {
        out.writeString(Integer.toString(value));
    }

    @Override
    protected void writeName(LogFileWriter out) {
        out.writeString(tag);
    }
}
