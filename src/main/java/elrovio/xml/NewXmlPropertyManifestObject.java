/*
 * Models a manifest document with an add section and a remove section; typed getters fetch each
 * section by the same tag name used in the node map.
 */
package elrovio.xml;

public final class NewXmlPropertyManifestObject
		extends XmlDocument {
	private static final String ADD_STRUCTS = "add";
	private static final String REMOVE_STRUCTS = "remove";

	@Override
	protected final XmlNodeMapEntry[] getXmlNodeMap() {
		// Appends to the parent's map rather than replacing it, so the inherited nodes stay
		// mapped.
		return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
				new XmlNodeMapEntry[]{
						new XmlElementFactory(ADD_STRUCTS,
								XmlAddPropertyObject.class, 0, 1),
						new XmlElementFactory(REMOVE_STRUCTS,
								XmlRemovePropertyObject.class, 0, 1),});
	}

	public final XmlAddPropertyObject getAddStruct() {
		return (XmlAddPropertyObject) getElement(ADD_STRUCTS);
	}

	public final XmlRemovePropertyObject getRemoveStruct() {
		return (XmlRemovePropertyObject) getElement(REMOVE_STRUCTS);
	}

	public NewXmlPropertyManifestObject(NodePath context) {
		super(context);
	}
}
