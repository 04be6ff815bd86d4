/*
 * Adds one optional Text string of 0 to 4000 characters, with an empty default, to the inherited
 * displayable map and reads it back by the same name.
 */
package cip.xsi;

import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

/**
 * A Text object: a title, a text of up to 4000 characters and a prompt.
 */
public final class XmlTextObject extends XmlDisplayableObject
{
    private static final String TEXT = "Text";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[]
                                       {
                                           new StringElement (TEXT, false, 0, 4000, "")
                                       });
    }

    public final String getText ()
    {
        try
        {
            return getStringElement (TEXT);
        }
        catch (IllegalArgumentException e)
        {
            // A failed lookup and an empty Text both come back as "", so callers cannot tell them
            // apart.
            return "";
        }
    }

    public XmlTextObject (final NodePath path)
    {
        super (path);
    }
}
