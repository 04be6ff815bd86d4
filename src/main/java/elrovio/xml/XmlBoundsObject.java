package elrovio.xml;

/**
 * An item of a graphic file menu: its label and response, and the touch area it covers.
 */
public final class XmlBoundsObject extends NameValuePair {

    public final int left;
    public final int top;
    public final int width;
    public final int height;

    XmlBoundsObject(String label, String response, int left, int top, int width, int height) {
        super(label, response);
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
