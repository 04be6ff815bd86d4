/*
 * Maps one service entry, two attributes and five string elements, and reads each one back through
 * two helpers that turn an IllegalArgumentException from the lookup into a fallback. The
 * attributes fall back to a value the caller passes, and the elements all fall back to "". The
 * getters return the raw strings, so callers compare type and category with the codes themselves.
 */
package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

/**
 * One configured phone service. Its type names the menu it belongs to ("0" services,
 * "1" directories, "2" messages); its category is "0" for a URL service and "1" for a MIDlet,
 * which its vendor, name and version identify.
 */
public final class XmlServiceObject extends XmlDocument
{
    private static final String TYPE = "type";
    private static final String CATEGORY = "category";
    private static final String NAME = "name";
    private static final String DISPLAY_NAME = "displayName";
    private static final String URL = "url";
    private static final String VENDOR = "vendor";
    private static final String VERSION = "version";

    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[]
                {
                    new XmlStringAttribute(TYPE, false, 0, 1, "0"),
                    new XmlStringAttribute(CATEGORY, false, 0, 1, "0"),
                    new StringElement(NAME, false, 0, 128, ""),
                    new StringElement(DISPLAY_NAME, false, 0, 128, ""),
                    new StringElement(URL, false, 0, 256, ""),
                    new StringElement(VENDOR, false, 0, 64, ""),
                    new StringElement(VERSION, false, 0, 64, "")
                });
    }

    /**
     * The fallback comes from the caller here, unlike element, whose fallback is always "".
     */
    private String attribute(String name, String fallback)
    {
        try
        {
            return getStringAttribute(name);
        }
        catch(IllegalArgumentException e)
        {
            return fallback;
        }
    }

    private String element(String name)
    {
        try
        {
            return getStringElement(name);
        }
        catch(IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Both pass the same "0" that the map declares for type and category, so an absent attribute
     * and a failed lookup give the same value.
     */
    public final String getServiceType() {return attribute(TYPE, "0");}

    public final String getCategory() {return attribute(CATEGORY, "0");}

    public final String getName() {return element(NAME);}

    /** The label shown for the service; "" when the name is shown. */
    public final String getDisplayName() {return element(DISPLAY_NAME);}

    /**
     * As with name and displayName, a failed lookup gives "" here.
     */
    public final String getUrl() {return element(URL);}

    public final String getVendor() {return element(VENDOR);}

    public final String getVersion() {return element(VERSION);}

    public XmlServiceObject(NodePath nodepath)
    {
        super(nodepath);
    }
}
