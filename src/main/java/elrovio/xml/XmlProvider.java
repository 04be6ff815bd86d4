package elrovio.xml;

import cip.io.LogFileWriter;

/**
 * A source of an XML report that a servlet asks for by index (the call agent writes the call
 * information of a line).
 */
public interface XmlProvider {

    void onIoEvent(LogFileWriter writer, int index);
}
