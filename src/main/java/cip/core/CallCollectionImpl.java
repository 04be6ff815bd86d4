/*
 * Passes each CallCollection call on to one ArrayItemList, so order, indexing and iteration behave
 * as that list does.
 */
package cip.core;

/**
 * CallCollection kept in an ItemList.
 */
public class CallCollectionImpl implements CallCollection
{
    private final ArrayItemList calls = new ArrayItemList();

    public void add( Object call )
    {
        calls.add( call );
    }

    public Object get( int index )
    {
        return calls.get( index );
    }

    public int size()
    {
        return calls.size();
    }

    public ItemIterator iterator()
    {
        return calls.iterator();
    }
}
