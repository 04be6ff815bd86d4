package cip.l10n;

import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

import java.util.Iterator;

/**
 * One named select list: attribute type (the list name, for example Alpha), attribute count (the
 * number of entries) and its list elements.
 */
public final class XmlSelectListElement extends Element
{
    private static final String TYPE = "type";
    private static final String COUNT = "count";
    private static final String LIST = "list";

    @Override
    protected XmlNodeMapEntry[] getXmlNodeMap()
    {
        return new XmlNodeMapEntry[] {
            new XmlStringAttribute( TYPE, true, 1, 64 ),
            new XmlStringAttribute( COUNT, true, 1, 8 ),
            new XmlElementFactory( LIST, XmlListElement.class, 0, Integer.MAX_VALUE ) };
    }

    public String getType()
    {
        return getStringAttribute( TYPE );
    }

    /**
     * @return the declared number of entries, or -1 if it is not a number
     */
    public int getKateListCount()
    {
        try
        {
            return Integer.parseInt( getStringAttribute( COUNT ).trim() );
        }
        catch ( NumberFormatException e )
        {
            return -1;
        }
    }

    public Iterator getListIter()
    {
        return getElements( LIST ).iterator();
    }

    public XmlSelectListElement( NodePath context )
    {
        super( context );
    }
}
