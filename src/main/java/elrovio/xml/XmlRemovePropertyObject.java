package elrovio.xml;

import java.util.Iterator;

/**
 * The remove list of a property manifest: the properties to take away before the add list is
 * applied.
 */
public final class XmlRemovePropertyObject
		extends XmlDocument {
	private static final String PROPERTY = "property";

	@Override
	protected final XmlNodeMapEntry[] getXmlNodeMap() {
		return new XmlNodeMapEntry[]{new XmlElementListNode(PROPERTY,
				NewXmlPropertyObject.class, 0, 128,
				0, 256
		),};
	}

	public int getPropertyCount() {
		return countElements(new QualifiedName(PROPERTY));
	}

	public final Iterator getRemovePropIter() {
		return getElements(PROPERTY).iterator();
	}

	public XmlRemovePropertyObject(NodePath context) {
		super(context);
	}
}
