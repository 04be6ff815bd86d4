/*
 * Host stand-in for the enumeration of the Windows registry keys of the property store (see
 * Win32Registry): lists the keys present when the enumeration is made, in sorted order.
 */
package cip.props;

final class Win32PropertyStore
{
	private Win32PropertyStore() {}

	static final class myEnumeration extends PropertyStore.myEnumeration
	{
		private final String[] keys = Win32Registry.keys();
		private int next = 0;

		@Override
		public boolean hasMoreElements()
		{
			return next < keys.length;
		}

		@Override
		public Object nextElement()
		{
			if ( next >= keys.length )
				throw new java.util.NoSuchElementException();
			return keys[next++];
		}
	}
}
