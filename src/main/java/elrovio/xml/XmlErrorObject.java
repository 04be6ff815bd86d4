package elrovio.xml;

/**
 * The error reply to a push: ElroVioPhoneError with the error number (1 the posted object could
 * not be parsed, 4 a request is still pending).
 */
public final class XmlErrorObject extends XmlMessage {

    public final int number;

    public XmlErrorObject(int number) {
        this.number = number;
    }

    @Override
    public String xmlToString() {
        return new XmlVersionString().xmlToString() + "<ElroVioPhoneError Number=\"" + number + "\"/>\n";
    }
}
