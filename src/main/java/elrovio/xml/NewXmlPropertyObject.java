/*
 * Models one property element with name, type and replace attributes, and keeps the value object
 * it was built with so getProperty can render that value as text.
 */
package elrovio.xml;

public final class NewXmlPropertyObject
		extends
		Element {
	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String REPLACE = "replace";
	XmlValueType property;

	@Override
	protected final XmlNodeMapEntry[] getXmlNodeMap() {
		return new XmlNodeMapEntry[]{
				new XmlStringAttribute(NAME, true, 0, 64),
				new XmlStringAttribute(TYPE, true, 0, 64),
				new XmlBooleanAttribute(REPLACE, true)};
	}

	public final String getName() {
		return getStringAttribute(NAME);
	}

	public final String getType() {
		return getStringAttribute(TYPE);
	}

	public final boolean getReplace() {
		return getBooleanAttribute(REPLACE);
	}

	/**
	 * Yields an empty string both when the value is null and when getValue throws
	 * IllegalArgumentException; any other value is returned through its toString.
	 */
	public final String getProperty() {
		try {
			final Object value = property.getValue();
			return value == null ? "" : value.toString();
		} catch (IllegalArgumentException iae) {
			return "";
		}
	}

	public NewXmlPropertyObject(NodePath context, XmlValueType property) {
		super(context, property);
		this.property = property;
	}
}
