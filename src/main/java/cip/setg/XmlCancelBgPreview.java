package cip.setg;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;

/**
 * A cancelBackgroundPreview push document: takes down the background being previewed.
 */
public final class XmlCancelBgPreview extends XmlDocument
{

    public XmlCancelBgPreview(NodePath path)
    {
        super(path);
    }
}
