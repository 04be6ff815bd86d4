package elrovio.xml;

/**
 * A parsing exception with an optional line number (-1 if unknown).
 */
public class XmlParseException extends Exception {

    public int lineNumber;

    public XmlParseException(String msg) {
        this(msg, -1);
    }

    public XmlParseException(String msg, int lineNumber) {
        super(msg);
        this.lineNumber = lineNumber;
    }
}
