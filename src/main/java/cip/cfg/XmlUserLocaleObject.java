/*
 * Reads a locale description from an XML element: name, winCharSet, langCode and version as
 * strings, and uid as an integer, each declared in getXmlNodeMap after the parent's entries. Every
 * getter catches IllegalArgumentException and returns the value its map entry lists last, which is
 * either an empty string or 0.
 */
package cip.cfg;

public final class XmlUserLocaleObject extends elrovio.xml.Element {
 private final static String NAME = "name";
 private final static String WINCHARSET = "winCharSet";
 /**
  * The XML name is "uid", but it is exposed through getlocaleId.
  */
 private final static String UID = "uid";
 private final static String LANG_CODE = "langCode";
 private final static String VERSION = "version";
    @Override
    protected final elrovio.xml.XmlNodeMapEntry[] getXmlNodeMap() {
        return elrovio.xml.XmlNodeMapEntry
                .concat(
                        super.getXmlNodeMap(),
                        new elrovio.xml.XmlNodeMapEntry[] { new elrovio.xml.StringElement(NAME, false, 0, 50, ""),
                                new elrovio.xml.StringElement(WINCHARSET, false, 0, 50, ""),
                                new elrovio.xml.IntegerParameter(UID, false, 0, Integer.MAX_VALUE, 0),
                                new elrovio.xml.StringElement(LANG_CODE, false, 0, 10, ""),
                                new elrovio.xml.StringElement(VERSION, false, 0, 50, "") });
    }

    public final String getName() {
        try {
            return getStringElement(NAME);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final String getWinCharSet() {
        try {
            return getStringElement(WINCHARSET);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final int getlocaleId() {
        try {
            // A fallback of 0 cannot be told apart from a stored uid of 0.
            return getIntegerElement(UID);
        }
        catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public final String getlangCode() {
        try {
            return getStringElement(LANG_CODE);
        }
        catch (IllegalArgumentException e) {
            // As with the other string getters, an empty and a failed langCode both give an empty
            // string.
            return "";
        }
    }

    public final String getVersion() {
        try {
            return getStringElement(VERSION);
        }
        catch (IllegalArgumentException e) {
            return "";
        }
    }

    public XmlUserLocaleObject(elrovio.xml.NodePath nodePath) {
        // Does nothing but pass the NodePath to the parent constructor.
        super(nodePath);
    }
    

}
