package elrovio.xml;

/**
 * Makes parsers for a single document binding.
 */
public final class XmlParserFactory {

    private XmlParserFactory() {
    }

    public static XmlParser createParser(XmlBinding binding) {
        return new XmlParser(new XmlBinding[] {binding});
    }

    public static XmlParser create(XmlBinding binding) {
        return createParser(binding);
    }
}
