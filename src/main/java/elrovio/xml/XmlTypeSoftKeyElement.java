package elrovio.xml;

/**
 * The typeSoftKey part of a soft key configuration.
 */
public class XmlTypeSoftKeyElement extends Element {

    public XmlTypeSoftKeyElement(NodePath context) {
        super(context);
    }
}
