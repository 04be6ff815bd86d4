package cip.xsi;

import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.XmlIntegerAttribute;
import elrovio.xml.XmlNodeMapEntry;

/**
 * The Title of a displayable object: its text, and the index of an icon shown with it
 * (IconIndex).
 */
public final class XmlTitleElement extends Element
{
    private static final String ICON_INDEX = "IconIndex";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        return new XmlNodeMapEntry[] {new XmlIntegerAttribute (ICON_INDEX, false, 0, 9, -1)};
    }

    public final String getText ()
    {
        Object text = getValue ();
        return text == null ? "" : text.toString ();
    }

    /** The icon index, or null when the title names none. */
    public final Integer getIconIndex ()
    {
        try
        {
            int index = getIntegerAttribute (ICON_INDEX);
            return index < 0 ? null : Integer.valueOf (index);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    public XmlTitleElement (final NodePath path)
    {
        super (path);
    }
}
