package cip.props;

import java.util.Enumeration;

import javax.microedition.rms.RecordStoreException;

/**
 * Storage contract for properties. In the registry store, the key returned by save is the property
 * name that load and remove take.
 */
abstract class PropertyStore
{
	protected boolean active;

	/**
	 * Returns the field directly. Subclasses decide in setActive whether to update it.
	 */
	final boolean getActive() { return active; }

	protected abstract void setActive( boolean active );

	protected abstract void flush() throws RecordStoreException;

	protected abstract void remove( final Object key );

	protected abstract Object save( final Property property );

	protected abstract void store( final Object key, final Property property );

	protected abstract Property load( final Object key, Property property );

	protected abstract boolean isSupported();

	protected abstract boolean isWritable();

	/**
	 * Releases the store when the property manager unloads; stores that hold nothing open keep
	 * this empty.
	 */
	protected void close() {}

	/**
	 * Enumerates the keys of a store's entries, as load and remove take them.
	 */
	abstract static class myEnumeration implements Enumeration
	{
	}
}
