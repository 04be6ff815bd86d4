package elrovio.xml;

/**
 * Binds the name of a document's root element to the XmlDocument class built for it (through its
 * NodePath constructor).
 */
public class XmlBinding {

    private final String name;
    private final Class documentClass;

    public XmlBinding(String name, Class documentClass) {
        this.name = name;
        this.documentClass = documentClass;
    }

    public final String getName() {
        return name;
    }

    public final Class getDocumentClass() {
        return documentClass;
    }
}
