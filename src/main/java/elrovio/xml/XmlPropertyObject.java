package elrovio.xml;

/**
 * One property entry of a property manifest, as plain values: name, type name, value text and
 * whether an existing property of that name is replaced.
 */
public final class XmlPropertyObject {

    public final String name;
    public final String type;
    public final String value;
    public final boolean replace;

    public XmlPropertyObject(String name, String type, String value, boolean replace) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.replace = replace;
    }
}
