/*
 * Host stand-in for the enumeration of the native property table (see NativePropertyManager):
 * the indexes of its entries, each as an Integer, as NativePropertyStore.load takes them.
 */
package cip.props;

final class NativePropertyEnumeration extends PropertyStore.myEnumeration
{
	private final int[] indexes = NativePropertyManager.getPropertyIndexes();
	private int next = 0;

	NativePropertyEnumeration()
	{
	}

	@Override
	public boolean hasMoreElements()
	{
		return next < indexes.length;
	}

	@Override
	public Object nextElement()
	{
		if ( next >= indexes.length )
			throw new java.util.NoSuchElementException();
		return new Integer( indexes[next++] );
	}
}
