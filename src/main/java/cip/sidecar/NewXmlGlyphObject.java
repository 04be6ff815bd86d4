package cip.sidecar;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;

/**
 * The document bound to the root element Glyphs: the key glyphs the expansion module draws.
 */
public final class NewXmlGlyphObject extends XmlDocument
{
    public NewXmlGlyphObject( NodePath context )
    {
        super( context );
    }
}
