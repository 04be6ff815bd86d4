/*
 * Keeps properties in the Windows registry with one key per property name. save and store write
 * the class and value through a W32RegDataOutput, and store writes the attributes too. load reads
 * a class name and then the value back through a W32RegDataInput, and remove deletes the key.
 * Flushing and activation do nothing, and the store always reports itself supported and writable.
 */
package cip.props;

import cip.core.ObjectFactory;
import cip.logger.LogLevel;

import java.io.EOFException;
import java.io.IOException;

final class Win32RegistryPropertyStore extends PropertyStore
{
	@Override
	protected boolean isSupported() { return true; }

	@Override
	protected boolean isWritable() { return true; }

	@Override
	protected void flush() {}

	@Override
	protected void setActive( boolean active ) {}

	@Override
	protected void remove( final Object key )
	{
		int wHandle = Win32Registry.open( null );
		Win32Registry.deleteKey( wHandle, (String)key );
		Win32Registry.close( wHandle );
	}

	@Override
	protected Object save( final Property property )
	{
		boolean succeeded = true;
		W32RegDataOutput wS = new W32RegDataOutput( property.getName() );

		try
		{
			property.writeClass( wS );
			property.writeProperty( wS );
		}
		catch ( IOException e )
		{
			System.out.println( e.toString() );
			succeeded = false;
		}

		// The output is disposed after the write whether or not it failed.
		wS.dispose();

		// The returned key is the property name, so load or remove given it reach the same
		// registry entry; null marks a failed write.
		if ( succeeded == true )
			return property.getName();
		else
			return null;
	}

	@Override
	protected void store( final Object key, final Property property )
	{
		// The key argument is not used here; the entry is named after the property, and write
		// errors are only printed.
		W32RegDataOutput wS = new W32RegDataOutput( property.getName() );

		try
		{
			property.writeClass( wS );
			property.writeProperty( wS );
			property.writeAttributes( wS );
		}
		catch ( IOException e )
		{
			System.out.println( e.toString() );
		}

		wS.dispose();
	}

	@Override
	protected Property load( final Object key, Property property )
	{
		boolean succeeded = true;
		W32RegDataInput iStream = new W32RegDataInput( (String)key );

		try
		{
			// The leading string names the class to instantiate, but it is used only when the
			// caller passed no property.
			String name = iStream.readUTF();

			if ( property == null )
			{
				Object o = ObjectFactory.createByName( name, Property.class );
				property = (Property) o;
			}

			// If no instance could be created, nothing more is read and property stays null.
			if ( property != null )
				property.readProperty( iStream );
		}
		catch ( EOFException e )
		{
			if ( TraceDefaults.isEnabled( LogLevel.CRIT ) )
				TraceDefaults.errorLogger.critical( getClass().getName(), "?", "EOFException " + e.getMessage() );
			System.out.println( e.toString() );
			succeeded = false;
		}
		catch ( IOException e )
		{
			if ( TraceDefaults.isEnabled( LogLevel.CRIT ) )
				TraceDefaults.errorLogger.critical( getClass().getName(), "?", "IOException " + e.getMessage() );
			System.out.println( e.toString() );
			succeeded = false;
		}
		catch ( PropertyVersionException e )
		{
			if ( TraceDefaults.isEnabled( LogLevel.CRIT ) )
				TraceDefaults.errorLogger.critical( getClass().getName(), "?", "PropertyVersionException " + e.getMessage() );
			System.out.println( e.toString() );
			succeeded = false;
		}

		iStream.dispose();

		// Any of the three read failures makes load return null, even when the caller passed a
		// property in.
		if ( succeeded == true )
			return property;
		else
			return null;
	}
}
