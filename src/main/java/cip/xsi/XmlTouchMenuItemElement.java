/*
 * Maps a menu item's Name string (0 to 64 characters), its URL string (0 to 256 characters) and at
 * most one nested TouchArea, and reads them back. The string getters fall back to "" on
 * IllegalArgumentException. The touch area getter casts whatever getElement returns for the
 * TouchArea name.
 */
package cip.xsi;

import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

/**
 * A menu item of a graphic file menu: its name, URL and touch area.
 */
public final class XmlTouchMenuItemElement extends Element
{
    private static final String NAME = "Name";
    private static final String URL = "URL";
    private static final String TOUCH_AREA = "TouchArea";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // The factory entry builds any TouchArea child as an XmlTouchAreaElement, and that is what
        // lets getTouchArea cast the result.
        return new XmlNodeMapEntry[]
                                       {
                                           new StringElement (NAME, false, 0, 64, ""),
                                           new StringElement (URL, false, 0, 256, ""),
                                           new XmlElementFactory (TOUCH_AREA, XmlTouchAreaElement.class, 0, 1)
                                       };
    }

    public final String getName ()
    {
        try
        {
            return getStringElement (NAME);
        }
        catch (IllegalArgumentException e)
        {
            // A missing or rejected Name comes back as "", the same as an empty one.
            return "";
        }
    }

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

    /** The touch area, or null when the item has none. */
    public final XmlTouchAreaElement getTouchArea ()
    {
        // The cast depends on the factory entry naming XmlTouchAreaElement.class; unlike the
        // string getters there is no try/catch here, so an exception from getElement reaches the
        // caller.
        return (XmlTouchAreaElement) getElement (TOUCH_AREA);
    }

    public XmlTouchMenuItemElement (final NodePath path)
    {
        super (path);
    }
}
