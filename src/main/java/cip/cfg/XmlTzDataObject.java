/*
 * Reads two text elements, tzolsonversion and tzupdater, from an XML element, returning an empty
 * string whenever a read throws IllegalArgumentException.
 */
package cip.cfg;

public class XmlTzDataObject extends elrovio.xml.Element {
    private static final String TZ_OLSON_VERSION = "tzolsonversion";
    private static final String TZ_UPDATER = "tzupdater";

    public XmlTzDataObject(elrovio.xml.NodePath nodePath) {
        super(nodePath);
    }

    @Override
    protected final elrovio.xml.XmlNodeMapEntry[] getXmlNodeMap() {
        // getXmlNodeMap is final even though the class is not, so a subclass can add getters but
        // cannot declare further node map entries.
        return elrovio.xml.XmlNodeMapEntry.concat(super.getXmlNodeMap(), new elrovio.xml.XmlNodeMapEntry[] {
                new elrovio.xml.StringElement(TZ_OLSON_VERSION, false, 0, 64, ""),
                new elrovio.xml.StringElement(TZ_UPDATER, false, 0, 64, "") });
    }

    public String getTzOlsonVersion() {
        try {
            return getStringElement(TZ_OLSON_VERSION);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public String getTzUpdater() {
        try {
            return getStringElement(TZ_UPDATER);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }
}
