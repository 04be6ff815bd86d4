package cip.l10n;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;

/**
 * The document bound to the root element skin.
 */
public final class NewXmlSkinObject extends XmlDocument
{
    public NewXmlSkinObject( NodePath context )
    {
        super( context );
    }
}
