package elrovio.xml;

import cip.push.PushRequest;

/**
 * Reads a pushed startMedia document for the media manager and is the reply to it: the id of the
 * opened stream (its direction and stream number) with status Success. A request for a direction
 * that has a stream already is answered with an UnavailableResource error.
 */
public final class XmlStartMediaHandler extends XmlVersioned {

    private final XmlDocument document;
    private final PushRequest request;
    private String mode = "";
    private String remoteAddress = "";
    private int remotePort;
    private int payloadType;
    private int volume = -1;
    private boolean sessionMode;
    private boolean valid;
    private int streamId = -1;

    public XmlStartMediaHandler(XmlDocument document, PushRequest request) {
        this.document = document;
        this.request = request;
    }

    /**
     * Takes the stream's settings from the document; a direction other than send, receive and
     * sendReceive is answered with an InvalidResource error.
     */
    public void parse() {
        XmlStartMediaObject doc = (XmlStartMediaObject) document;
        mode = doc.getStringElement(XmlStartMediaObject.MODE);
        remoteAddress = doc.getStringElement(XmlStartMediaObject.ADDRESS);
        remotePort = doc.getIntegerElement(XmlStartMediaObject.PORT);
        payloadType = doc.getIntegerElement(XmlStartMediaObject.PAYLOAD_TYPE);
        if (doc.getElement(XmlStartMediaObject.VOLUME) != null)
            volume = doc.getIntegerElement(XmlStartMediaObject.VOLUME);
        if (doc.getElement(XmlStartMediaObject.SESSION) != null)
            sessionMode = doc.getBooleanElement(XmlStartMediaObject.SESSION);
        valid = needsReceive() || needsSend();
        if (!valid)
            sendError(request, "InvalidResource", "Unknown media stream mode: " + mode, 400);
    }

    /**
     * Tells which streams are open already; asking again for an open direction makes the request
     * invalid, and it is answered with an error.
     */
    public void setExistingStreams(boolean receiveSession, boolean receiveStream, boolean sendSession, boolean sendStream) {
        if (!valid)
            return;
        if ((needsReceive() && (receiveSession || receiveStream)) || (needsSend() && (sendSession || sendStream))) {
            valid = false;
            sendError(request, "UnavailableResource", "Media stream in use: " + mode, 400);
        }
    }

    public boolean isValid() {
        return valid;
    }

    public boolean needsReceive() {
        return mode.equals("receive") || mode.equals("sendReceive");
    }

    public boolean needsSend() {
        return mode.equals("send") || mode.equals("sendReceive");
    }

    public boolean isSessionMode() {
        return sessionMode;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getPayloadType() {
        return payloadType;
    }

    /**
     * The receive volume, or -1 when the document gives none.
     */
    public int getVolume() {
        return volume;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    /**
     * The stream's id as stopMedia names it: direction and stream number.
     */
    public String getMediaId() {
        return mode + ":" + streamId;
    }

    @Override
    public String getVersion() {
        PhoneResponse response = new PhoneResponse();
        response.addItem(0, getMediaId(), "Success", "0");
        return response.getVersion();
    }

    /**
     * Answers the request with an error of the given type and message and HTTP status code.
     */
    public static void sendError(PushRequest request, String type, String message, int code) {
        request.respondWithXml(new XmlErrorResponse(type, message), 3, code);
    }
}
