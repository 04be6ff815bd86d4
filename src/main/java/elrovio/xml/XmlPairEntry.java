package elrovio.xml;

/**
 * An entry containing an associated pair of items.
 */
public final class XmlPairEntry extends NameValuePair {

    public final int value4;

    XmlPairEntry(String key, String text, int value4) {
        super(key, text);
        this.value4 = value4;
    }
}
