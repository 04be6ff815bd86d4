/*
 * Host stand-in for the factory of native properties (see NativePropertyManager): builds the
 * Property for a native index from its data type or property class, and refreshes a property from
 * the native table, telling its listeners when the value changed.
 */
package cip.props;

import cip.core.ObjectFactory;

final class NativePropertyFactory
{
	private NativePropertyFactory() {}

	/**
	 * A new property for the given native index, or null for a data type without a property.
	 */
	static Property createProperty( int type, int index, String className )
	{
		if ( className != null && className.length() > 0 )
			return (Property) ObjectFactory.createByName( className, Property.class );
		switch ( type )
		{
		case NativePropertyManager.TYPE_BOOLEAN: return new BooleanProperty();
		case NativePropertyManager.TYPE_BYTE: return new ByteProperty();
		case NativePropertyManager.TYPE_CHAR: return new CharProperty();
		case NativePropertyManager.TYPE_SHORT: return new ShortProperty();
		case NativePropertyManager.TYPE_INT: return new IntegerProperty();
		case NativePropertyManager.TYPE_LONG: return new LongProperty();
		case NativePropertyManager.TYPE_STRING: return new StringProperty();
		case NativePropertyManager.TYPE_BYTE_ARRAY: return new ByteArrayProperty();
		default: return null;
		}
	}

	/**
	 * Reads the property again from the native table; its listeners hear of it when its value
	 * text changed. A value the Java side has set and not committed yet is kept: the table does not
	 * have it yet (a command to the IP stacks between its setValue and its commit).
	 */
	static void refresh( int type, int index, Property property )
	{
		if ( property.hasChanged() )
			return;
		String before = property.toString();
		try
		{
			property.readAttributes( new NativeDataInput( index ) );
		}
		catch ( java.io.IOException e )
		{
			return;
		}
		if ( !property.toString().equals( before ) )
			property.notifyChanged();
	}
}
