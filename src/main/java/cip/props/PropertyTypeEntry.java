package cip.props;

/**
 * One line of the manifest type table: a manifest type name and the Property class it builds.
 */
final class PropertyTypeEntry {

	final String name;
	final Class type;

	PropertyTypeEntry(String name, Class type) {
		this.name = name;
		this.type = type;
	}
}
