package elrovio.xml;

import cip.push.PushRequest;

/**
 * Reads a pushed stopMedia document for the media manager.
 */
public final class XmlStopMediaHandler {

    private final XmlStopMediaObject document;

    public XmlStopMediaHandler(XmlDocument document, PushRequest request) {
        this.document = (XmlStopMediaObject) document;
    }

    /**
     * The id of the stream to stop, or "" for every stream.
     */
    public String getMediaId() {
        return document.getElement(XmlStopMediaObject.MEDIA_ID) == null ? ""
                : document.getStringElement(XmlStopMediaObject.MEDIA_ID).trim();
    }

    /**
     * Answers the request with an InvalidResource error.
     */
    public void sendInvalidResourceError(PushRequest request, String message, int code) {
        XmlStartMediaHandler.sendError(request, "InvalidResource", message, code);
    }
}
