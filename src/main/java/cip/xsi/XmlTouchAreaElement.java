/*
 * Maps four integer children for the corners of a touch rectangle and reads each one back by name.
 * Every getter falls back to 0 when the lookup throws IllegalArgumentException. Nothing here
 * checks that X1 is at most X2 or that Y1 is at most Y2, so the values come back as stored.
 */
package cip.xsi;

import elrovio.xml.Element;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.XmlNodeMapEntry;

/**
 * The area of the screen (X1, Y1 to X2, Y2) that selects a graphic file menu item.
 */
public final class XmlTouchAreaElement extends Element
{
    private static final String X1 = "X1";
    private static final String Y1 = "Y1";
    private static final String X2 = "X2";
    private static final String Y2 = "Y2";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // X1 and X2 take the same bounds, and so do Y1 and Y2, so a change to one bound should be
        // made to both members of its pair.
        return new XmlNodeMapEntry[]
                                       {
                                           new IntegerParameter (X1, true, 0, 319),
                                           new IntegerParameter (Y1, true, 0, 233),
                                           new IntegerParameter (X2, true, 0, 319),
                                           new IntegerParameter (Y2, true, 0, 233)
                                       };
    }

    public final int getX1 ()
    {
        try
        {
            return getIntegerElement (X1);
        }
        catch (IllegalArgumentException e)
        {
            // A failed lookup gives 0, which is indistinguishable from a stored corner of 0; the
            // other three getters behave the same way.
            return 0;
        }
    }

    public final int getY1 ()
    {
        try
        {
            return getIntegerElement (Y1);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    public final int getX2 ()
    {
        try
        {
            return getIntegerElement (X2);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    public final int getY2 ()
    {
        try
        {
            return getIntegerElement (Y2);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    public XmlTouchAreaElement (final NodePath path)
    {
        super (path);
    }
}
