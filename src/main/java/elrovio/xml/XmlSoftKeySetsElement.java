package elrovio.xml;

/**
 * The softKeySets part of a soft key configuration.
 */
public class XmlSoftKeySetsElement extends Element {

    public XmlSoftKeySetsElement(NodePath context) {
        super(context);
    }
}
