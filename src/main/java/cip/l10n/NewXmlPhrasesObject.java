package cip.l10n;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;

/**
 * The document bound to the root element phrases.
 */
public final class NewXmlPhrasesObject extends XmlDocument
{
    public NewXmlPhrasesObject( NodePath context )
    {
        super( context );
    }
}
