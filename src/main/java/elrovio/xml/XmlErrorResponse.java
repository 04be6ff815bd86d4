package elrovio.xml;

/**
 * A push response reporting an error: its type (for example "InvalidURL") as the status and its
 * message as the data of a single response item.
 */
public final class XmlErrorResponse extends XmlVersioned {

    private final PhoneResponse response = new PhoneResponse();

    public XmlErrorResponse(String type, String message) {
        response.addItem(0, "", message, type);
    }

    @Override
    public String getVersion() {
        return response.getVersion();
    }
}
