/*
 * Adapts an ElementCursor to Enumeration by forwarding hasMoreElements to hasMore and nextElement
 * to next, keeping the owning manager alongside.
 */
package cip.props;

import cip.core.ElementCursor;

import java.util.Enumeration;

class PropertyEnumeration implements Enumeration
{
	private ElementCursor source;
	final PropertyManager manager;

	public PropertyEnumeration( PropertyManager owner, final ElementCursor cursor )
	{
		manager = owner;
		source = cursor;
	}

	@Override
	public boolean hasMoreElements()
	{
		return source.hasMore();
	}

	@Override
	public Object nextElement()
	{
		return source.next();
	}
}
