package cip.setg;

import cip.push.PushRequest;
import elrovio.xml.XmlDocument;

/**
 * What a personalisation preview shows: the pushed document and its request (while the image is
 * still to be fetched), or the file of the fetched image (source); its title is the image's URL.
 */
final class PreviewData
{
    final XmlDocument document;
    final PushRequest request;
    final String source;
    final String title;

    PreviewData(XmlDocument document, PushRequest request, String source)
    {
        this.document = document;
        this.request = request;
        this.source = source;
        this.title = (document instanceof XmlSetBackgroundPreview)
                ? ((XmlSetBackgroundPreview) document).getImageFile() : source;
    }
}
