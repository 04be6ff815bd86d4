/*
 * Describes a Status object's XML shape by adding a Text string and a Timer integer to the
 * inherited displayable map, then reads both back by the same name constants. Each getter turns an
 * IllegalArgumentException from the lookup into a fixed fallback, so the name used in the map and
 * the name used in the getter must stay the same.
 */
package cip.xsi;

import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

/**
 * A Status object: a status text shown over the current screen for a time (Timer, in seconds; 0 keeps it up).
 */
public final class XmlStatusObject extends XmlDisplayableObject
{
    private static final String TEXT = "Text";
    private static final String TIMER = "Timer";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // Inherited entries come first, then Text as an optional string of 0 to 32 characters with
        // an empty default, then Timer.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[]
                                       {
                                           new StringElement (TEXT, false, 0, 32, ""),
                                           new IntegerParameter (TIMER, false, 0, 3600, 0)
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
            // A lookup that rejects the name yields empty text, so a caller cannot tell a failed
            // lookup from an empty Text.
            return "";
        }
    }

    public final int getTimer ()
    {
        try
        {
            return getIntegerElement (TIMER);
        }
        catch (IllegalArgumentException e)
        {
            // The fallback is 0, the same value the class comment gives for keeping the status up.
            return 0;
        }
    }

    public XmlStatusObject (final NodePath path)
    {
        super (path);
    }
}
