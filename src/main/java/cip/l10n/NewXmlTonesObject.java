package cip.l10n;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;

/**
 * The document bound to the root element tones.
 */
public final class NewXmlTonesObject extends XmlDocument
{
    public NewXmlTonesObject( NodePath context )
    {
        super( context );
    }
}
