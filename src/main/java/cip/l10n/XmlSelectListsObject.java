/*
 * Maps a document whose children are any number of selectList elements, each parsed as an
 * XmlSelectListElement. Those children are added to whatever the base document already maps, and
 * getSelectListIter walks them.
 */
package cip.l10n;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

import java.util.Iterator;

/**
 * The document of the key-to-letter lists (root element selectLists), holding selectList
 * elements.
 */
public final class XmlSelectListsObject extends XmlDocument
{
    private static final String SELECTLIST = "selectList";

    @Override
    protected XmlNodeMapEntry[] getXmlNodeMap()
    {
        // The inherited entries are kept so the base document's own content is still parsed along
        // with the selectList factory, which allows zero to unlimited occurrences.
        return XmlNodeMapEntry.concat( super.getXmlNodeMap(),
            new XmlNodeMapEntry[] {
                new XmlElementFactory( SELECTLIST, XmlSelectListElement.class, 0, Integer.MAX_VALUE ) } );
    }

    public Iterator getSelectListIter()
    {
        return getElements( SELECTLIST ).iterator();
    }

    public XmlSelectListsObject( NodePath context )
    {
        super( context );
    }
}
