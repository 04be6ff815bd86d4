/*
 * Fixes the store type: createStore returns a Win32 registry store, and createEnumeration returns
 * a Win32PropertyStore enumeration.
 */
package cip.props;

import java.util.Enumeration;

class PropertyStoreFactory
{
	private PropertyStoreFactory() {}

	static PropertyStore createStore()
	{
		return new Win32RegistryPropertyStore();
	}

	static Enumeration createEnumeration()
	{
		return  new Win32PropertyStore.myEnumeration();
	}
}
