package cip.props;

/**
 * Storage contract for properties. In the registry store, the key returned by save is the property
 * name that load and remove take.
 */
abstract class PropertyBackend
{
	protected boolean active;

	/**
	 * Returns the field directly. Subclasses decide in setActive whether to update it.
	 */
	final boolean getActive() { return active; }

	protected abstract void setActive( boolean active );

	protected abstract void flush();

	protected abstract void remove( final Object key );

	protected abstract Object save( final Property property );

	protected abstract void store( final Object key, final Property property );

	protected abstract Property load( final Object key, Property property );

	protected abstract boolean isSupported();

	protected abstract boolean isWritable();
}
