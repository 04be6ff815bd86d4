/*
 * Holds the property children of an add section, mapped as an XmlElementListNode of
 * NewXmlPropertyObject, and offers a count and an iterator over them by tag.
 */
package elrovio.xml;

import java.util.Iterator;

public final class XmlAddPropertyObject
		extends XmlDocument {
	private static final String PROPERTY = "property";

	@Override
	protected final XmlNodeMapEntry[] getXmlNodeMap() {
		return new XmlNodeMapEntry[]{new XmlElementListNode(PROPERTY,
				NewXmlPropertyObject.class, 0, 128,
				1, 256
		),};
	}

	public int getPropertyCount() {
		return countElements(new QualifiedName(PROPERTY));
	}

	public final Iterator getAddPropIter() {
		return getElements(PROPERTY).iterator();
	}

	public XmlAddPropertyObject(NodePath context) {
		super(context);
	}
}
