package elrovio.xml;

/**
 * Abstract base class for value types, i.e. the things that get
 * encoded in attributes or element values.
 */
public abstract class XmlValueType {

    protected static final XmlValueType defaultType = new DefaultValueType();

    protected abstract void parse(String s) throws XmlParseException;

    protected abstract Object getValue();

    public abstract String getString();

}
