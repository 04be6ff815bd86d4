package elrovio.xml;

/**
 * Image data that does not fit the size and depth given with it.
 */
public class GraphicFormatException extends XmlParseException {

    public GraphicFormatException(String msg) {
        super(msg);
    }
}
