package elrovio.xml;

import cip.io.LogFileWriter;

/**
 * An object that can be transformed into an XML document.
 */
public interface XmlSerializable {

    public void toXml(LogFileWriter os);
}
