package elrovio.xml;

/**
 * Anything that can be versioned.
 */
public abstract class XmlVersioned {

    protected static XmlVersionString versionString = new XmlVersionString();

    public abstract String getVersion();

}
