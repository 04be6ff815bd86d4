/*
 * Base for line access that finds a line handler by id, sets a line active, resets, and writes
 * itself as XML.
 */
package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.XmlSerializable;

abstract class LineAccessor implements XmlSerializable {
    abstract CallAgentHandler findLine(NamedId namedId);

    abstract void setLineActive(NamedId namedId, boolean z);

    abstract void reset();

    @Override // elrovio.xml.XmlSerializable
    public abstract void toXml(LogFileWriter logFileWriter);
}
