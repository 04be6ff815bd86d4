/*
 * Adds a repeated DirectoryEntry child to the displayable object's node map, parsed into
 * XmlDirectoryItemElement instances, and offers those entries as an array or as a count.
 */
package cip.xsi;

import elrovio.xml.NodePath;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

/**
 * A Directory object: up to 32 directory entries (DirectoryEntry), each a name and a number.
 */
public final class XmlDirectoryObject extends XmlDisplayableObject
{
    private static final String DIRECTORY_ENTRY = "DirectoryEntry";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap ()
    {
        // Concatenating onto super.getXmlNodeMap keeps the Title, Prompt, soft keys and attributes
        // of XmlDisplayableObject; the factory accepts 0 to 32 entries.
        return XmlNodeMapEntry.concat (super.getXmlNodeMap (),
                                       new XmlNodeMapEntry[]
                                       {
                                           new XmlElementFactory (DIRECTORY_ENTRY, XmlDirectoryItemElement.class, 0, 32)
                                       });
    }

    public final XmlDirectoryItemElement[] getDirectoryItems ()
    {
        // The typed zero-length array gives toArray the element type of the result, which the cast
        // depends on.
        return (XmlDirectoryItemElement[]) getElements (DIRECTORY_ENTRY).toArray (new XmlDirectoryItemElement[0]);
    }

    public final int getDirectoryCount ()
    {
        return getElements (DIRECTORY_ENTRY).size ();
    }

    public XmlDirectoryObject (final NodePath path)
    {
        super (path);
    }
}
