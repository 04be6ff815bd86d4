package cip.xsi;

import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

/**
 * XSI implementation of XSI DTD's menu item information.
 * Includes the name to be displayed for the prompt and the url to be
 * resolved when it is selected.
 *
 */
public class XmlMenuItemElement extends Element
{
    /** Names of element bindings. */
    private static final String NAME = "Name";
    private static final String URL = "URL";

    /**
     * Gets binding map for this element.
     *
     * @return  binding map.
     */
    @Override
    protected XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // This class is not final, and this method is not final, so XmlIconMenuItemElement can
        // append IconIndex through concat. Both bindings are optional and default to "": Name up
        // to 64 characters, URL up to 256.
        return new XmlNodeMapEntry[] { new StringElement (NAME, false, 0, 64, ""),
            new StringElement (URL, false, 0, 256, "") };
    }

    /**
     * Returns the name assigned to this menu item.
     * Returns an empty string if no name is assigned to this menu item.
     *
     * @return this menu item's name
     */
    public final String getName ()
    {
        // Falls back to the empty string when the lookup throws IllegalArgumentException; the URL
        // getter below does the same.
        try
        {
            return getStringElement (NAME);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Returns the URL assigned to this menu item.
     * Returns an empty string if no URL is assigned to this menu item.
     *
     * @return this menu item's URL
     */
    public final String getUrl ()
    {
        try
        {
            return getStringElement (URL);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Allocates and populates an <code>XmlMenuItemElement</code> instance.
     *
     * @param path  <code>NodePath</code> instance that represents the entity
     *              this element occupies in the path.
     */
    public XmlMenuItemElement (final NodePath path)
    {
        super (path);
    }
}
