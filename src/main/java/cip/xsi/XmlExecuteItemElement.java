package cip.xsi;

import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.XmlIntegerAttribute;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

/**
 * One ExecuteItem of an Execute object: the URL to run and its Priority (0 now, 1 when the phone
 * is idle, 2 only if it is active).
 */
public final class XmlExecuteItemElement extends Element
{
    private static final String URL = "URL";
    private static final String PRIORITY = "Priority";

    @Override
    protected XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // URL is required (1..256 characters); Priority is 0..2 and defaults to 0.
        return new XmlNodeMapEntry[] { new XmlStringAttribute (URL, true, 1, 256),
            new XmlIntegerAttribute (PRIORITY, false, 0, 2, 0) };
    }

    public String getUrl ()
    {
        try
        {
            return getStringAttribute (URL);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    public int getPriority ()
    {
        try
        {
            return getIntegerAttribute (PRIORITY);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    public XmlExecuteItemElement (final NodePath path)
    {
        super (path);
    }
}
