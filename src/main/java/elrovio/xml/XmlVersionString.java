package elrovio.xml;

import cip.io.LogFileWriter;

/**
 * The XML declaration written at the head of the documents the phone produces.
 */
public class XmlVersionString implements XmlSerializable {

    private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    public String xmlToString() {
        return DECLARATION;
    }

    @Override
    public void toXml(LogFileWriter os) {
        os.writeString(DECLARATION);
    }
}
