package cip.l10n;

import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

/**
 * One entry of a select list: attribute i (its index) and attribute l (its text).
 */
public final class XmlListElement extends Element
{
    private static final String INDEX = "i";
    private static final String TEXT = "l";

    @Override
    protected XmlNodeMapEntry[] getXmlNodeMap()
    {
        return new XmlNodeMapEntry[] {
            new XmlStringAttribute( INDEX, true, 1, 8 ),
            new XmlStringAttribute( TEXT, false, 0, 255, "" ) };
    }

    /**
     * @return the index, or -1 if it is not a number
     */
    public int getATT_I()
    {
        try
        {
            return Integer.parseInt( getStringAttribute( INDEX ).trim() );
        }
        catch ( NumberFormatException e )
        {
            return -1;
        }
    }

    public String getATT_L()
    {
        return ( getAttribute( TEXT ) == null ) ? "" : getStringAttribute( TEXT );
    }

    public XmlListElement( NodePath context )
    {
        super( context );
    }
}
