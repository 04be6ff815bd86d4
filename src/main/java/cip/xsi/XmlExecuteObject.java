package cip.xsi;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

/**
 * The Execute object of the XSI layer (root ElroVioPhoneExecute): up to three ExecuteItems whose
 * URIs the phone runs.
 */
public final class XmlExecuteObject extends XmlDocument
{
    private static final String EXECUTE_ITEM = "ExecuteItem";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[] { new XmlElementFactory (EXECUTE_ITEM,
                                                                                      XmlExecuteItemElement.class,
                                                                                      0,
                                                                                      3) });
    }

    /**
     * The ExecuteItems in document order; empty when there are none.
     */
    public final XmlExecuteItemElement[] getExecuteItems ()
    {
        Object[] elements = getElements (EXECUTE_ITEM).toArray ();
        XmlExecuteItemElement[] items = new XmlExecuteItemElement[elements.length];

        System.arraycopy (elements, 0, items, 0, elements.length);
        return items;
    }

    public XmlExecuteObject (final NodePath path)
    {
        super (path);
    }
}
