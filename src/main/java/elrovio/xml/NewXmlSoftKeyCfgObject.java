/*
 * Models a soft-key configuration document by extending the parent's node map with a version stamp
 * string element and typeSoftKey and softKeySets child elements. Typed getters fetch each child by
 * tag name, and the count methods report how many children with that tag are present.
 */
package elrovio.xml;

public final class NewXmlSoftKeyCfgObject extends XmlDocument {
    private static final String VERSIONSTAMP = "versionStamp";
    private static final String TYPESOFTKEY = "typeSoftKey";
    private static final String SOFTKEYSETS = "softKeySets";

    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap() {
        return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                new XmlNodeMapEntry[]{
                        new StringElement(VERSIONSTAMP, true, 0, 64),
                        new XmlElementFactory(TYPESOFTKEY,
                                XmlTypeSoftKeyElement.class, 1, 1),
                        new XmlElementFactory(SOFTKEYSETS,
                                XmlSoftKeySetsElement.class, 1, 1),});
    }

    public final String getVersionStamp() {
        return getStringElement(VERSIONSTAMP);
    }

    /**
     * Counts children under this tag through a QualifiedName built on each call, so a caller can
     * check the count before calling getTypeSoftKey.
     */
    public int getTypeSoftKeyCount() {
        return countElements(new QualifiedName(TYPESOFTKEY));
    }

    public final XmlTypeSoftKeyElement getTypeSoftKey() {
        return (XmlTypeSoftKeyElement) getElement(TYPESOFTKEY);
    }

    public final XmlSoftKeySetsElement getSoftKeySets() {
        return (XmlSoftKeySetsElement) getElement(SOFTKEYSETS);
    }

    /**
     * Counts softKeySets children the same way, with a fresh QualifiedName on every call.
     */
    public int getSoftKeySetsCount() {
        return countElements(new QualifiedName(SOFTKEYSETS));
    }

    public NewXmlSoftKeyCfgObject(NodePath context) {
        super(context);
    }
}
